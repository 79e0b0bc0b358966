/*
 * Raises the single operand to an integer power that must be set with setExponent before the input
 * or result string is built. An exponent that was never set stays at 0. Each computed power is
 * kept for getLastResult.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class MatrixPower extends Operation implements Saveable {

    private Matrix lastMatrixResult;
    /**
     * Defaults to 0 until setExponent is called; both string methods read it.
     */
    private int exponent;

    MatrixPower(Context context, Matrix... operands) {
        super(context, operands);
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    @Override
    public String getName() {
        return context.getString(R.string.matrix_power_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // Braces keep a negative or multi-digit exponent wholly in the superscript, e.g. ^{-12}.
        return "$$" + operands[0].toLatex(mode) + "^{" + Integer.toString(exponent) + "}$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.matrix_power_exception);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // Overwrites the cached result on every call, so getLastResult matches the last computed
        // power.
        lastMatrixResult = operands[0].power(exponent);
        return "$$" + lastMatrixResult.toLatex(mode) + "$$";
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
