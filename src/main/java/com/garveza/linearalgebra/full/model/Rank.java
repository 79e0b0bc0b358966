/*
 * Shows the operand wrapped in the localized rank name and gives its rank as a plain integer in
 * LaTeX. No matrix is produced, so nothing is cached and Saveable is not implemented.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public class Rank extends Operation {

    Rank(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.rank_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // The localized name is used as the function name inside the math block, e.g. rank(A).
        return "$$" + context.getString(R.string.rank_name) + "(" + operands[0].toLatex(mode) + ")$$";
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.result);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // The rank is recomputed from the operand on every call; nothing is stored between calls.
        return "$$" + Integer.toString(operands[0].rank()) + "$$";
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
