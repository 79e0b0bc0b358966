/*
 * Exposes an operation's latest matrix result so it can be read after the result string is built.
 */
package com.garveza.linearalgebra.full.model;

import com.garveza.math.matrix.Matrix;

public interface Saveable {

    Matrix getLastResult();
}
