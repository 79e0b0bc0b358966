package com.garveza.math.matrix;

import com.garveza.math.functions.Polynomial;
import com.garveza.math.numbers.Complex;
import com.garveza.math.numbers.Fraction;
import com.garveza.math.utils.EigenDto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * One distinct eigenvalue with its algebraic multiplicity. Exact eigenvalues (Gaussian rationals)
 * carry their eigenspace; inexact ones were found numerically and have an empty eigenspace.
 */
public class Eigen {
    /** Largest denominator tried when snapping a numerical root to an exact value. */
    private static final long MAX_DENOMINATOR = 1000;

    private final Complex eigenvalue;
    private final int algebraicMultiplicity;
    private final LinkedList<LinkedList<Complex>> eigenspace;

    public Eigen(Complex eigenvalue, int algebraicMultiplicity, LinkedList<LinkedList<Complex>> eigenspace) {
        this.eigenvalue = eigenvalue;
        this.algebraicMultiplicity = algebraicMultiplicity;
        this.eigenspace = eigenspace;
    }

    public Complex getEigenvalue() {
        return eigenvalue;
    }

    public int getAlgebraicMultiplicity() {
        return algebraicMultiplicity;
    }

    public boolean isExact() {
        return eigenvalue.isExact();
    }

    /** Basis of ker(A - lambda I); empty for an inexact eigenvalue. */
    public LinkedList<LinkedList<Complex>> getEigenspace() {
        return eigenspace;
    }

    /**
     * The characteristic polynomial det(lambda I - A) exactly (Faddeev-LeVerrier), split into
     * square-free parts by multiplicity; each part's roots are found numerically and a root is
     * exact when its nearest small-denominator Gaussian rational makes the part exactly zero
     * (a last linear factor always is). Sorted by real part, then imaginary part, descending.
     */
    static EigenDto of(Matrix a) {
        int n = a.getRowCount();
        Complex[] c = new Complex[n + 1];
        c[n] = Complex.ONE;
        Matrix m = new Matrix(n, n), identity = Matrix.identity(n);
        for (int k = 1; k <= n; k++) {
            m = a.multiply(m).add(identity.multiply(c[n - k + 1]));
            Matrix am = a.multiply(m);
            Complex trace = Complex.ZERO;
            for (int i = 0; i < n; i++) {
                trace = trace.add(am.get(i, i));
            }
            c[n - k] = trace.negate().divide(new Complex(k));
        }
        Polynomial charPol = new Polynomial(c);

        List<Eigen> eigens = new ArrayList<>();
        Polynomial[] parts = charPol.squarefreeFactors();
        for (int mult = 1; mult <= parts.length; mult++) {
            Polynomial f = parts[mult - 1];
            for (double[] z : f.approximateRoots()) {
                Complex r = f.degree() == 1 ? f.getCoefficient(0).negate() : snap(z);
                if (f.degree() >= 1 && r != null && f.eval(r).isZero()) {
                    eigens.add(new Eigen(r, mult, a.subtract(identity.multiply(r)).kernel()));
                    f = f.divide(new Polynomial(r.negate(), Complex.ONE))[0];
                }
            }
            for (double[] z : f.approximateRoots()) {
                double scale = 1e-10 * Math.max(1, Math.hypot(z[0], z[1]));
                eigens.add(new Eigen(Complex.approximate(Math.abs(z[0]) < scale ? 0 : z[0], Math.abs(z[1]) < scale ? 0 : z[1]),
                        mult, new LinkedList<>()));
            }
        }
        eigens.sort(Comparator.comparing((Eigen e) -> e.eigenvalue.getRe()).thenComparing(e -> e.eigenvalue.getIm()).reversed());
        return new EigenDto(charPol, eigens.toArray(new Eigen[0]));
    }

    /** The Gaussian rational with denominators up to 1000 nearest to a numerical root, or null. */
    private static Complex snap(double[] z) {
        Fraction re = Fraction.approximate(z[0], MAX_DENOMINATOR), im = Fraction.approximate(z[1], MAX_DENOMINATOR);
        return re == null || im == null ? null : new Complex(re, im);
    }
}
