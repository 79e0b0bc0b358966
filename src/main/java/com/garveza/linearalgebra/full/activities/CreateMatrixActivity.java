/*
 * Lets the user build or edit a matrix as a grid of text cells and save it under a name. The grid
 * lives in the outer layout: each child is a horizontal row layout holding one EditText per
 * column, and rowCount and columnCount must stay in step with it because every handler indexes
 * cells by them. onCreate fills the grid from a stored matrix when the intent carries a name, or
 * with a 2 by 2 grid of zeros otherwise. The on-screen MathKeyboard types into whichever cell has
 * focus, and its previous and next callbacks move focus through the cells in row-major order.
 */
package com.garveza.linearalgebra.full.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.custom.MathKeyboard;
import com.garveza.linearalgebra.full.utils.AndroidUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;

import timber.log.Timber;

public class CreateMatrixActivity extends AppCompatActivity implements MathKeyboard.KeyBoardFocusChangeListener {
    /**
     * Static, so the counts are shared by every instance of this activity in the process; onCreate
     * sets both before building the grid.
     */
    private static int rowCount, columnCount;
    private EditText matrixNameEditText;
    private TextView columnTextview, rowTextView;
    private LinearLayout outer;
    private MathKeyboard mathKeyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_matrix);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.button_create_matrix));
        }

        matrixNameEditText = findViewById(R.id.matrix_name_edittext);
        columnTextview = findViewById(R.id.column_count_textview);
        rowTextView = findViewById(R.id.row_count_textview);
        outer = findViewById(R.id.outerLayout);

        Intent startingIntent = getIntent();
        // The extra marks edit mode: it names a stored matrix, and its presence also turns off the
        // overwrite prompt in saveMatrixButton.
        if (startingIntent.hasExtra("matrix-names-key")) {
            String matrixName = startingIntent.getStringExtra("matrix-names-key");

            try {
                Matrix matrixToDisplay = MatrixUtils.getMatrix(this, matrixName);

                columnCount = matrixToDisplay.getColCount();
                rowCount = matrixToDisplay.getRowCount();

                matrixNameEditText.setText(startingIntent.getStringExtra("matrix-names-key"));
                // The name is locked while editing, so saving writes back under the same key.
                matrixNameEditText.setEnabled(false);
                matrixNameEditText.setSelectAllOnFocus(false);

                // Keeps the system keyboard hidden, since cells are filled through the
                // MathKeyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                for (int i = 0; i < rowCount; i++) {
                    LinearLayout outLay = new LinearLayout(this);
                    outLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    outLay.setOrientation(LinearLayout.HORIZONTAL);

                    for (int j = 0; j < columnCount; j++) {
                        // Each entry is shown through its toString, so the cell holds whatever
                        // text the matrix element prints.
                        EditText uEditText = getMatrixEditText(this, matrixToDisplay.get(i, j).toString());
                        outLay.addView(uEditText);
                    }
                    outer.addView(outLay);
                }

            } catch (NumberFormatException e) {
                // A stored matrix that fails to parse is treated as unusable: the user is told,
                // the entry is deleted and the activity closes.
                Toast.makeText(this, getString(R.string.matrix_load_error_toast, matrixName), Toast.LENGTH_LONG).show();
                MatrixUtils.deleteMatrix(this, matrixName);
                finish();
                Timber.e(e);
            }
        } else {
            // New matrices start as 2 by 2 zeros.
            rowCount = 2;
            columnCount = 2;

            String matrixName = matrixNameEditText.getText().toString();
            String[] matrixNames = MatrixUtils.getMatrixNames(this);

            // Bump the trailing digit until the name is unused
            while (AndroidUtils.contains(matrixNames, matrixName)) {
                // Only the last character is read, so the name must end in a digit; for example a
                // taken Matrix1 becomes Matrix2, and Matrix9 becomes Matrix10, after which the
                // next pass reads the 0 and gives Matrix11.
                int i = Integer.parseInt(Character.toString(matrixName.charAt(matrixName.length() - 1)));
                i++;
                matrixName = matrixName.substring(0, matrixName.length() - 1) + i;
            }

            matrixNameEditText.setText(matrixName);

            for (int i = 0; i < rowCount; i++) {
                LinearLayout outLay = new LinearLayout(this);
                outLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                outLay.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < columnCount; j++) {
                    EditText uEditText = getMatrixEditText(CreateMatrixActivity.this, "0");
                    outLay.addView(uEditText);
                }
                outer.addView(outLay);
            }
        }

        columnTextview.setText(getString(R.string.column_count, columnCount));
        rowTextView.setText(getString(R.string.row_count, rowCount));

        mathKeyboardView = findViewById(R.id.math_keyboard);
        mathKeyboardView.setListener(this);

        // Before Lollipop the save button's start icon is set in code through ContextCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatButton saveButton = findViewById(R.id.save_matrix_button);
            saveButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_save_black_24dp),
                    null, null, null);
        }
    }

    /**
     * Removes the last cell of every row, never going below one column; the count is decremented
     * only after the loop because removeViewAt uses the old last index.
     */
    public void decrementColumns(View view) {
        if (columnCount > 1) {
            for (int i = 0; i < rowCount; i++) {
                ((LinearLayout) outer.getChildAt(i)).removeViewAt(columnCount - 1);
            }
            columnTextview.setText(getString(R.string.column_count, --columnCount));
        }
    }

    /**
     * Appends a zero cell to every row, up to eight columns.
     */
    public void incrementColumns(View view) {
        if (columnCount < 8) {
            int childCount = outer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((LinearLayout) outer.getChildAt(i)).addView(getMatrixEditText(CreateMatrixActivity.this, "0"));
            }
            columnTextview.setText(getString(R.string.column_count, ++columnCount));
        }
    }

    /**
     * Drops the bottom row, keeping at least one.
     */
    public void decrementRows(View view) {
        if (rowCount > 1) {
            outer.removeViewAt(outer.getChildCount() - 1);
            rowTextView.setText(getString(R.string.row_count, --rowCount));
        }
    }

    /**
     * Adds a bottom row of columnCount zero cells, up to eight rows.
     */
    public void incrementRows(View view) {
        if (rowCount < 8) {
            LinearLayout outLay = new LinearLayout(this);
            outLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            outLay.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columnCount; i++) {
                EditText uEditText = getMatrixEditText(CreateMatrixActivity.this, "0");
                outLay.addView(uEditText);
            }
            outer.addView(outLay);
            rowTextView.setText(getString(R.string.row_count, ++rowCount));
        }
    }

    /**
     * Reads the grid row by row into a flat array of rowCount times columnCount strings and parses
     * it into a Matrix; in a 2 by 3 grid, cell (1, 2) lands at index 1*3+2 = 5. Parse failures
     * from the Matrix constructor are reported with a toast and leave the activity open with the
     * entries intact.
     */
    public void saveMatrixButton(View view) {

        String matrixName = matrixNameEditText.getText().toString();
        String[] rowStrings = new String[columnCount * rowCount];
        int entriesCounter = 0;

        for (int i = 0; i < rowCount; i++) {
            LinearLayout layout = (LinearLayout) outer.getChildAt(i);

            for (int j = 0; j < columnCount; j++) {
                EditText xEditText = (EditText) layout.getChildAt(j);
                rowStrings[entriesCounter] = xEditText.getText().toString();
                entriesCounter++;
            }
        }

        try {
            final Matrix matrix = new Matrix(rowStrings, rowCount, columnCount);
            String[] matrixNames = MatrixUtils.getMatrixNames(this);

            // Only a new matrix whose name is already taken needs confirmation; in edit mode the
            // name is the matrix being edited, so it is overwritten without asking.
            boolean nameExistsAndNotEditing = AndroidUtils.contains(matrixNames, matrixName) && !getIntent().hasExtra("matrix-names-key");

            if (nameExistsAndNotEditing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setTitle(R.string.override_matrix_dialog_title);
                builder.setMessage(getString(R.string.override_matrix_dialog_message, matrixName));

                // Saving and navigating up happen only on yes; no just closes the dialog and keeps
                // the user's entries.
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    MatrixUtils.saveMatrix(this, matrixName, matrix);
                    Toast.makeText(view.getContext(), R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
                    NavUtils.navigateUpFromSameTask(CreateMatrixActivity.this);
                });

                builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());

                builder.show();
            } else {
                MatrixUtils.saveMatrix(this, matrixName, matrix);
                Toast.makeText(this, R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
                NavUtils.navigateUpFromSameTask(CreateMatrixActivity.this);
            }
        } catch (NumberFormatException | ArithmeticException e) {
            Timber.w(e);
            Toast.makeText(this, R.string.matrix_format_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu to make items present in the Activity's toolbar
        getMenuInflater().inflate(R.menu.create_matrix_shortcuts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Writes 1 where the row index equals the column index and 0 elsewhere, also for
            // non-square grids: a 2 by 3 grid gets ones at (0,0) and (1,1).
            case R.id.action_identity_matrix:
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout layout = (LinearLayout) outer.getChildAt(i);
                    for (int j = 0; j < columnCount; j++) {
                        EditText xEditText = (EditText) layout.getChildAt(j);
                        if (i == j) {
                            xEditText.setText("1");
                        } else {
                            xEditText.setText("0");
                        }
                    }
                }
                return true;
            // Resets every cell to 0 without changing the grid size.
            case R.id.action_zero_matrix:
                for (int i = 0; i < rowCount; i++) {
                    LinearLayout layout = (LinearLayout) outer.getChildAt(i);
                    for (int j = 0; j < columnCount; j++) {
                        EditText xEditText = (EditText) layout.getChildAt(j);
                        xEditText.setText("0");
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds one grid cell. Zero width with weight 1 makes the cells of a row share its width
     * equally.
     */
    public EditText getMatrixEditText(Context context, String text) {
        EditText uEditText = new EditText(context);
        uEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        uEditText.setMaxLines(1);
        uEditText.setGravity(Gravity.CENTER);
        uEditText.setSelectAllOnFocus(true);
        uEditText.setText(text);
        uEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        uEditText.setTextIsSelectable(true);

        // From Lollipop on, focusing a cell no longer brings up the system keyboard, leaving input
        // to the MathKeyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uEditText.setShowSoftInputOnFocus(false);
        }

        // One InputConnection is made per cell and handed to the keyboard whenever that cell gains
        // focus or is clicked, so keystrokes go to the active cell; losing focus hides the
        // keyboard.
        InputConnection ic = uEditText.onCreateInputConnection(new EditorInfo());
        uEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                openKeyboard(v);
                mathKeyboardView.setIc(ic);
            } else {
                hideCustomKeyboard();
            }
        });

        // Clicks re-show the keyboard for a cell that already has focus, where the focus listener
        // would not fire again.
        uEditText.setOnClickListener((View v) -> {
            openKeyboard(v);
            mathKeyboardView.setIc(ic);
        });

        return uEditText;
    }

    public void openKeyboard(View v) {
        mathKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideCustomKeyboard() {
        mathKeyboardView.setVisibility(View.GONE);
    }

    /**
     * Back first hides the math keyboard if it is shown; only a back press with it hidden closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (mathKeyboardView.getVisibility() == View.VISIBLE) {
            hideCustomKeyboard();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        // Keeps the system keyboard hidden when the activity comes back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onPause();
    }

    /**
     * Moves focus one cell back in row-major order, from the first cell of a row to the last cell
     * of the row above; on the very first cell it does nothing. All rows have the same length, so
     * the current row's child count also indexes the last cell of the row above.
     */
    @Override
    public void previous() {
        View view = this.getCurrentFocus();
        // Only views whose class is exactly EditText, as the grid cells are, are handled;
        // subclasses fail the check.
        if (view != null && view.getClass() == EditText.class) {
            final int childCount = outer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final LinearLayout linearLayout = (LinearLayout) outer.getChildAt(i);
                final int childIndex = linearLayout.indexOfChild(view);

                if (childIndex > -1) {
                    if (childIndex == 0) {
                        if (i != 0) {
                            ((LinearLayout) outer.getChildAt(i - 1)).getChildAt(linearLayout.getChildCount() - 1).requestFocus();
                        }
                    } else {
                        ((LinearLayout) outer.getChildAt(i)).getChildAt(childIndex - 1).requestFocus();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Moves focus one cell forward in row-major order, wrapping from a row's last cell to the
     * first cell of the next row and stopping at the last cell of the grid.
     */
    @Override
    public void next() {
        View view = this.getCurrentFocus();
        if (view != null && view.getClass() == EditText.class) {
            int childCount = outer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout linearLayout = (LinearLayout) outer.getChildAt(i);
                int childIndex = linearLayout.indexOfChild(view);

                if (childIndex > -1) {
                    if (childIndex == linearLayout.getChildCount() - 1) {
                        if (i != childCount - 1) {
                            ((LinearLayout) outer.getChildAt(i + 1)).getChildAt(0).requestFocus();
                        }
                    } else {
                        linearLayout.getChildAt(childIndex + 1).requestFocus();
                    }
                    return;
                }
            }
        }
    }
}
