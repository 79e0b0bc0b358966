package com.garveza.math.utils;

import com.garveza.math.functions.Polynomial;
import com.garveza.math.matrix.Eigen;

/**
 * Result of Matrix.eigen: the characteristic polynomial det(lambda I - A) and each distinct
 * eigenvalue once.
 */
public class EigenDto {
    private final Polynomial charPol;
    private final Eigen[] eigens;

    public EigenDto(Polynomial charPol, Eigen[] eigens) {
        this.charPol = charPol;
        this.eigens = eigens;
    }

    public Polynomial getCharPol() {
        return charPol;
    }

    public Eigen[] getEigens() {
        return eigens;
    }
}
