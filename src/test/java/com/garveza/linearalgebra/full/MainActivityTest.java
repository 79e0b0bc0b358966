/*
 * Drives the start screen: the operation spinner and its prompts, selecting stored matrices in
 * click order, the scalar or exponent field with the math keyboard, the per-row menu, the main
 * menu, and moving matrices from the old preference storage. Rows are reached through the
 * RecyclerView after a forced layout. Started screens are read from the shadow activity's intent
 * queue.
 */
package com.garveza.linearalgebra.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveza.linearalgebra.full.activities.AboutActivity;
import com.garveza.linearalgebra.full.activities.CreateMatrixActivity;
import com.garveza.linearalgebra.full.activities.HelpActivity;
import com.garveza.linearalgebra.full.activities.MainActivity;
import com.garveza.linearalgebra.full.activities.ResultsActivity;
import com.garveza.linearalgebra.full.activities.SettingsActivity;
import com.garveza.linearalgebra.full.utils.MatrixUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainActivityTest extends AppTest {

    private static MainActivity main() {
        return open(MainActivity.class);
    }

    /**
     * Scans the spinner for the item whose label matches the string resource. It then calls the
     * screen's onItemSelected itself, so prompts and fields update before the next assertion.
     */
    private static void choose(MainActivity a, int nameId) {
        Spinner spinner = a.findViewById(R.id.operation_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(str(nameId))) {
                spinner.setSelection(i);
                a.onItemSelected(spinner, null, i, i);
            }
        }
    }

    /**
     * The RecyclerView creates view holders only after a measure and layout pass. The fixed
     * 480x800 size gives it room to bind rows, so findViewHolderForAdapterPosition can return one.
     */
    private static View row(MainActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.select_matrix_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The names of all listed matrices in adapter order, joined by single spaces.
     */
    private static String names(MainActivity a) {
        RecyclerView list = a.findViewById(R.id.select_matrix_recyclerview);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(text(row(a, i), R.id.matrix_name_textview)).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Reads a TextView inside a row view rather than an activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsOperationsAndShowsEmptyState() {
        MainActivity a = main();
        Spinner spinner = a.findViewById(R.id.operation_spinner);
        // Fifteen operations, with LU decomposition last at index 14.
        assertEquals(15, spinner.getCount());
        assertEquals(str(R.string.lu_decomposition_name), spinner.getItemAtPosition(14));
        assertTrue(shown(a, R.id.no_matrices_textview));
        // The default operation takes two matrices; the intent check below shows it is addition.
        // Transpose asks for one, and the linear system asks for an augmented matrix.
        assertEquals("Select 2 matrices", text(a, R.id.prompt_textview));
        choose(a, R.string.transpose_name);
        assertEquals("Select 1 matrix", text(a, R.id.prompt_textview));
        choose(a, R.string.linear_system_name);
        assertEquals(str(R.string.select_augmented_prompt), text(a, R.id.prompt_textview));
    }

    @Test
    public void startListsStoredMatricesWithSize() {
        save("A", 2, 3, "1", "2", "3", "4", "5", "6");
        MainActivity a = main();
        assertFalse(shown(a, R.id.no_matrices_textview));
        assertEquals("A", text(row(a, 0), R.id.matrix_name_textview));
        // The size label is rows, then "x", then columns.
        assertEquals("2x3", text(row(a, 0), R.id.matrix_dimension_textview));
    }

    @Test
    public void selectingKeepsOrderDropsOldestAndCalculates() {
        save("A", 1, 1, "1");
        save("B", 1, 1, "2");
        save("C", 1, 1, "3");
        MainActivity a = main();
        View calculate = a.findViewById(R.id.calculate_button);
        // B alone leaves calculate disabled. Tapping A and then C, with only two allowed, drops B,
        // the oldest pick. Badges number the kept rows 1 and 2, and the intent carries the names
        // in that click order.
        row(a, 1).performClick();
        assertFalse(calculate.isEnabled());
        row(a, 0).performClick();
        row(a, 2).performClick();
        assertTrue(calculate.isEnabled());
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.click_order_badge).getVisibility());
        assertEquals("1", text(row(a, 0), R.id.click_order_badge));
        assertEquals("2", text(row(a, 2), R.id.click_order_badge));
        calculate.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(str(R.string.addition_name), intent.getStringExtra(MainActivity.OPERATION_KEY));
        assertArrayEquals(new String[]{"A", "C"}, intent.getStringArrayExtra(MainActivity.MATRIX_NAMES_KEY));
    }

    @Test
    public void scalarFieldTakesKeyboardInputAndRejectsBadText() {
        save("A", 1, 1, "1");
        MainActivity a = main();
        choose(a, R.string.scalar_multiplication_name);
        assertTrue(shown(a, R.id.scalar_input_layout));
        assertEquals(str(R.string.scalar), ((com.google.android.material.textfield.TextInputLayout)
                a.findViewById(R.id.scalar_input_layout)).getHint().toString());
        row(a, 0).performClick();
        a.findViewById(R.id.scalar_edittext).performClick();
        // The text is "1//", which is rejected with the scalar error and starts nothing. DEL
        // removes the last "/", then "2" and "i" make "1/2i", which is passed through as typed.
        press(a, "1", "/", "/");
        a.findViewById(R.id.calculate_button).performClick();
        assertEquals(str(R.string.scalar_error), ((com.google.android.material.textfield.TextInputLayout)
                a.findViewById(R.id.scalar_input_layout)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        press(a, "DEL", "2", "i");
        a.findViewById(R.id.calculate_button).performClick();
        assertEquals("1/2i", shadowOf(a).getNextStartedActivity().getStringExtra(MainActivity.SCALAR_KEY));

        // Matrix power relabels the same field as an exponent. With the field's current text,
        // calculate again starts nothing and shows the exponent error.
        choose(a, R.string.matrix_power_name);
        assertEquals(str(R.string.exponent), ((com.google.android.material.textfield.TextInputLayout)
                a.findViewById(R.id.scalar_input_layout)).getHint().toString());
        a.findViewById(R.id.calculate_button).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(str(R.string.exponent_error), ((com.google.android.material.textfield.TextInputLayout)
                a.findViewById(R.id.scalar_input_layout)).getError().toString());
    }

    @Test
    public void keyboardHidesNavigationAndBackClosesItFirst() {
        MainActivity a = main();
        choose(a, R.string.scalar_multiplication_name);
        a.findViewById(R.id.scalar_edittext).performClick();
        assertTrue(shown(a, R.id.math_keyboard));
        // The scalar field's keyboard has the digit keys visible, while the Next key exists but is
        // hidden.
        assertTrue(key(a, "7").isShown());
        assertFalse(key(a, "Next").isShown());
        assertBackClosesKeyboardFirst(a);
    }

    @Test
    public void itemMenuEditsDeletesAndPreviews() {
        save("A", 1, 2, "1", "2");
        MainActivity a = main();
        row(a, 0).findViewById(R.id.more_button).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The popup's listener is kept and reused below for delete, after the preview dialog has
        // been shown.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.edit_matrix));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateMatrixActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("A", edit.getStringExtra("matrix-names-key"));

        row(a, 0).findViewById(R.id.preview_matrix_button).performClick();
        TextView preview = ShadowDialog.getLatestDialog().findViewById(R.id.preview_mathview);
        // The preview shows the matrix's LaTeX under a default NumberFormatMode, wrapped in "$$".
        assertEquals("$$" + m(1, 2, "1", "2").toLatex(new com.garveza.math.utils.NumberFormatModeBuilder().build()) + "$$",
                preview.getText().toString());

        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.delete_matrix));
        // Deletion completes on the main looper; after idle the list is empty and the empty-state
        // text is shown.
        idle();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.select_matrix_recyclerview)).getAdapter().getItemCount());
        assertTrue(shown(a, R.id.no_matrices_textview));
    }

    @Test
    public void tapOnARowBeingRemovedIsIgnored() {
        save("A", 1, 1, "1");
        MainActivity a = main();
        // The row view is captured while A is listed, and A is then deleted behind the screen.
        // Clicking the stale view must not bring the row back or add it to a selection.
        View row = row(a, 0);
        MatrixUtils.deleteMatrix(ctx(), "A");
        idle();
        row.performClick();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.select_matrix_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void menuOpensHelpSettingsAndAbout() {
        MainActivity a = main();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        assertEquals(HelpActivity.class.getName(), started(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), started(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
        assertEquals(AboutActivity.class.getName(), started(a));
    }

    @Test
    public void firstStartMovesOldMatricesIntoTheRegistry() {
        // Old storage kept each matrix as a JSON list of rows of entry strings under its name, in
        // the same default preferences as settings such as "theme".
        PreferenceManager.getDefaultSharedPreferences(ctx()).edit()
                .putString("M", "[[\"1\",\"1/2\"]]").putString("theme", "dark").commit();
        MainActivity a = main();
        idle();
        assertEquals("M", names(a));
        assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(ctx()).getString("theme", null));
        // The move removes the matrix key but leaves the unrelated setting untouched.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx()).contains("M"));
    }

    @Test
    public void namesContainingOneAnotherStayApart() {
        // AB contains both A and B as substrings. Deleting A must leave AB and B listed, in the
        // order they were saved.
        save("AB", 1, 1, "1");
        save("A", 1, 1, "2");
        save("B", 1, 1, "3");
        MatrixUtils.deleteMatrix(ctx(), "A");
        assertEquals("AB B", names(main()));
    }
}
