/*
 * Drives the matrix editor screen: the default name and grid, resizing, menu fills, typing with
 * the math keyboard, and saving. grid flattens the cell views into one string, so each test checks
 * the whole grid with a single comparison. clickSave and save both idle the main looper, so stored
 * matrices are read only after the screen's save work has run.
 */
package com.garveza.linearalgebra.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import com.garveza.linearalgebra.full.activities.CreateMatrixActivity;
import com.garveza.linearalgebra.full.activities.MainActivity;
import com.garveza.linearalgebra.full.utils.MatrixUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateMatrixActivityTest extends AppTest {

    private static CreateMatrixActivity create() {
        return open(CreateMatrixActivity.class);
    }

    /**
     * outerLayout holds one LinearLayout per row, and each row holds one EditText per column. row
     * and col are zero-based.
     */
    private static EditText cell(CreateMatrixActivity a, int row, int col) {
        LinearLayout outer = a.findViewById(R.id.outerLayout);
        return (EditText) ((LinearLayout) outer.getChildAt(row)).getChildAt(col);
    }

    /** The grid's entries, row by row, with ';' between rows. */
    private static String grid(CreateMatrixActivity a) {
        LinearLayout outer = a.findViewById(R.id.outerLayout);
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < outer.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) outer.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // The first cell of row 0 gets no separator, the first cell of each later row gets
                // ';', and every other cell gets a space. An empty 2x2 grid reads "0 0;0 0".
                s.append(c == 0 ? (r == 0 ? "" : ";") : " ").append(cell(a, r, c).getText());
            }
        }
        return s.toString();
    }

    private static void clickSave(CreateMatrixActivity a) {
        a.findViewById(R.id.save_matrix_button).performClick();
        idle();
    }

    @Test
    public void newMatrixIsTwoByTwoZerosUnderFirstFreeName() {
        // A1 is taken, so the editor proposes the next free name, A2.
        save("A1", 1, 1, "1");
        CreateMatrixActivity a = create();
        assertEquals("A2", text(a, R.id.matrix_name_edittext));
        assertEquals("0 0;0 0", grid(a));
    }

    @Test
    public void rowAndColumnButtonsResizeBetweenOneAndEight() {
        CreateMatrixActivity a = create();
        // Starting at 2x2, nine presses each way would reach 11 rows and a negative column count.
        // The assertions show the size held at 8 rows and 1 column.
        for (int i = 0; i < 9; i++) {
            a.incrementRows(null);
            a.decrementColumns(null);
        }
        assertEquals(str(R.string.row_count).replace("%d", "8"), text(a, R.id.row_count_textview));
        assertEquals(str(R.string.column_count).replace("%d", "1"), text(a, R.id.column_count_textview));
        assertEquals(8, ((LinearLayout) a.findViewById(R.id.outerLayout)).getChildCount());
        // This gives 7 rows of 2 cells. Index 6 is the last row, so it also checks that new cells
        // reach every row.
        a.incrementColumns(null);
        a.decrementRows(null);
        assertEquals(7, ((LinearLayout) a.findViewById(R.id.outerLayout)).getChildCount());
        assertEquals(2, ((LinearLayout) ((LinearLayout) a.findViewById(R.id.outerLayout)).getChildAt(6)).getChildCount());
    }

    @Test
    public void menuFillsIdentityAndZero() {
        CreateMatrixActivity a = create();
        // A 2x3 grid shows that the identity fill puts ones only on the main diagonal of a
        // non-square matrix.
        a.incrementColumns(null);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_identity_matrix));
        assertEquals("1 0 0;0 1 0", grid(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_zero_matrix));
        assertEquals("0 0 0;0 0 0", grid(a));
    }

    @Test
    public void keyboardTypesIntoCellsAndMovesAcrossTheGrid() {
        CreateMatrixActivity a = create();
        // Robolectric's activity reports the focus only as it is told it
        a.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener((before, after) -> shadowOf(a).setCurrentFocus(after));
        cell(a, 0, 0).requestFocus();
        assertTrue(shown(a, R.id.math_keyboard));
        // "-3" goes into (0,0). Next moves to (0,1) for "5", and the second Next wraps to (1,0)
        // for "i". Two Prev presses return to (0,0), and (1,1) keeps its 0.
        press(a, "-", "3", "Next", "5", "Next", "i", "Prev", "Prev");
        assertEquals("-3 5;i 0", grid(a));
        assertEquals(cell(a, 0, 0), a.getCurrentFocus());
        assertBackClosesKeyboardFirst(a);
    }

    @Test
    public void malformedEntryIsNotSaved() {
        CreateMatrixActivity a = create();
        cell(a, 1, 1).setText("1/");
        clickSave(a);
        assertEquals(str(R.string.matrix_format_fail), ShadowToast.getTextOfLatestToast());
        // A format error stores nothing, so no names are registered.
        assertEquals(0, MatrixUtils.getMatrixNames(ctx()).length);
    }

    @Test
    public void newNameSavesAndReturnsToTheList() {
        CreateMatrixActivity a = create();
        cell(a, 0, 1).setText("1/2");
        clickSave(a);
        assertEquals(str(R.string.matrix_saved_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(a).getComponent().getClassName());
        // With no names stored, the screen saves under A1, and only cell (0,1) differs from the
        // zero grid.
        assertEquals(m(2, 2, "0", "1/2", "0", "0"), MatrixUtils.getMatrix(ctx(), "A1"));
    }

    @Test
    public void nameInUseAsksBeforeOverwriting() {
        save("B", 1, 1, "7");
        CreateMatrixActivity a = create();
        ((EditText) a.findViewById(R.id.matrix_name_edittext)).setText("B");
        clickSave(a);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking save only opens the confirmation, so B keeps its single row until the positive
        // button is pressed.
        assertEquals(1, MatrixUtils.getMatrix(ctx(), "B").getRowCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The overwrite is queued on the main looper, and the 2x2 grid replaces B only after idle.
        idle();
        assertEquals(2, MatrixUtils.getMatrix(ctx(), "B").getRowCount());
    }

    @Test
    public void editingShowsValuesKeepsNameAndSavesOver() {
        save("E", 1, 2, "1/2", "-i");
        // Passing a stored name under "matrix-names-key" opens that matrix for editing, with its
        // entries shown as typed and its name field locked.
        CreateMatrixActivity a = open(CreateMatrixActivity.class,
                new Intent(ctx(), CreateMatrixActivity.class).putExtra("matrix-names-key", "E"));
        assertEquals("1/2 -i", grid(a));
        assertFalse(a.findViewById(R.id.matrix_name_edittext).isEnabled());
        cell(a, 0, 0).setText("4");
        clickSave(a);
        assertEquals(m(1, 2, "4", "-i"), MatrixUtils.getMatrix(ctx(), "E"));
    }
}
