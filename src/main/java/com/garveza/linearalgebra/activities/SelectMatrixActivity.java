/*
 * Lets the user pick the stored matrices an operation needs, then opens ResultsActivity. onCreate
 * reads the operation from "operation-key", sets a countdown of the picks still needed, and fills
 * a grid with every key in default SharedPreferences. Each tap toggles a matrix in or out of
 * matrixNames and moves the countdown. Once the countdown reaches zero, the names in tap order,
 * the operation and any "scalar-key" are forwarded. onStop clears the selection and resets the
 * countdown, so coming back from the results starts a fresh pick.
 */
package com.garveza.linearalgebra.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.adapters.MatrixPreviewAdapter;
import com.garveza.linearalgebra.custom.MatrixPreviewView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class SelectMatrixActivity extends AppCompatActivity {

    /**
     * ResultsActivity reads the selected names as a String[] under this key.
     */
    public static final String MATRIX_NAMES_KEY = "matrix-names-key";

    private GridView gridView;
    private MatrixPreviewAdapter mAdapter;
    /**
     * Counts down with each pick and back up with each unpick. The results screen opens as soon as
     * it is zero or below.
     */
    private int numMatricesToBeSelected;
    /**
     * Tap order matters: the first name becomes the left operand in ResultsActivity.
     */
    private ArrayList<String> matrixNames;
    private TextView prompt;
    /**
     * Kept so onStop can reset the countdown for the same operation.
     */
    private int callingOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_matrix);

        getSupportActionBar().setTitle(R.string.select_matrix_title);

        final Intent callingIntent = getIntent();

        if (callingIntent.hasExtra("operation-key")) {
            callingOperation = callingIntent.getIntExtra("operation-key", -1);

            setNumMatricesToBeSelected(callingOperation);
            matrixNames = new ArrayList<>(numMatricesToBeSelected);

            prompt = (TextView) findViewById(R.id.prompt_select_matrices);
            prompt.setText(getPromptText(callingIntent));
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every preference key is treated as a matrix name, and the copied key set supplies the
        // grid items.
        LinkedHashMap<String, ?> matrices = new LinkedHashMap<>(prefs.getAll());

        Object[] tempKeys = matrices.keySet().toArray();
        // getAll() is typed with String keys, so copying them into a String[] is safe for the
        // adapter.
        String[] keys = Arrays.copyOf(tempKeys, tempKeys.length, String[].class);

        // With an empty store, the grid has no items and only the "no matrices" message shows.
        if (keys.length == 0) {
            findViewById(R.id.no_matrices_textview).setVisibility(View.VISIBLE);
        }

        gridView = (GridView) findViewById(R.id.select_matrix_gridview);

        mAdapter = new MatrixPreviewAdapter(this, keys);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MatrixPreviewView mv = (MatrixPreviewView) v;

                // Tapping a selected matrix again deselects it and restores one pick. For
                // addition, the countdown goes 2 → 1 after tapping A, back to 2 after tapping A
                // again, and reaches 0 after A then B, which opens the results.
                if (!matrixNames.contains(mv.getMatrixName())) {
                    mv.setSelected(true);
                    matrixNames.add(mv.getMatrixName());
                    numMatricesToBeSelected--;
                } else {
                    mv.setSelected(false);
                    matrixNames.remove(mv.getMatrixName());
                    numMatricesToBeSelected++;
                }

                if (numMatricesToBeSelected <= 0) {
                    Intent resultsIntent = new Intent(SelectMatrixActivity.this, ResultsActivity.class);
                    resultsIntent.putExtra("operation-key", callingIntent.getIntExtra("operation-key", -1));
                    // The list is copied into a String[], the type ResultsActivity reads with
                    // getStringArrayExtra.
                    resultsIntent.putExtra(MATRIX_NAMES_KEY, Arrays.copyOf(matrixNames.toArray(), matrixNames.size(), String[].class));
                    // The scalar is passed through only for calls that supplied one;
                    // ResultsActivity reads it in the scalar case.
                    if (callingIntent.hasExtra("scalar-key")) {
                        resultsIntent.putExtra("scalar-key", callingIntent.getStringExtra("scalar-key"));
                    }

                    startActivity(resultsIntent);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs when ResultsActivity covers this screen. Clearing here means that on return
        // no tile looks selected and the countdown starts full again.
        mAdapter.deselectAll();

        setNumMatricesToBeSelected(callingOperation);
        matrixNames = new ArrayList<>(numMatricesToBeSelected);
    }

    /**
     * Needs 2 picks for addition, multiplication and subtraction, and 1 for every other listed
     * operation. Any other value throws UnsupportedOperationException.
     */
    public void setNumMatricesToBeSelected(int operation) {
        switch (operation) {
            case OperationsActivity.ADDITION_VALUE:
                numMatricesToBeSelected = 2;
                break;
            case OperationsActivity.MULTIPLICATION_VALUE:
                numMatricesToBeSelected = 2;
                break;
            case OperationsActivity.DETERMINANT_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.INVERSE_MATRIX_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.SUBTRACTION_VALUE:
                numMatricesToBeSelected = 2;
                break;
            case OperationsActivity.SCALAR_MULTIPLICATION_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.TRANSPOSE_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.RREF_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.RANK_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.LINEAR_SYSTEM_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.IMAGE_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.NULLSPACE_VALUE:
                numMatricesToBeSelected = 1;
                break;
            case OperationsActivity.POLYNOMIAL_VALUE:
                numMatricesToBeSelected = 1;
                break;
            default:
                throw new UnsupportedOperationException("Value of operation " + operation + " does not exist!");
        }
    }

    /**
     * Chooses the instruction text for the operation. An unknown value, including the -1 fallback,
     * throws.
     */
    private String getPromptText(Intent callingIntent) {
        int operation = callingIntent.getIntExtra("operation-key", -1);

        switch (operation) {
            case OperationsActivity.ADDITION_VALUE:
                return getString(R.string.addition_prompt);
            case OperationsActivity.MULTIPLICATION_VALUE:
                return getString(R.string.multiplication_prompt);
            case OperationsActivity.DETERMINANT_VALUE:
                return getString(R.string.determinant_prompt);
            case OperationsActivity.INVERSE_MATRIX_VALUE:
                return getString(R.string.inverse_prompt);
            case OperationsActivity.SUBTRACTION_VALUE:
                return getString(R.string.subtraction_prompt);
            case OperationsActivity.SCALAR_MULTIPLICATION_VALUE:
                return getString(R.string.scalar_multiplication_prompt);
            case OperationsActivity.TRANSPOSE_VALUE:
                return getString(R.string.transpose_prompt);
            case OperationsActivity.RREF_VALUE:
                return getString(R.string.rref_prompt);
            case OperationsActivity.RANK_VALUE:
                return getString(R.string.rank_prompt);
            case OperationsActivity.LINEAR_SYSTEM_VALUE:
                return getString(R.string.linear_system_prompt);
            case OperationsActivity.IMAGE_VALUE:
                return getString(R.string.image_prompt);
            case OperationsActivity.NULLSPACE_VALUE:
                return getString(R.string.nullspace_prompt);
            case OperationsActivity.POLYNOMIAL_VALUE:
                return getString(R.string.polynomial_prompt);
            default:
                throw new UnsupportedOperationException("Value of such operation does not exist!");
        }
    }
}
