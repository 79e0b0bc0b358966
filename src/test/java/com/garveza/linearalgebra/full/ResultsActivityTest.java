/*
 * Opens the results screen for each operation with an intent that names the operation and its
 * stored operands. It then compares the text in the result views against LaTeX built from the math
 * library with default formatting. Matrices A, S and J are stored before each test, and some tests
 * store more. Beyond the operations themselves, it covers the messages for undefined cases and
 * closing the screen on a wrong operand count or an unreadable stored matrix. It also covers
 * saving a result with overwrite confirmation and following the number format preferences.
 */
package com.garveza.linearalgebra.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.garveza.linearalgebra.full.activities.ResultsActivity;
import com.garveza.linearalgebra.full.utils.LatexUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;
import com.garveza.math.utils.NumberFormatModeBuilder;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ResultsActivityTest extends AppTest {
    /**
     * Built with the builder's defaults, so the expected LaTeX matches what the screen shows when
     * no preference has been changed; otherwise fractions and decimals would not line up.
     */
    private static final NumberFormatMode AUTO = new NumberFormatModeBuilder().build();
    private static final Matrix A = m(2, 2, "1", "2", "3", "4");
    /**
     * The second row is twice the first, so the determinant is 0. S therefore has rank 1, no
     * inverse, and a kernel and image of one vector each.
     */
    private static final Matrix SINGULAR = m(2, 2, "1", "2", "2", "4");

    @Before
    public void storeMatrices() {
        // AsyncTask work runs inline on the calling thread, so the result views already hold the
        // computed text when open returns. It is set before storing, so it holds for every test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MatrixUtils.saveMatrix(ctx(), "A", A);
        MatrixUtils.saveMatrix(ctx(), "S", SINGULAR);
        // J has rows (1,1) and (0,1), a shear. A and S are stored through MatrixUtils directly, J
        // through save.
        save("J", 2, 2, "1", "1", "0", "1");
    }

    /**
     * The screen reads the operation by its displayed name string and the operands as an array of
     * stored names under these two keys. Callers add extra inputs such as the exponent or the
     * scalar themselves.
     */
    private static Intent intent(int operation, String... names) {
        return new Intent(ctx(), ResultsActivity.class)
                .putExtra("operation-key", str(operation)).putExtra("matrix-names-key", names);
    }

    private static ResultsActivity run(int operation, String... names) {
        return open(ResultsActivity.class, intent(operation, names));
    }

    private static String result(ResultsActivity a) {
        return text(a, R.id.results_mathview);
    }

    /**
     * The screen wraps each displayed expression in one pair of $$ delimiters.
     */
    private static String latex(Matrix matrix) {
        return "$$" + matrix.toLatex(AUTO) + "$$";
    }

    /**
     * Builds a column vector's LaTeX in the same default format, used by the linear system, image,
     * kernel and eigen checks.
     */
    private static String vector(String... entries) {
        LinkedList<Complex> v = new LinkedList<>();
        for (String e : entries) v.add(new Complex(e));
        return LatexUtils.getVectorLatex(v, AUTO).toString();
    }

    @Test
    public void addition() {
        ResultsActivity a = run(R.string.addition_name, "A", "J");
        assertEquals(str(R.string.input), text(a, R.id.input_text));
        // The input shows both operands joined by +, inside a single $$ pair.
        assertEquals("$$" + A.toLatex(AUTO) + "+" + m(2, 2, "1", "1", "0", "1").toLatex(AUTO) + "$$",
                text(a, R.id.input_mathview));
        assertEquals(str(R.string.result), text(a, R.id.result_text));
        // Entrywise: 1+1, 2+1, 3+0 and 4+1 give rows (2,3) and (3,5).
        assertEquals(latex(m(2, 2, "2", "3", "3", "5")), result(a));
        assertTrue(shown(a, R.id.save_matrix_result_button));
    }

    @Test
    public void subtraction() {
        assertEquals(latex(m(2, 2, "0", "1", "3", "3")), result(run(R.string.subtraction_name, "A", "J")));
    }

    @Test
    public void matrixMultiplication() {
        // Row (1,2) times J gives (1, 1+2) = (1,3), and row (3,4) gives (3, 3+4) = (3,7).
        assertEquals(latex(m(2, 2, "1", "3", "3", "7")), result(run(R.string.matrix_multiplication_name, "A", "J")));
    }

    @Test
    public void matrixPower() {
        // The exponent travels as an int extra. J to the power -3 is the inverse shear applied
        // three times, so the off-diagonal 1 becomes -3.
        ResultsActivity a = open(ResultsActivity.class, intent(R.string.matrix_power_name, "J").putExtra("exponent-key", -3));
        assertEquals(latex(m(2, 2, "1", "-3", "0", "1")), result(a));
    }

    @Test
    public void scalarMultiplication() {
        // The scalar is passed as text. The input display starts with it in parentheses, and each
        // entry of J is multiplied by 1+i, with the zero staying 0.
        ResultsActivity a = open(ResultsActivity.class, intent(R.string.scalar_multiplication_name, "J").putExtra("scalar-key", "1+i"));
        assertTrue(text(a, R.id.input_mathview).startsWith("$$("));
        assertEquals(latex(m(2, 2, "1+i", "1+i", "0", "1+i")), result(a));
    }

    @Test
    public void determinantShowsInputWithBars() {
        ResultsActivity a = run(R.string.determinant_name, "A");
        assertTrue(text(a, R.id.input_mathview).contains("\\left|"));
        // 1*4 - 2*3 = -2, shown as a single number.
        assertEquals("$$" + new Complex("-2").toLatex(AUTO) + "$$", result(a));
    }

    @Test
    public void transpose() {
        assertEquals(latex(m(2, 2, "1", "3", "2", "4")), result(run(R.string.transpose_name, "A")));
    }

    @Test
    public void inverse() {
        // With determinant -2, the inverse is (4,-2; -3,1) divided by -2, giving (-2,1; 3/2,-1/2).
        assertEquals(latex(m(2, 2, "-2", "1", "3/2", "-1/2")), result(run(R.string.inverse_name, "A")));
    }

    @Test
    public void reducedRowEchelonForm() {
        // Taking twice row one from row two zeroes it, leaving (1,2) as the only pivot row, which
        // is also why the rank below is 1.
        assertEquals(latex(m(2, 2, "1", "2", "0", "0")), result(run(R.string.reduced_row_echelon_name, "S")));
    }

    @Test
    public void rank() {
        assertEquals("$$1$$", result(run(R.string.rank_name, "S")));
    }

    @Test
    public void linearSystemWithParametersOrNoSolutions() {
        save("L", 2, 3, "1", "2", "3", "2", "4", "6");
        String solution = result(run(R.string.linear_system_name, "L"));
        // For x + 2y = 3 written twice, y is free. The particular solution (3,0) is followed by
        // the direction (-2,1) scaled by the parameter λ_1.
        assertTrue(solution, solution.contains(vector("3", "0") + "+λ_1" + vector("-2", "1")));
        assertTrue(solution, solution.endsWith("λ_1 \\in \\mathbb{C}$$"));
        save("N", 2, 3, "1", "1", "1", "1", "1", "2");
        // x+y=1 and x+y=2 contradict each other, so only the no-solutions message is shown,
        // without $$ delimiters.
        assertEquals(str(R.string.linear_system_no_solutions), result(run(R.string.linear_system_name, "N")));
    }

    @Test
    public void image() {
        ResultsActivity a = run(R.string.image_name, "S");
        assertEquals(str(R.string.basis_for_image_literal), text(a, R.id.result_text));
        // The basis is the pivot column of S itself, (1,2).
        assertEquals("$$" + vector("1", "2") + "$$", result(a));
    }

    @Test
    public void kernel() {
        // x + 2y = 0 gives the single direction (-2,1).
        assertEquals("$$" + vector("-2", "1") + "$$", result(run(R.string.kernel_name, "S")));
    }

    @Test
    public void eigenvaluesExactAndApproximate() {
        save("E", 2, 2, "2", "1", "1", "2");
        String exact = result(run(R.string.eigen_name, "E"));
        assertTrue(exact, exact.startsWith(str(R.string.characteristic_polynomial)));
        // λ²-4λ+3 has the rational roots 3 and 1, so no value is marked approximate, and the
        // eigenspace of 3 is spanned by (1,1).
        assertTrue(exact, exact.contains(new Complex("3").toLatex(AUTO) + "\\) "));
        assertTrue(exact, exact.contains("Eigenspace:$$" + vector("1", "1") + "$$"));
        assertFalse(exact, exact.contains("\\approx"));
        save("F", 2, 2, "1", "1", "1", "0");
        // λ²-λ-1 has irrational roots, so the values are approximated and no eigenspace is listed.
        String approximate = result(run(R.string.eigen_name, "F"));
        assertTrue(approximate, approximate.contains("\\approx"));
        assertFalse(approximate, approximate.contains("Eigenspace"));
    }

    @Test
    public void luDecomposition() {
        save("U", 2, 2, "4", "3", "6", "3");
        // Both factors appear side by side in one $$ pair. The multiplier 6/4 = 3/2 sits under L's
        // diagonal, and U's corner is 3 - (3/2)*3 = -3/2.
        assertEquals("$$" + m(2, 2, "1", "0", "3/2", "1").toLatex(AUTO) + m(2, 2, "4", "3", "0", "-3/2").toLatex(AUTO) + "$$",
                result(run(R.string.lu_decomposition_name, "U")));
    }

    @Test
    public void undefinedCasesShowTheOperationsText() {
        // R is 1x3, so it cannot be added to or multiplied with the 2x2 A, and it has no
        // determinant, eigenvalues or LU factors. Inverse uses S instead, which is square but
        // singular.
        save("R", 1, 3, "1", "2", "3");
        int[][] cases = {
                {R.string.addition_name, R.string.addition_not_defined},
                {R.string.matrix_multiplication_name, R.string.multiplication_not_defined},
                {R.string.inverse_name, R.string.not_invertible_matrix},
                {R.string.determinant_name, R.string.determinant_not_defined},
                {R.string.eigen_name, R.string.eigenvalues_not_defined},
                {R.string.lu_decomposition_name, R.string.lu_decomposition_fail},
        };
        for (int[] c : cases) {
            // Addition and multiplication take R then A, inverse takes S, and the remaining cases
            // take R alone.
            String[] names = c[0] == R.string.addition_name || c[0] == R.string.matrix_multiplication_name
                    ? new String[]{"R", "A"} : new String[]{c[0] == R.string.inverse_name ? "S" : "R"};
            ResultsActivity a = run(c[0], names);
            assertEquals(str(c[1]), text(a, R.id.exception_text));
            assertTrue(shown(a, R.id.exception_text));
            // On failure, neither the result nor the save button may be visible.
            assertFalse(shown(a, R.id.results_mathview) || shown(a, R.id.save_matrix_result_button));
        }
    }

    @Test
    public void wrongOperandCountOrUnreadableMatrixOnlyClosesTheScreen() {
        // A single operand for addition is rejected: the screen finishes and a toast reports the
        // wrong count.
        assertTrue(run(R.string.addition_name, "A").isFinishing());
        assertEquals(str(R.string.incorrect_operand_count), ShadowToast.getTextOfLatestToast());
        // Replaces A's stored value with an entry that is not a number, so loading it fails.
        ctx().getSharedPreferences(str(R.string.matrix_registry), Context.MODE_PRIVATE).edit().putString("A", "[[\"x\"]]").commit();
        assertTrue(run(R.string.transpose_name, "A").isFinishing());
        assertEquals(ctx().getString(R.string.matrix_load_error_toast, "A"), ShadowToast.getTextOfLatestToast());
        // A failed load also drops the name from the stored list, not only closing the screen.
        assertFalse(Arrays.asList(MatrixUtils.getMatrixNames(ctx())).contains("A"));
    }

    @Test
    public void saveAsksForANameAndBeforeOverwriting() {
        ResultsActivity a = run(R.string.transpose_name, "A");
        // Save opens a dialog asking for a name; the positive button confirms the typed name.
        a.findViewById(R.id.save_matrix_result_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("T");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The transpose of A, rows (1,3) and (2,4), is now stored under T.
        assertEquals(m(2, 2, "1", "3", "2", "4"), MatrixUtils.getMatrix(ctx(), "T"));
        assertTrue(Arrays.asList(MatrixUtils.getMatrixNames(ctx())).contains("T"));

        a = run(R.string.inverse_name, "A");
        a.findViewById(R.id.save_matrix_result_button).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("T");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // T already exists, so confirming the name raises a second dialog, and T keeps the
        // transpose until that one is accepted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(m(2, 2, "1", "3", "2", "4"), MatrixUtils.getMatrix(ctx(), "T"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After accepting, T holds the inverse of A.
        assertEquals(m(2, 2, "-2", "1", "3/2", "-1/2"), MatrixUtils.getMatrix(ctx(), "T"));
    }

    @Test
    public void numberFormatFollowsTheSettings() {
        // With a one-by-one 1/2, only the number differs between formats, so the decimal output
        // must equal the fraction output with just that number replaced.
        save("H", 1, 1, "1/2");
        String frac = result(run(R.string.transpose_name, "H"));
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString(str(R.string.number_precision_pref_key), "decimal_always").commit();
        assertEquals(frac.replace(new Complex("1/2").toLatex(AUTO), "0.5"), result(run(R.string.transpose_name, "H")));
        save("I", 1, 1, "i");
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString(str(R.string.complex_number_representation_pref_key), "polar").commit();
        // i has modulus 1 and an angle of 90 in the default degree unit.
        assertTrue(result(run(R.string.transpose_name, "I")).contains("90"));
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString(str(R.string.angle_unit_pref_key), "radians").commit();
        // In radians the angle is π/2 ≈ 1.5708.
        assertTrue(result(run(R.string.transpose_name, "I")).contains("1.5708"));
    }
}
