/*
 * Multiplies the first operand by the second and renders both the input and the product as LaTeX.
 * getResultString stores the product in lastMatrixResult, which getLastResult returns.
 * getLastResult is therefore null until a result has been computed, and afterwards it reflects
 * only the latest call.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class MatrixMultiplication extends Operation implements Saveable {

    private Matrix lastMatrixResult;

    MatrixMultiplication(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.matrix_multiplication_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // The operands are written side by side to show a product, left factor first, since matrix
        // products depend on order.
        return "$$" + operands[0].toLatex(mode) + operands[1].toLatex(mode) + "$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.multiplication_not_defined);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // The product has the left operand's row count and the right operand's column count, e.g.
        // 2×3 times 3×4 gives 2×4.
        lastMatrixResult = operands[0].multiply(operands[1]);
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
