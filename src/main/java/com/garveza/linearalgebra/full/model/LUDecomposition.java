/*
 * Formats the LU decomposition of one matrix: getResultString calls luDecomposition() and writes
 * the first two returned matrices side by side in one display math block. Labels and the failure
 * message come from string resources through the inherited context.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class LUDecomposition extends Operation {

    LUDecomposition(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.lu_decomposition_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.selected_matrix);
    }

    @Override
    public String getInputString(NumberFormatMode numberFormatMode) {
        return "$$"+ operands[0].toLatex(numberFormatMode) +"$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.lu_decomposition_fail);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.lu_decomposition_name);
    }

    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        Matrix[] result = operands[0].luDecomposition();
        // No operator is placed between the two factors, so they render next to each other the way
        // a product reads, and entries past index 1 are not shown.
        return "$$" + result[0].toLatex(numberFormatMode) + result[1].toLatex(numberFormatMode) + "$$";
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
