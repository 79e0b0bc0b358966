/*
 * Transposes the single operand and renders the input with a superscript T and the result as
 * LaTeX. The transposed matrix is cached for getLastResult, which is null until getResultString
 * has run.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Transpose extends Operation implements Saveable {

    private Matrix lastMatrixResult;

    Transpose(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.transpose_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // The T superscript follows the whole matrix, e.g. A^T.
        return "$$" + operands[0].toLatex(mode) + "^T$$";
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // An m×n operand gives an n×m result; it replaces any earlier cached value.
        lastMatrixResult = operands[0].transpose();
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
