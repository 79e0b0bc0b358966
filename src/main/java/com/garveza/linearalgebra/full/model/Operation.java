/*
 * Base for every matrix operation. It holds the Android context, used to look up localized
 * strings, and the operand array that subclasses index directly.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.math.matrix.Matrix;
import com.garveza.math.utils.NumberFormatMode;

public abstract class Operation {

    protected Context context;
    protected Matrix[] operands;

    Operation(Context context, Matrix... operands) {
        this.context = context;
        // The varargs array is kept by reference. Operations hands one array to every operation,
        // so they all read the same operands.
        this.operands = operands;
    }

    public abstract String getName();

    public abstract String getInputLabel();

    public abstract String getInputString(NumberFormatMode mode);

    public abstract String getOutputLabel();

    public abstract String getResultString(NumberFormatMode mode);

    public abstract String getExceptionString();

    public abstract int getNumOperands();

}
