/*
 * Android Application subclass whose onCreate does nothing beyond calling the base implementation.
 */
package com.garveza.linearalgebra.full.linear_algebra_calcultor;

import android.app.Application;

public class LinearAlgebraCalculator extends Application {

    @Override
    public void onCreate(){
        super.onCreate();
    }
}
