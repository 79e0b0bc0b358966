package com.garveza.math.functions;

import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Polynomial in lambda with exact complex coefficients, lowest degree first. The zero polynomial
 * has no coefficients and degree -1.
 */
public class Polynomial extends Function {
    private final Complex[] c;

    /** coefficients[k] belongs to lambda^k; trailing zeros are dropped. */
    public Polynomial(Complex... coefficients) {
        int n = coefficients.length;
        while (n > 0 && coefficients[n - 1].isZero()) {
            n--;
        }
        c = Arrays.copyOf(coefficients, n);
    }

    public int degree() {
        return c.length - 1;
    }

    public Complex getCoefficient(int k) {
        return k < c.length ? c[k] : Complex.ZERO;
    }

    @Override
    public Complex eval(Complex x) {
        Complex acc = Complex.ZERO;
        for (int k = c.length - 1; k >= 0; k--) {
            acc = acc.multiply(x).add(c[k]);
        }
        return acc;
    }

    @Override
    public Polynomial derivative() {
        Complex[] d = new Complex[Math.max(c.length - 1, 0)];
        for (int k = 1; k < c.length; k++) {
            d[k - 1] = c[k].multiply(new Complex(k));
        }
        return new Polynomial(d);
    }

    /** The antiderivative with constant term 0. */
    @Override
    public Polynomial indefiniteIntegral() {
        Complex[] d = new Complex[c.length + 1];
        d[0] = Complex.ZERO;
        for (int k = 0; k < c.length; k++) {
            d[k + 1] = c[k].divide(new Complex(k + 1));
        }
        return new Polynomial(d);
    }

    public Polynomial subtract(Polynomial o) {
        Complex[] d = new Complex[Math.max(c.length, o.c.length)];
        for (int k = 0; k < d.length; k++) {
            d[k] = getCoefficient(k).subtract(o.getCoefficient(k));
        }
        return new Polynomial(d);
    }

    /**
     * Long division: {quotient, remainder}.
     *
     * @throws ArithmeticException if the divisor is the zero polynomial
     */
    public Polynomial[] divide(Polynomial divisor) {
        int dd = divisor.degree();
        if (dd < 0) {
            throw new ArithmeticException("Division by the zero polynomial");
        }
        if (degree() < dd) {
            return new Polynomial[]{new Polynomial(), this};
        }
        Complex[] r = c.clone();
        Complex[] q = new Complex[c.length - dd];
        for (int k = q.length - 1; k >= 0; k--) {
            q[k] = r[k + dd].divide(divisor.c[dd]);
            for (int j = 0; j <= dd; j++) {
                r[k + j] = r[k + j].subtract(q[k].multiply(divisor.c[j]));
            }
        }
        return new Polynomial[]{new Polynomial(q), new Polynomial(Arrays.copyOf(r, dd))};
    }

    /** This divided by its leading coefficient (the zero polynomial stays as it is). */
    public Polynomial monic() {
        return c.length == 0 ? this : divide(new Polynomial(c[c.length - 1]))[0];
    }

    /** Monic greatest common divisor (Euclid). */
    public static Polynomial gcd(Polynomial a, Polynomial b) {
        while (b.degree() >= 0) {
            Polynomial r = a.divide(b)[1];
            a = b;
            b = r;
        }
        return a.monic();
    }

    /**
     * Square-free decomposition (Yun): element m-1 is the monic product of the factors (lambda - r)
     * of the roots r with multiplicity exactly m (possibly the constant 1).
     */
    public Polynomial[] squarefreeFactors() {
        List<Polynomial> out = new ArrayList<>();
        Polynomial f = monic(), d = f.derivative(), a = gcd(f, d);
        Polynomial b = f.divide(a)[0], e = d.divide(a)[0].subtract(b.derivative());
        while (b.degree() > 0) {
            a = gcd(b, e);
            out.add(a);
            b = b.divide(a)[0];
            e = e.divide(a)[0].subtract(b.derivative());
        }
        return out.toArray(new Polynomial[0]);
    }

    /**
     * All complex roots in doubles by the Aberth-Ehrlich iteration, each as {re, im}. Accurate for
     * simple roots; multiple roots converge slowly, so pass a square-free polynomial.
     */
    public double[][] approximateRoots() {
        int n = degree();
        if (n < 1) {
            return new double[0][];
        }
        // monic coefficients in doubles
        double[] pr = new double[n + 1], pi = new double[n + 1];
        double[] lead = {c[n].getRe().doubleValue(), c[n].getIm().doubleValue()};
        double bound = 0;
        for (int k = 0; k <= n; k++) {
            double[] v = div(new double[]{c[k].getRe().doubleValue(), c[k].getIm().doubleValue()}, lead);
            pr[k] = v[0];
            pi[k] = v[1];
            bound = k < n ? Math.max(bound, Math.hypot(v[0], v[1])) : bound;
        }
        // start on a circle inside the Cauchy bound, off the axes
        double[][] z = new double[n][];
        for (int k = 0; k < n; k++) {
            double t = 2 * Math.PI * k / n + 0.4;
            double radius = (1 + bound) / 2;
            z[k] = new double[]{radius * Math.cos(t), radius * Math.sin(t)};
        }
        for (int iter = 0; iter < 1000; iter++) {
            boolean done = true;
            for (int k = 0; k < n; k++) {
                double[] p = {pr[n], pi[n]}, dp = {0, 0};
                for (int j = n - 1; j >= 0; j--) {
                    dp = add(mul(dp, z[k]), p);
                    p = add(mul(p, z[k]), new double[]{pr[j], pi[j]});
                }
                if (p[0] == 0 && p[1] == 0) {
                    continue;
                }
                double[] ratio = div(p, dp);
                double[] sum = {0, 0};
                for (int j = 0; j < n; j++) {
                    if (j != k) {
                        sum = add(sum, div(new double[]{1, 0}, new double[]{z[k][0] - z[j][0], z[k][1] - z[j][1]}));
                    }
                }
                double[] w = div(ratio, new double[]{1 - mul(ratio, sum)[0], -mul(ratio, sum)[1]});
                if (!Double.isFinite(w[0]) || !Double.isFinite(w[1])) {
                    // a critical point or a collision: nudge the estimate and go on
                    z[k] = new double[]{z[k][0] + 1e-3 * (k + 1), z[k][1] + 1e-3};
                    done = false;
                    continue;
                }
                z[k] = new double[]{z[k][0] - w[0], z[k][1] - w[1]};
                if (Math.hypot(w[0], w[1]) > 1e-15 * Math.max(1, Math.hypot(z[k][0], z[k][1]))) {
                    done = false;
                }
            }
            if (done) {
                break;
            }
        }
        return z;
    }

    private static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1]};
    }

    private static double[] mul(double[] a, double[] b) {
        return new double[]{a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]};
    }

    private static double[] div(double[] a, double[] b) {
        double d = b[0] * b[0] + b[1] * b[1];
        return new double[]{(a[0] * b[0] + a[1] * b[1]) / d, (a[1] * b[0] - a[0] * b[1]) / d};
    }

    /**
     * In lambda, highest power first, e.g. "\lambda^{2}-4\lambda+3"; a coefficient 1 is not
     * written and a non-real coefficient is put in parentheses.
     */
    public String toLatex(NumberFormatMode mode) {
        if (c.length == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (int k = c.length - 1; k >= 0; k--) {
            if (c[k].isZero()) {
                continue;
            }
            String s = c[k].isReal() ? mode.formatReal(c[k].getRe(), c[k].isExact()) : "(" + c[k].toLatex(mode) + ")";
            if (k > 0 && (s.equals("1") || s.equals("-1"))) {
                s = s.substring(0, s.length() - 1);
            }
            if (sb.length() > 0 && !s.startsWith("-")) {
                sb.append('+');
            }
            sb.append(s).append(k == 0 ? "" : k == 1 ? "\\lambda" : "\\lambda^{" + k + "}");
        }
        return sb.toString();
    }
}
