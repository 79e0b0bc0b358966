/*
 * Abstract complex-valued function that evaluates at a point and yields its derivative and
 * indefinite integral as new functions.
 */
package com.garveza.math.functions;

import com.garveza.math.numbers.Complex;

public abstract class Function {
    public abstract Complex eval(Complex x);

    public abstract Function derivative();

    public abstract Function indefiniteIntegral();

    @Override
    public String toString() {
        return super.toString();
    }
}
