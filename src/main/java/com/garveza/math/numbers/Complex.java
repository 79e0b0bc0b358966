package com.garveza.math.numbers;

import com.garveza.math.utils.NumberFormatMode;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Complex number with exact Fraction parts. A value found numerically (an approximate
 * eigenvalue) carries an inexact flag; the flag spreads through arithmetic and only changes how
 * the value is printed, never equality.
 */
public final class Complex {
    public static final Complex ZERO = new Complex(Fraction.ZERO, Fraction.ZERO);
    public static final Complex ONE = new Complex(Fraction.ONE, Fraction.ZERO);

    /** One real number as typed: a decimal, optionally over another decimal. */
    private static final String DECIMAL = "(\\d+(\\.\\d*)?|\\.\\d+)";
    private static final Pattern REAL = Pattern.compile("[+-]?" + DECIMAL + "(/" + DECIMAL + ")?");

    private final Fraction re;
    private final Fraction im;
    private final boolean exact;

    public Complex(Fraction re, Fraction im) {
        this(re, im, true);
    }

    public Complex(long re) {
        this(new Fraction(re), Fraction.ZERO);
    }

    private Complex(Fraction re, Fraction im, boolean exact) {
        this.re = re;
        this.im = im;
        this.exact = exact;
    }

    /**
     * Reads what the math keyboard types (keys 0-9 . / + - i): "3", "-1/2", "0.75", "i", "-2i",
     * "3/4i" (that is (3/4)i), "1/2-3/4i", "-2.5+i". Surrounding whitespace is ignored.
     *
     * @throws NumberFormatException for malformed text
     * @throws ArithmeticException   for a zero denominator, e.g. "1/0"
     */
    public Complex(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        String s = text.trim();
        Fraction r = Fraction.ZERO, m = Fraction.ZERO;
        if (s.endsWith("i")) {
            // The imaginary term starts at the last sign that is not the leading one
            int split = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
            if (split > 0) {
                r = parseReal(s.substring(0, split));
            }
            String coefficient = s.substring(Math.max(split, 0), s.length() - 1);
            m = coefficient.isEmpty() || coefficient.equals("+") ? Fraction.ONE
                    : coefficient.equals("-") ? Fraction.ONE.negate() : parseReal(coefficient);
        } else {
            r = parseReal(s);
        }
        this.re = r;
        this.im = m;
        this.exact = true;
    }

    private static Fraction parseReal(String s) {
        if (!REAL.matcher(s).matches()) {
            throw new NumberFormatException("Not a number: \"" + s + "\"");
        }
        String[] parts = s.split("/");
        Fraction value = Fraction.valueOf(new BigDecimal(parts[0]));
        return parts.length == 1 ? value : value.divide(Fraction.valueOf(new BigDecimal(parts[1])));
    }

    /** An inexact value from a numerical computation. */
    public static Complex approximate(double re, double im) {
        return new Complex(Fraction.valueOf(BigDecimal.valueOf(re)), Fraction.valueOf(BigDecimal.valueOf(im)), false);
    }

    public Fraction getRe() {
        return re;
    }

    public Fraction getIm() {
        return im;
    }

    /** False for values found numerically (and anything computed from them). */
    public boolean isExact() {
        return exact;
    }

    public boolean isZero() {
        return re.isZero() && im.isZero();
    }

    public boolean isReal() {
        return im.isZero();
    }

    public Complex add(Complex o) {
        return new Complex(re.add(o.re), im.add(o.im), exact && o.exact);
    }

    public Complex subtract(Complex o) {
        return new Complex(re.subtract(o.re), im.subtract(o.im), exact && o.exact);
    }

    public Complex multiply(Complex o) {
        return new Complex(re.multiply(o.re).subtract(im.multiply(o.im)),
                re.multiply(o.im).add(im.multiply(o.re)), exact && o.exact);
    }

    /** @throws ArithmeticException if o is zero */
    public Complex divide(Complex o) {
        Fraction norm = o.re.multiply(o.re).add(o.im.multiply(o.im));
        Complex p = multiply(new Complex(o.re, o.im.negate(), o.exact));
        return new Complex(p.re.divide(norm), p.im.divide(norm), p.exact);
    }

    public Complex negate() {
        return new Complex(re.negate(), im.negate(), exact);
    }

    /** Modulus, as a double. */
    public double abs() {
        return Math.hypot(re.doubleValue(), im.doubleValue());
    }

    /** Argument in radians, in (-pi, pi]. */
    public double arg() {
        return Math.atan2(im.doubleValue(), re.doubleValue());
    }

    /**
     * Cartesian "a+bi" or polar "r\angle t" as the mode says; a part that prints as 0 is left
     * out and a coefficient 1 of i is not written.
     */
    public String toLatex(NumberFormatMode mode) {
        if (mode.getComplexMode() == NumberFormatMode.POLAR && !isZero()) {
            Fraction r = exact ? re.multiply(re).add(im.multiply(im)).sqrt() : null;
            String modulus = r != null ? mode.formatReal(r, true)
                    : mode.formatReal(Fraction.valueOf(BigDecimal.valueOf(abs())), false);
            return modulus + "\\angle " + mode.formatAngle(arg());
        }
        String r = mode.formatReal(re, exact), m = mode.formatReal(im.abs(), exact);
        if (m.equals("0")) {
            return r;
        }
        String imTerm = (m.equals("1") ? "" : m) + "i";
        String sign = im.signum() < 0 ? "-" : "+";
        return r.equals("0") ? (sign.equals("-") ? "-" : "") + imTerm : r + sign + imTerm;
    }

    /** Text that Complex(String) reads back to an equal value, e.g. "1/2-3/4i", "i", "-2i". */
    @Override
    public String toString() {
        String r = text(re), m = text(im.abs());
        if (im.isZero()) {
            return r;
        }
        String imTerm = (m.equals("1") ? "" : m) + "i";
        String sign = im.signum() < 0 ? "-" : "+";
        return re.isZero() ? (sign.equals("-") ? "-" : "") + imTerm : r + sign + imTerm;
    }

    /** Inexact parts print as their (terminating) decimal, exact ones as a fraction. */
    private String text(Fraction f) {
        if (!exact) {
            try {
                return new BigDecimal(f.getNumerator()).divide(new BigDecimal(f.getDenominator())).toPlainString();
            } catch (ArithmeticException nonTerminating) {
                // falls back to the fraction
            }
        }
        return f.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Complex && re.equals(((Complex) o).re) && im.equals(((Complex) o).im);
    }

    @Override
    public int hashCode() {
        return 31 * re.hashCode() + im.hashCode();
    }
}
