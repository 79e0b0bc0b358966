/*
 * Subtracts the second operand from the first and renders the input and the difference as LaTeX.
 * The last difference is cached for getLastResult, which is null until getResultString has run.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Subtraction extends Operation implements Saveable {

    private Matrix lastMatrixResult;

    Subtraction(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.subtraction_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // The order is operands[0] minus operands[1], and it matches the computation in
        // getResultString.
        return "$$" + operands[0].toLatex(mode) + "-" + operands[1].toLatex(mode) + "$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.subtraction_not_defined);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // Each call replaces the cached result, so saving afterwards stores this difference.
        lastMatrixResult = operands[0].subtract(operands[1]);
        return "$$" + lastMatrixResult.toLatex(mode) + "$$";
    }

    @Override
    public Matrix getLastResult() {
        return lastMatrixResult;
    }

    @Override
    public int getNumOperands() {
        return 2;
    }
}
