/*
 * Describes matrix addition of two operands for display: the input is one LaTeX block of the form
 * A+B, and the output is the LaTeX of their sum, with labels drawn from string resources through
 * the inherited context. getResultString computes the sum and caches it, so getLastResult only has
 * a value after that method has run.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Addition extends Operation implements Saveable {
    /**
     * Holds the sum from the latest getResultString call; it stays null before the first call.
     */
    private Matrix lastMatrixResult;

    public Addition(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.addition_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode numberFormatMode) {
        return "$$"+ operands[0].toLatex(numberFormatMode) + "+" + operands[1].toLatex(numberFormatMode) +"$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.addition_not_defined);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    // Properly format output
    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        lastMatrixResult = operands[0].add(operands[1]);
        return "$$" + lastMatrixResult.toLatex(numberFormatMode) +"$$";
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
