/*
 * Describes inversion of one matrix: the input shows the matrix LaTeX raised to -1, and
 * getResultString computes inverse(), keeps it and returns its LaTeX in a display block.
 * getLastResult returns that kept matrix, so it is null until a result has been formatted and
 * reflects only the latest call.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Inverse extends Operation implements Saveable {
    /**
     * Set only in getResultString and replaced on every call.
     */
    private Matrix lastMatrixResult;
    Inverse(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.inverse_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode numberFormatMode) {
        return "$$"+ operands[0].toLatex(numberFormatMode) + "^{-1}" + "$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.not_invertible_matrix);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    // Properly format output
    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        lastMatrixResult = operands[0].inverse();
        return "$$" + lastMatrixResult.toLatex(numberFormatMode) +"$$";
    }

    @Override
    public Matrix getLastResult() {
        return lastMatrixResult;
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
