/*
 * Formats a basis for the image of one matrix: getResultString takes the vectors from image() and
 * joins their LaTeX with commas inside a single display math block. Unlike most operations here,
 * getExceptionString returns null, giving no failure message.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.utils.LatexUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;

import java.util.LinkedList;

public class Image extends Operation {

    Image(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.image_name);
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
        return context.getString(R.string.basis_for_image_literal);
    }

    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        // LatexUtils renders each inner list as one vector.
        LinkedList<LinkedList<Complex>> basis = operands[0].image();
        StringBuilder resultString = new StringBuilder("$$");
        // A separator is written after every vector but the last, so a single vector prints alone
        // and an empty basis yields just the two math delimiters.
        for (int i = 0; i < basis.size(); i++) {
            resultString.append(LatexUtils.getVectorLatex(basis.get(i), numberFormatMode));
            if (i != basis.size() - 1) {
                resultString.append(", ");
            }
        }
        resultString.append("$$");
        return resultString.toString();
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
