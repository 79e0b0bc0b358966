/*
 * Pairs a name with a matrix; both fields are final, set once in the constructor and only read
 * back through the getters.
 */
package com.garveza.linearalgebra.full.model;

import com.garveza.math.matrix.Matrix;

public class LabeledMatrix {

    private final String name;

    private final Matrix matrix;

    public LabeledMatrix(String name, Matrix matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getName() {
        return name;
    }
}
