/*
 * Lets the user build a new matrix or edit a stored one on a grid of text fields, then save it by
 * name through MatrixUtils. The grid lives in the outer layout as one horizontal LinearLayout per
 * row, each holding one EditText per column. The static rowCount and columnCount must match that
 * grid, because every method indexes it with them. onCreate fills the grid from the stored matrix
 * named in the intent extra, or with a 2 by 2 of zeros; the increment and decrement handlers
 * resize it between 1 and 8 per side; saveMatrixButton reads it back row by row.
 */
package com.garveza.linearalgebra.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.math.Matrix;
import com.garveza.linearalgebra.utils.MatrixUtils;

import org.json.JSONException;

public class CreateMatrixActivity extends AppCompatActivity {

    private EditText matrixNameEditText;
    private TextView columnTextview;
    private TextView rowTextView;
    private LinearLayout outer;

    /**
     * Static, so the sizes are shared by every instance of this activity and outlive it; both
     * branches of onCreate reset them before building the grid, so each visit starts from its own
     * values.
     */
    private static int columnCount;
    private static int rowCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_matrix);
        getSupportActionBar().setTitle(getString(R.string.button_create_matrix));
        matrixNameEditText = (EditText) findViewById(R.id.matrix_name_edittext);
        columnTextview = (TextView) findViewById(R.id.column_count_textview);
        rowTextView = (TextView) findViewById(R.id.row_count_textview);
        outer = (LinearLayout) findViewById(R.id.outerLayout);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent callingIntent = getIntent();
        // A name extra means edit mode: the grid is filled from the stored matrix and the name
        // field is locked, so saving writes back to that same entry.
        if(callingIntent.hasExtra(ManageMatricesActivity.MATRIX_NAME_KEY)) {
            Matrix matrix = null;
            String matrixName = callingIntent.getStringExtra(ManageMatricesActivity.MATRIX_NAME_KEY);

            try {
                matrix = MatrixUtils.getMatrix(
                        matrixName,
                        this);
            } catch (JSONException e) {
                // A stored entry that can't be parsed is deleted and the screen closes; the return
                // keeps the code below from reading the null matrix.
                Toast.makeText(this, getString(R.string.matrix_load_error_toast, matrixName), Toast.LENGTH_LONG).show();
                MatrixUtils.deleteMatrix(this, matrixName);
                finish();
                e.printStackTrace();
                return;
            }

            // Sizes come from the stored matrix so the grid and the two counters match it.
            columnCount = matrix.getColCount();
            rowCount = matrix.getRowCount();

            columnTextview.setText(getString(R.string.column_count, matrix.getColCount()));
            rowTextView.setText(getString(R.string.row_count, matrix.getRowCount()));

            matrixNameEditText.setText(callingIntent.getStringExtra(ManageMatricesActivity.MATRIX_NAME_KEY));
            // Locked because the name is the storage key that saveMatrixButton writes to.
            matrixNameEditText.setEnabled(false);
            matrixNameEditText.setSelectAllOnFocus(false);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Builds row i as a horizontal layout of columnCount cells showing matrix.get(i, j) as
            // text; the zero width with weight 1 splits each row evenly among its cells.
            for(int i = 0; i < rowCount; i++) {
                LinearLayout row = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(layoutParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for(int j = 0; j < columnCount; j++) {
                    EditText element = new EditText(this);
                    element.setSelectAllOnFocus(true);
                    element.setMaxLines(1);
                    element.setInputType(InputType.TYPE_CLASS_TEXT);
                    element.setPadding(0, 0, 0, 0);
                    element.setText(matrix.get(i, j).toString());
                    element.setGravity(Gravity.CENTER);


                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    element.setLayoutParams(layoutParams2);

                    row.addView(element);
                }
                this.outer.addView(row);
            }
        }
        else {
            // New matrices start as a 2 by 2 grid of zeros.
            rowCount = 2;
            columnCount = 2;

            columnTextview.setText(getString(R.string.column_count, columnCount));
            rowTextView.setText(getString(R.string.row_count, rowCount));

            // Bumps the last character of the suggested name until no preference key has that
            // name. With M1 and M2 stored, M1 becomes M2 and then M3; M9 becomes M10, and if that
            // is taken the next pass reads the 0 and gives M11. Integer.parseInt requires that
            // last character to be a digit.
            while (prefs.contains(matrixNameEditText.getText().toString())) {
                String oldmatrixName = matrixNameEditText.getText().toString();
                int newSuffix = Integer.parseInt(Character.toString(oldmatrixName.charAt(oldmatrixName.length() - 1))) + 1;
                String newMatrixName = oldmatrixName.substring(0, oldmatrixName.length() - 1) + newSuffix;
                matrixNameEditText.setText(newMatrixName);
            }

            for(int i = 0; i < rowCount; i++) {
                LinearLayout row = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(layoutParams);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for(int j = 0; j < columnCount; j++) {
                    EditText element = new EditText(this);
                    element.setSelectAllOnFocus(true);
                    element.setMaxLines(1);
                    element.setInputType(InputType.TYPE_CLASS_TEXT);
                    element.setPadding(0, 0, 0, 0);
                    element.setText("0");
                    element.setGravity(Gravity.CENTER);


                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    element.setLayoutParams(layoutParams2);

                    row.addView(element);
                }
                this.outer.addView(row);
            }
        }
    }

    /**
     * Removes the last cell of each row and never goes below one column; index columnCount - 1 is
     * the last cell because every row holds exactly columnCount cells.
     */
    public void decrementColumns(View view) {
        if(columnCount > 1) {
            for(int i = 0; i < rowCount; i++) {
                LinearLayout row = (LinearLayout) outer.getChildAt(i);
                row.removeViewAt(columnCount - 1);
            }
            columnCount--;
            columnTextview.setText(getString(R.string.column_count, columnCount));
        }
    }

    /**
     * Appends a zero cell to each row, up to 8 columns. It loops over outer's child count, which
     * equals rowCount as long as the grid and counters agree.
     */
    public void incrementColumns(View view) {
        if(columnCount < 8) {
            int childCount = outer.getChildCount();

            for(int i = 0; i < childCount; i++) {
                LinearLayout row = (LinearLayout) outer.getChildAt(i);
                EditText element = new EditText(this);
                element.setSelectAllOnFocus(true);
                element.setMaxLines(1);
                element.setInputType(InputType.TYPE_CLASS_TEXT);
                element.setPadding(0, 0, 0, 0);
                element.setText("0");
                element.setGravity(Gravity.CENTER);


                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                element.setLayoutParams(layoutParams2);

                row.addView(element);
            }

            columnCount++;
            columnTextview.setText(getString(R.string.column_count, columnCount));
        }
    }

    /**
     * Drops the last row view, keeping at least one row.
     */
    public void decrementRows(View view) {
        if(rowCount > 1) {
            outer.removeViewAt(outer.getChildCount() - 1);
            rowCount--;
            rowTextView.setText(getString(R.string.row_count, rowCount));
        }
    }

    /**
     * Appends a row of columnCount zero cells, up to 8 rows, using the same cell setup as the
     * other builders so the new row lines up with the rest.
     */
    public void incrementRows(View view) {
        if(rowCount < 8) {
            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(layoutParams);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for(int j = 0; j < columnCount; j++) {
                EditText element = new EditText(this);
                element.setSelectAllOnFocus(true);
                element.setMaxLines(1);
                element.setInputType(InputType.TYPE_CLASS_TEXT);
                element.setPadding(0, 0, 0, 0);
                element.setText("0");
                element.setGravity(Gravity.CENTER);


                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                element.setLayoutParams(layoutParams2);

                row.addView(element);
            }
            this.outer.addView(row);
            rowCount++;
            rowTextView.setText(getString(R.string.row_count, rowCount));
        }
    }

    /**
     * Flattens the grid row by row into strings, so cell (i, j) lands at index i * columnCount +
     * j; for a 2 by 3 grid, cell (1, 2) goes to index 5. The Matrix constructor parses those
     * strings. A NumberFormatException or ArithmeticException from it shows the format error
     * toast, and nothing is saved.
     */
    public void saveMatrixButton(final View view) {
        final String key = matrixNameEditText.getText().toString();
        String[] strings = new String[columnCount * rowCount];
        int k = 0;
        for(int i = 0; i < rowCount; i++) {
            LinearLayout row = (LinearLayout) outer.getChildAt(i);
            for(int j = 0; j < columnCount; j++) {
                EditText edtxt = (EditText) row.getChildAt(j);
                strings[k] = edtxt.getText().toString();
                k++;
            }
        }

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final Matrix matrix = new Matrix(strings, rowCount, columnCount);
            // Asks before overwriting only when creating; in edit mode the key is the matrix being
            // edited, so it saves straight away.
            if(prefs.contains(key) && !getIntent().hasExtra(ManageMatricesActivity.MATRIX_NAME_KEY)) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
                alertDialog.setTitle(R.string.override_matrix_dialog_title);
                alertDialog.setMessage(getString(R.string.override_matrix_dialog_message, key));
                // The confirmed overwrite saves and shows a toast but, unlike the direct save
                // below, stays on this screen.
                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            MatrixUtils.saveMatrix(key, matrix, view.getContext());
                            Toast.makeText(view.getContext(), R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(view.getContext(), R.string.matrix_save_fail_toast, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
            else {
                try {
                    MatrixUtils.saveMatrix(key, matrix, this);
                    Toast.makeText(this, R.string.matrix_saved_toast, Toast.LENGTH_LONG).show();
                    // Returns to the parent screen only after a successful save; on a
                    // JSONException the user stays with the grid intact.
                    NavUtils.navigateUpFromSameTask(this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(view.getContext(), R.string.matrix_save_fail_toast, Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(NumberFormatException | ArithmeticException e) {
            Toast.makeText(this, R.string.matrix_format_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_matrix_shortcuts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Sets every cell to 0 without changing the size.
            case R.id.action_zero_matrix:
                for(int i = 0; i < rowCount; i++) {
                    LinearLayout row = (LinearLayout) outer.getChildAt(i);
                    for(int j = 0; j < columnCount; j++) {
                        EditText edtxt = (EditText) row.getChildAt(j);
                        edtxt.setText("0");
                    }
                }
                return true;
            case R.id.action_identity_matrix:
                // Puts 1 where the row index equals the column index and 0 elsewhere. On a
                // non-square grid only the leading diagonal gets ones; a 2 by 3 grid gets them at
                // (0,0) and (1,1).
                for(int i = 0; i < rowCount; i++) {
                    LinearLayout row = (LinearLayout) outer.getChildAt(i);
                    for(int j = 0; j < columnCount; j++) {
                        EditText edtxt = (EditText) row.getChildAt(j);
                        if(i == j) {
                            edtxt.setText("1");
                        }
                        else {
                            edtxt.setText("0");
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
