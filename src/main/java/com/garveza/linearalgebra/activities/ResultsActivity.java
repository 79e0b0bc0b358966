/*
 * Shows the outcome of one matrix operation as LaTeX rendered in a MathView. onCreate loads the
 * matrices named in the intent through MatrixUtils, then getMathviewTextAndSetVisibility computes
 * the result for the "operation-key" value and builds the display string. showDecimals calls that
 * same method again whenever the decimal switch changes, so the result is recomputed rather than
 * cached. When an operation yields a matrix, it is kept in matrixResult and the save button is
 * shown, so saveMatrixResult can store it under a name the user types. The three fields
 * matricesList, callingIntent and matrixResult are shared by these steps, and onCreate must fill
 * the first two before anything else runs.
 */
package com.garveza.linearalgebra.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.math.Complex;
import com.garveza.linearalgebra.math.Fraction;
import com.garveza.linearalgebra.math.Matrix;
import com.garveza.linearalgebra.utils.LatexUtils;
import com.garveza.linearalgebra.utils.MatrixUtils;

import io.github.kexanie.library.MathView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;

public class ResultsActivity extends AppCompatActivity {

    /**
     * Operands in the order their names appear in the intent extra. Index 0 is the left operand
     * and index 1 the right, so the order in which matrices were tapped decides, for example, A−B
     * versus B−A.
     */
    private ArrayList<Matrix> matricesList;
    /**
     * Kept so showDecimals can rerun the same operation with the same operands and scalar.
     */
    private Intent callingIntent;
    /**
     * Last matrix-valued result, read by saveMatrixResult. Branches that produce a number, a
     * polynomial or a basis do not assign it.
     */
    private Matrix matrixResult;

    private MathView resultsMathview;
    private Switch decimalSwitch;
    private Button saveResultMatrixButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results);

        getSupportActionBar().setTitle(R.string.result_title);

        // Get a reference to the MathView
        resultsMathview = (MathView) findViewById(R.id.results_mathview);
        // Hidden in onCreate when the exact rendering contains no fractions.
        decimalSwitch = (Switch) findViewById(R.id.results_decimal_switch);
        // Enable automatic line breaking in MathJax
        resultsMathview.config("MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true } },\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } },\n" +
                "         SVG: { linebreaks: { automatic: true } }\n" +
                "});"
        );

        // Its visibility is set inside getMathviewTextAndSetVisibility, depending on whether the
        // operation produced a matrix.
        saveResultMatrixButton = (Button) findViewById(R.id.save_matrix_result_button);

        callingIntent = getIntent();

        // Without this extra, nothing is loaded and the MathView stays empty.
        if (callingIntent.hasExtra(SelectMatrixActivity.MATRIX_NAMES_KEY)) {
            String[] matrixNames = callingIntent.getStringArrayExtra(SelectMatrixActivity.MATRIX_NAMES_KEY);

            matricesList = new ArrayList<>(matrixNames.length);
            for (String matrixName : matrixNames) {
                try {
                    // Every name must load. The first failure aborts the whole screen, so
                    // matricesList is never used half-filled.
                    matricesList.add(MatrixUtils.getMatrix(matrixName, this));
                } catch (JSONException e) {
                    Toast.makeText(this, getString(R.string.matrix_load_error_toast, matrixName), Toast.LENGTH_LONG).show();
                    // A stored entry that fails to parse is removed, so it cannot break the next
                    // selection as well.
                    MatrixUtils.deleteMatrix(this, matrixName);
                    finish();
                    e.printStackTrace();
                    // The return is needed because finish() only schedules closing. Without it the
                    // loop and rendering would continue with a partial list.
                    return;
                }
            }

            if (callingIntent.hasExtra("operation-key")) {
                // The first render always uses exact values (useDecimals false). The decimal
                // switch only takes effect later, through showDecimals.
                String mathviewText = getMathviewTextAndSetVisibility(callingIntent, false);
                // The switch is offered only if the exact LaTeX contains "frac". A result made
                // entirely of whole numbers hides it.
                if (!mathviewText.contains("frac")) decimalSwitch.setVisibility(View.GONE);
                resultsMathview.setText(mathviewText);
            }
        }
    }

    /**
     * Asks for a name in a dialog, then saves matrixResult under that name. If the name already
     * exists in default SharedPreferences, a second dialog asks before overwriting; otherwise it
     * saves directly. The view argument supplies the Context used inside the listeners.
     */
    public void saveMatrixResult(final View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.save_result_dialog_title);

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read when OK is pressed, not when the dialog is built, so it
                        // reflects what the user typed.
                        final String matrixName = input.getText().toString();

                        // Existence is checked against default SharedPreferences, whose keys
                        // SelectMatrixActivity lists as matrix names.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                        if (prefs.contains(matrixName)) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());

                            alertDialog.setTitle(R.string.override_matrix_dialog_title);
                            alertDialog.setMessage(getString(R.string.override_matrix_dialog_message, matrixName));
                            alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Runs only after the user confirms, replacing the
                                        // existing entry with that name.
                                        MatrixUtils.saveMatrix(matrixName, matrixResult, view.getContext());
                                        Toast.makeText(view.getContext(), R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(view.getContext(), R.string.matrix_save_fail_toast, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining leaves the stored matrix untouched and saves
                                    // nothing.
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();
                        } else {
                            try {
                                MatrixUtils.saveMatrix(matrixName, matrixResult, view.getContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        // The empty handler still gives the dialog a cancel button; pressing it closes the dialog
        // without saving.
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        alertDialog.show();
    }

    /**
     * Recomputes the result on every call from callingIntent and matricesList, and assigns
     * matrixResult where the result is a matrix. Binary operations read indices 0 and 1; all
     * others read only index 0. A null return from a Matrix method is treated as "not defined for
     * these operands" and replaced by a message string. useDecimals is passed to each toLatex
     * call, so one flag switches the whole display between exact and decimal form.
     */
    public String getMathviewTextAndSetVisibility(Intent callingIntent, boolean useDecimals) {
        String mathviewLatex;
        // -1 is the fallback when the extra is missing. It matches no case and ends in the
        // exception below.
        switch (callingIntent.getIntExtra("operation-key", -1)) {
            case OperationsActivity.ADDITION_VALUE:
                matrixResult = matricesList.get(0).add(matricesList.get(1));

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.addition_not_defined);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    // Displays as a single equation block: left operand + right operand = result.
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "+" +
                            matricesList.get(1).toLatex(false, useDecimals) +
                            "=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.MULTIPLICATION_VALUE:
                matrixResult = matricesList.get(0).multiply(matricesList.get(1));

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.multiplication_not_defined);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    // The product is written by placing the two matrices side by side, with no
                    // multiplication sign.
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            " " +
                            matricesList.get(1).toLatex(false, useDecimals) +
                            "=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.DETERMINANT_VALUE:
                // The determinant is a scalar, so the save button is left as it was.
                Complex detResult = matricesList.get(0).det();

                if (detResult == null) {
                    mathviewLatex = getString(R.string.determinant_not_defined);
                } else {
                    // Only this branch passes true as the first toLatex argument, giving the
                    // determinant its own rendering of the matrix.
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(true, useDecimals) +
                            "=" +
                            detResult.toLatex(useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.INVERSE_MATRIX_VALUE:
                // A null inverse shows the matrix_invertible message instead of an equation.
                matrixResult = matricesList.get(0).inverse();

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.matrix_invertible);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "^{-1}=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.SUBTRACTION_VALUE:
                matrixResult = matricesList.get(0).subtract(matricesList.get(1));

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.subtraction_not_defined);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "-" +
                            matricesList.get(1).toLatex(false, useDecimals) +
                            "=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.SCALAR_MULTIPLICATION_VALUE:
                // This string comes from the calling screen and is forwarded unchanged by
                // SelectMatrixActivity. It is parsed here by the Complex constructor.
                String scalarString = callingIntent.getStringExtra("scalar-key");
                Complex scalar = new Complex(scalarString);

                matrixResult = matricesList.get(0).multiply(scalar);

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.unknown_error_message);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    mathviewLatex = "$$" +
                            (scalar.getIm().getA().compareTo(BigInteger.ZERO) != 0 && scalar.getRe().getA().compareTo(BigInteger.ZERO) != 0 ? "(" : "") +
                            scalar.toLatex(useDecimals) +
                            (scalar.getIm().getA().compareTo(BigInteger.ZERO) != 0 && scalar.getRe().getA().compareTo(BigInteger.ZERO) != 0 ? ")" : "") +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.TRANSPOSE_VALUE:
                matrixResult = matricesList.get(0).transpose();

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.unknown_error_message);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    mathviewLatex = "$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "^T=" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.RREF_VALUE:
                // The input and its reduced form are shown as two separate display blocks, each
                // with its own label.
                matrixResult = matricesList.get(0).rref();

                if (matrixResult == null) {
                    mathviewLatex = getString(R.string.unknown_error_message);
                } else {
                    saveResultMatrixButton.setVisibility(View.VISIBLE);
                    mathviewLatex = getString(R.string.inputed_matrix) +
                            ":$$" +
                            matricesList.get(0).toLatex(false, useDecimals) +
                            "$$" +
                            getString(R.string.reduced_row_echelon) +
                            ":$$" +
                            matrixResult.toLatex(false, useDecimals) +
                            "$$";
                }

                break;
            case OperationsActivity.RANK_VALUE:
                // The rank is an int rather than a matrix, so the save button is hidden.
                int rankResult = matricesList.get(0).rank();
                saveResultMatrixButton.setVisibility(View.INVISIBLE);
                mathviewLatex = "$$" +
                        getString(R.string.rank) +
                        "(" +
                        matricesList.get(0).toLatex(false, useDecimals) +
                        ")=" +
                        Integer.toString(rankResult) +
                        "$$";
                break;
            case OperationsActivity.LINEAR_SYSTEM_VALUE:
                // The last column of the selected matrix is the right-hand side and the other
                // columns are the coefficients. The input is shown as A·x = b, with a variable
                // vector of colCount−1 entries. Judging by the rendering below, index 0 of the
                // solution is the fixed vector and each later nonzero vector gets a parameter λ_k.
                // A null solution means the system has none.
                LinkedList<LinkedList<Complex>> solution = matricesList.get(0).linearSystemSolution();

                StringBuilder inputText = new StringBuilder(getString(R.string.inputed_matrix) + ":$$")
                        .append(matricesList.get(0).removeColumn(matricesList.get(0).getColCount() - 1).toLatex(false, useDecimals))
                        .append(LatexUtils.getVariableVectorLatex(matricesList.get(0).getColCount() - 1))
                        .append("=")
                        .append(LatexUtils.getVectorLatex(matricesList.get(0).getColumn(matricesList.get(0).getColCount() - 1), useDecimals))
                        .append("$$");

                if (solution != null) {
                    StringBuilder solutionText = new StringBuilder(getString(R.string.solution_literal) + ":$$")
                            .append(LatexUtils.getVariableVectorLatex(matricesList.get(0).getColCount() - 1))
                            .append("=");

                    // subscript is the next parameter number to hand out. start marks where the
                    // terms begin, so "+" is placed only between terms actually written.
                    int subscript = 1;
                    int start = solutionText.length();
                    for (int i = 0; i < solution.size(); i++) {
                        // Zero vectors are skipped unless the list holds just that one vector, so
                        // a unique zero solution still prints. Example: [p, 0, v] prints p+λ_1 v,
                        // because subscripts count only the vectors written.
                        if (MatrixUtils.isZeroVector(solution.get(i)) && (i != 0 || solution.size() != 1)) continue;
                        if (solutionText.length() != start) solutionText.append("+");
                        if (i != 0) {
                            solutionText.append("λ_")
                                    .append(subscript++);
                        }
                        solutionText.append(LatexUtils.getVectorLatex(solution.get(i), useDecimals));
                    }
                    // A second display block names the parameters, for example "λ_1, λ_2 \in
                    // \mathbb{C}". With no parameters, the list and the set clause are both
                    // omitted.
                    solutionText.append("$$")
                            .append(" $$");
                    for (int i = 1; i < subscript; i++) {
                        if (i != 1) solutionText.append(", λ_").append(i);
                        else solutionText.append("λ_").append(i);
                    }
                    if (subscript != 1) solutionText.append(" \\in \\mathbb{C}");
                    solutionText.append("$$");
                    mathviewLatex = inputText
                            .append(solutionText.toString())
                            .toString();
                } else mathviewLatex = inputText
                        .append(getString(R.string.no_solution_to_system_message))
                        .toString();

                break;
            case OperationsActivity.IMAGE_VALUE:
                // The basis vectors are joined with commas; zero vectors are not filtered here.
                LinkedList<LinkedList<Complex>> image = matricesList.get(0).getImage();
                saveResultMatrixButton.setVisibility(View.INVISIBLE);

                StringBuilder inText = new StringBuilder(getString(R.string.inputed_matrix) + "$$");
                inText.append(matricesList.get(0).toLatex(false, useDecimals))
                        .append("$$");

                StringBuilder solutionText = new StringBuilder(getString(R.string.basis_for_image_literal) + "$$");

                for (int i = 0; i < image.size(); i++) {
                    solutionText.append(LatexUtils.getVectorLatex(image.get(i), useDecimals));
                    if (i != image.size() - 1) solutionText.append(", ");
                }

                solutionText.append("$$");
                mathviewLatex = inText.append(solutionText).toString();
                break;
            case OperationsActivity.NULLSPACE_VALUE:
                // Like the system case, zero vectors are dropped unless the kernel list has only
                // one entry, so a trivial kernel shows as a single zero vector.
                LinkedList<LinkedList<Complex>> kernel = matricesList.get(0).getNullspace();
                saveResultMatrixButton.setVisibility(View.INVISIBLE);

                StringBuilder ntext = new StringBuilder(getString(R.string.inputed_matrix) + "$$");
                ntext.append(matricesList.get(0).toLatex(false, useDecimals))
                        .append("$$");

                StringBuilder nlatex = new StringBuilder(getString(R.string.basis_for_kernel_literal) + "$$");

                // start lets a comma go only between vectors actually written, even when earlier
                // ones were skipped.
                int start = nlatex.length();
                for (int i = 0; i < kernel.size(); i++) {
                    if (MatrixUtils.isZeroVector(kernel.get(i)) && kernel.size() != 1) continue;
                    if (nlatex.length() != start) nlatex.append(", ");
                    nlatex.append(LatexUtils.getVectorLatex(kernel.get(i), useDecimals));
                }

                nlatex.append("$$");
                mathviewLatex = ntext.append(nlatex).toString();
                break;
            case OperationsActivity.POLYNOMIAL_VALUE:
                // coefficients[i] multiplies λ^i, so the array length is the degree plus one. null
                // means the polynomial is undefined for this matrix.
                Complex[] coefficients = matricesList.get(0).getCharacteristicPolynomial();
                if (coefficients == null) {
                    saveResultMatrixButton.setVisibility(View.INVISIBLE);
                    mathviewLatex = getString(R.string.characteristic_polynomial_undefined);
                    break;
                }
                saveResultMatrixButton.setVisibility(View.INVISIBLE);

                StringBuilder polyText = new StringBuilder(getString(R.string.inputed_matrix) + "$$");
                polyText.append(matricesList.get(0).toLatex(false, useDecimals))
                        .append("$$");

                StringBuilder polyLatex = new StringBuilder(getString(R.string.characteristic_polynomial) + "$$f(λ)=");

                // Walks from the highest power down. Zero coefficients are skipped except at the
                // top index. For powers from two up to below the top, a coefficient with both
                // parts nonzero is written as "+(c)". Otherwise "+" is added only if the real or
                // imaginary sign is positive. Power 1 follows the same rules with a bare λ. The
                // top index is written as λ^i with no coefficient. Example: {6, −5, 1} gives λ^2,
                // then −5 via toLatex with no "+" added and λ appended, then +6.
                for (int i = coefficients.length - 1; i >= 0; i--) {
                    if (coefficients[i].equals(Complex.ZERO) && i != coefficients.length - 1) continue;
                    if (i != 0 && i != coefficients.length - 1 && i != 1) {
                        if (!coefficients[i].getIm().equals(Fraction.ZERO) && !coefficients[i].getRe().equals(Fraction.ZERO)) {
                            polyLatex.append("+(").append(coefficients[i].toLatex(useDecimals)).append(")").append("λ^").append(i);
                        } else {
                            polyLatex.append((coefficients[i].getRe().signum() > 0 || coefficients[i].getIm().signum() > 0) ? "+" : "").append(coefficients[i].toLatex(useDecimals)).append("λ^").append(i);
                        }
                    } else if (i == 1) {
                        if (!coefficients[i].getIm().equals(Fraction.ZERO) && !coefficients[i].getRe().equals(Fraction.ZERO)) {
                            polyLatex.append("+(").append(coefficients[i].toLatex(useDecimals)).append(")").append("λ");
                        } else {
                            polyLatex.append((coefficients[i].getRe().signum() > 0 || coefficients[i].getIm().signum() > 0) ? "+" : "").append(coefficients[i].toLatex(useDecimals)).append("λ");
                        }
                    } else if (i == coefficients.length - 1) {
                        polyLatex.append("λ^").append(i);
                    } else {
                        // The constant gets a "+" unless its real part is negative, or its real
                        // part is zero and its imaginary part is negative.
                        polyLatex.append((coefficients[i].getRe().signum() <= 0 && (coefficients[i].getRe().signum() != 0 || coefficients[i].getIm().signum() < 0)) ? "" : "+").append(coefficients[i].toLatex(useDecimals));
                    }
                }

                polyLatex.append("$$");
                mathviewLatex = polyText.append(polyLatex).toString();
                break;
            default:
                // Also reached when "operation-key" is absent, because of the -1 fallback.
                throw new UnsupportedOperationException(getString(R.string.invalid_operation_error_message));
        }

        return mathviewLatex;
    }

    /**
     * Bound to the decimal switch. Its checked state becomes useDecimals, and the operation is
     * recomputed and rendered again.
     */
    public void showDecimals(View view) {
        resultsMathview.setText(getMathviewTextAndSetVisibility(callingIntent, ((Switch) view).isChecked()));
    }
}
