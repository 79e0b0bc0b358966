/*
 * Presents the operation menu: each button handler starts SelectMatrixActivity with an integer
 * operation code in the OPERATION_KEY extra, so the receiving screen knows which calculation to
 * run. Scalar multiplication is the exception; it shows a ScalarInputDialog instead of starting
 * the selection screen directly. onCreate also renders superscript labels for the inverse and
 * transpose buttons.
 */
package com.garveza.linearalgebra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.dialogs.ScalarInputDialog;

public class OperationsActivity extends AppCompatActivity {

    /**
     * Extra names shared with other screens; OPERATION_KEY carries one of the codes below.
     */
    public static final String OPERATION_KEY = "operation-key";
    public static final String SCALAR_KEY = "scalar-key";
    /**
     * Operation codes; each must stay distinct because the receiving screen tells operations apart
     * only by this number. SCALAR_MULTIPLICATION_VALUE and SCALAR_KEY are not sent from this
     * class.
     */
    public static final int ADDITION_VALUE = 0;
    public static final int MULTIPLICATION_VALUE = 1;
    public static final int DETERMINANT_VALUE = 2;
    public static final int INVERSE_MATRIX_VALUE = 3;
    public static final int SUBTRACTION_VALUE = 4;
    public static final int SCALAR_MULTIPLICATION_VALUE = 5;
    public static final int TRANSPOSE_VALUE = 6;
    public static final int RREF_VALUE = 7;
    public static final int RANK_VALUE = 8;
    public static final int LINEAR_SYSTEM_VALUE = 9;
    public static final int IMAGE_VALUE = 10;
    public static final int NULLSPACE_VALUE = 11;
    public static final int POLYNOMIAL_VALUE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations);
        getSupportActionBar().setTitle(R.string.button_operations);
        Button inverse = (Button) findViewById(R.id.inverse_operation_button);
        // Html.fromHtml turns the sup tags into superscript, so the labels read A to the power -1
        // and A to the power T.
        inverse.setText(Html.fromHtml("A<sup>-1</sup>"));
        Button transpose = (Button) findViewById(R.id.transpose_operation_button);
        transpose.setText(Html.fromHtml("A<sup>T</sup>"));
    }

    /**
     * Each handler takes a View because Android requires that signature for a method named in a
     * layout's onClick attribute; the handlers differ only in the code they send.
     */
    public void openSelectForAddition(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, ADDITION_VALUE);
        startActivity(intent);
    }

    public void openSelectForMultiplication(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, MULTIPLICATION_VALUE);
        startActivity(intent);
    }

    public void openSelectForDeterminant(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, DETERMINANT_VALUE);
        startActivity(intent);
    }

    public void openSelectForInverseMatrix(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, INVERSE_MATRIX_VALUE);
        startActivity(intent);
    }

    public void openSelectForSubtraction(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, SUBTRACTION_VALUE);
        startActivity(intent);
    }

    public void openSelectForScalarMultiplication(View view) {
        // Built with this activity as context; show() returns at once, so whatever follows the
        // scalar input is up to the dialog.
        ScalarInputDialog dialog = new ScalarInputDialog(this);
        dialog.show();
    }
    public void openSelectForTranspose(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, TRANSPOSE_VALUE);
        startActivity(intent);
    }
    /**
     * Same pattern as the other handlers despite the openMatrix prefix; this one sends RREF_VALUE.
     */
    public void openMatrixForRref(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, RREF_VALUE);
        startActivity(intent);
    }

    public void openMatrixForRank(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, RANK_VALUE);
        startActivity(intent);
    }

    public void openMatrixForLinearSystem(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, LINEAR_SYSTEM_VALUE);
        startActivity(intent);
    }

    public void openSelectForImage(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, IMAGE_VALUE);
        startActivity(intent);
    }

    public void openMatrixForNullspace(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, NULLSPACE_VALUE);
        startActivity(intent);
    }

    public void openSelectForPolynomial(View view) {
        Intent intent = new Intent(this, SelectMatrixActivity.class);
        intent.putExtra(OPERATION_KEY, POLYNOMIAL_VALUE);
        startActivity(intent);
    }
}
