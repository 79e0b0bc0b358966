/*
 * Pairs a matrix name with an integer badge for display; the badge can be changed later, and the
 * name cannot.
 */
package com.garveza.linearalgebra.full.model;

public class MatrixPreview {
    private int badge;
    private String matrixName;

    public MatrixPreview(String matrixName, int badge) {
        this.matrixName = matrixName;
        this.badge = badge;
    }

    /**
     * Without a badge argument the badge starts at 0.
     */
    public MatrixPreview(String matrixName) {
        this.matrixName = matrixName;
        this.badge = 0;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getMatrixName() {
        return matrixName;
    }
}
