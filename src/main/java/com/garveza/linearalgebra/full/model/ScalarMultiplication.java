/*
 * Multiplies the single operand by a complex scalar that must be set with setScalar before either
 * string is built. The scalar starts as null. Each product is cached for getLastResult.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.numbers.Fraction;
import com.garveza.math.utils.NumberFormatMode;

public class ScalarMultiplication extends Operation implements Saveable {

    /**
     * Null until setScalar is called; getInputString and getResultString both read it.
     */
    private Complex scalar;
    private Matrix lastMatrixResult;

    ScalarMultiplication(Context context, Matrix... operands) {
        super(context, operands);
    }

    public void setScalar(Complex scalar) {
        this.scalar = scalar;
    }

    @Override
    public String getName() {
        return context.getString(R.string.scalar_multiplication_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    /**
     * Example: 2+3i is written as (2+3i)A, while 3i or 2 stay bare as 3iA or 2A.
     */
    @Override
    public String getInputString(NumberFormatMode mode) {
        // Parenthesize the scalar only when it has both a real and an imaginary part
        return "$$" +
                (!scalar.getIm().equals(Fraction.ZERO) && !scalar.getRe().equals(Fraction.ZERO) ? "(" : "") +
                scalar.toLatex(mode) +
                (!scalar.getIm().equals(Fraction.ZERO) && !scalar.getRe().equals(Fraction.ZERO) ? ")" : "") +
                operands[0].toLatex(mode) +
                "$$";
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // Uses the Complex overload of multiply, which scales each entry, unlike the Matrix
        // overload used for matrix products.
        lastMatrixResult = operands[0].multiply(scalar);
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
