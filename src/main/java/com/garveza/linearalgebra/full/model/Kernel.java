/*
 * Formats a basis for the kernel of one matrix: getResultString takes the vectors from kernel()
 * and prints their LaTeX, comma-separated, in one display math block. Zero vectors are left out
 * unless the basis holds just one vector, so a trivial kernel still shows its zero vector.
 * getExceptionString returns null, giving no failure message.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.utils.LatexUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;

import java.util.LinkedList;

public class Kernel extends Operation {

    Kernel(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.kernel_name);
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
        return null;
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.basis_for_kernel_literal);
    }

    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        LinkedList<LinkedList<Complex>> basis = operands[0].kernel();
        StringBuilder resultString = new StringBuilder("$$");
        // Length right after the opening delimiter; any growth past it means a vector has already
        // been printed.
        int start = resultString.length();
        for (int i = 0; i < basis.size(); i++) {
            // Example: basis [v, 0, w] prints v, w, while basis [0] prints the zero vector alone.
            if(MatrixUtils.isZeroVector(basis.get(i)) && basis.size() != 1) {
                continue;
            }
            // A separator goes before every printed vector but the first, so skipped vectors
            // leave none behind.
            if (resultString.length() != start) {
                resultString.append(", ");
            }
            resultString.append(LatexUtils.getVectorLatex(basis.get(i), numberFormatMode));
        }
        resultString.append("$$");
        return resultString.toString();
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
