/*
 * Describes a determinant of a single operand for display: the input shows the matrix in one LaTeX
 * math block, and the output wraps the LaTeX of the value returned by det() the same way. Nothing
 * is cached, so each getResultString call computes the determinant again.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Determinant extends Operation {

    /**
     * Package-private, so only classes in this package can construct it.
     */
    Determinant(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.determinant_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode numberFormatMode) {
        return "$$"+ operands[0].toLatex(numberFormatMode) +"$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.determinant_not_defined);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    // Properly format output
    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        return "$$" + operands[0].det().toLatex(numberFormatMode) +"$$";
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
