/*
 * Reduces the single operand to reduced row echelon form through the library's rref and renders
 * the input and output as LaTeX. The last reduced matrix is kept for getLastResult, which stays
 * null until getResultString has run.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class ReducedRowEchelon extends Operation implements Saveable {

    private Matrix lastMatrixResult;

    ReducedRowEchelon(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.reduced_row_echelon_name);
    }

    @Override
    public String getInputLabel() {
        // Unlike most operations, the input is labelled with the selected-matrix string, because
        // it is shown alone without an operator.
        return context.getString(R.string.selected_matrix);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        return "$$" + operands[0].toLatex(mode) + "$$";
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.reduced_row_echelon_name);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // Recomputed and cached on each call, replacing any earlier result.
        lastMatrixResult = operands[0].rref();
        return "$$" + lastMatrixResult.toLatex(mode) + "$$";
    }

    @Override
    public Matrix getLastResult() {
        return lastMatrixResult;
    }

    @Override
    public String getExceptionString() {
        return null;
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
