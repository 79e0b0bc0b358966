/*
 * Exact rational arithmetic on BigInteger pairs. Every constructor ends in the BigInteger one,
 * which moves the sign to the numerator and divides out the gcd. Each operation therefore just
 * forms raw cross products and lets that constructor normalize them. Because the stored form is
 * unique, equals and hashCode compare fields directly, and compareTo cross-multiplies over
 * positive denominators. valueOf and approximate build fractions from decimals and doubles, and
 * toBigDecimal and doubleValue convert back.
 */
package com.garveza.math.numbers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Exact rational number: BigInteger numerator and denominator, always reduced, with a positive
 * denominator. Immutable; equal values are equal objects.
 */
public final class Fraction implements Comparable<Fraction> {
    public static final Fraction ZERO = new Fraction(0);
    public static final Fraction ONE = new Fraction(1);

    private final BigInteger num;
    private final BigInteger den;

    /**
     * @throws ArithmeticException if den is zero
     */
    public Fraction(BigInteger num, BigInteger den) {
        if (den.signum() == 0) {
            throw new ArithmeticException("Zero denominator");
        }
        if (den.signum() < 0) {
            num = num.negate();
            den = den.negate();
        }
        // g is never zero because den is nonzero. A zero numerator gives g = den, so 0/5 becomes
        // 0/1, and 4/-6 is first flipped to -4/6 and then reduced to -2/3.
        BigInteger g = num.gcd(den);
        this.num = num.divide(g);
        this.den = den.divide(g);
    }

    public Fraction(long num, long den) {
        this(BigInteger.valueOf(num), BigInteger.valueOf(den));
    }

    public Fraction(long n) {
        this(BigInteger.valueOf(n), BigInteger.ONE);
    }

    /** The exact value of a decimal, e.g. 0.75 gives 3/4. */
    public static Fraction valueOf(BigDecimal d) {
        BigInteger unscaled = d.unscaledValue();
        // A positive scale puts the unscaled value over 10^scale, so 0.75 is 75/100, reduced to
        // 3/4. A negative scale multiplies instead, so 1.2E+3 (unscaled 12, scale -2) becomes
        // 1200/1.
        return d.scale() >= 0
                ? new Fraction(unscaled, BigInteger.TEN.pow(d.scale()))
                : new Fraction(unscaled.multiply(BigInteger.TEN.pow(-d.scale())), BigInteger.ONE);
    }

    /**
     * Best rational approximation of x (continued fraction convergents) whose denominator is at
     * most maxDen; null if x is not finite or too large to handle.
     */
    public static Fraction approximate(double x, long maxDen) {
        if (!Double.isFinite(x) || Math.abs(x) > 1e12) {
            return null;
        }
        // p0/q0 and p1/q1 hold the last two convergents, seeded with 0/1 and 1/0. For 0.75: a=0
        // gives 0/1 and r becomes 4/3; a=1 gives 1/1 and r becomes about 3; a=3 gives 3/4, the
        // remainder falls under 1e-12, and 3/4 is returned.
        long p0 = 0, q0 = 1, p1 = 1, q1 = 0;
        double r = x;
        for (int k = 0; k < 64; k++) {
            double a = Math.floor(r);
            // On the first pass q1 is zero, so the integer part is not tested against maxDen.
            // Later, any term above maxDen already makes the next denominator exceed it.
            if (q1 != 0 && a > maxDen) {
                break;
            }
            long p2 = (long) a * p1 + p0, q2 = (long) a * q1 + q0;
            if (q2 > maxDen) {
                break;
            }
            p0 = p1;
            q0 = q1;
            p1 = p2;
            q1 = q2;
            // Stops once r is an integer within 1e-12, before dividing by a near-zero remainder.
            if (r - a < 1e-12) {
                break;
            }
            r = 1 / (r - a);
        }
        return new Fraction(p1, q1);
    }

    public BigInteger getNumerator() {
        return num;
    }

    public BigInteger getDenominator() {
        return den;
    }

    public Fraction add(Fraction o) {
        return new Fraction(num.multiply(o.den).add(o.num.multiply(den)), den.multiply(o.den));
    }

    public Fraction subtract(Fraction o) {
        return add(o.negate());
    }

    public Fraction multiply(Fraction o) {
        return new Fraction(num.multiply(o.num), den.multiply(o.den));
    }

    /** @throws ArithmeticException if o is zero */
    public Fraction divide(Fraction o) {
        return new Fraction(num.multiply(o.den), den.multiply(o.num));
    }

    public Fraction negate() {
        return new Fraction(num.negate(), den);
    }

    public Fraction abs() {
        return signum() < 0 ? negate() : this;
    }

    public int signum() {
        return num.signum();
    }

    public boolean isZero() {
        return num.signum() == 0;
    }

    public boolean isInteger() {
        return den.equals(BigInteger.ONE);
    }

    /** Exact square root, or null when this is negative or not the square of a fraction. */
    public Fraction sqrt() {
        if (signum() < 0) {
            return null;
        }
        BigInteger n = isqrt(num), d = isqrt(den);
        // Both parts must be perfect squares: 9/4 gives 3/2, while 2/1 gives null because isqrt(2)
        // is 1.
        return n.multiply(n).equals(num) && d.multiply(d).equals(den) ? new Fraction(n, d) : null;
    }

    private static BigInteger isqrt(BigInteger n) {
        if (n.bitLength() < 2) {
            return n;
        }
        // Newton's iteration for floor(sqrt(n)) starts at a power of two above the root and stops
        // when the estimate no longer shrinks. For n = 10 it goes 8, 4, 3, then y is 3 and 3 is
        // returned.
        BigInteger x = BigInteger.ONE.shiftLeft(n.bitLength() / 2 + 1);
        while (true) {
            BigInteger y = x.add(n.divide(x)).shiftRight(1);
            if (y.compareTo(x) >= 0) {
                return x;
            }
            x = y;
        }
    }

    /** Rounded half up to the given number of decimal places. */
    public BigDecimal toBigDecimal(int scale) {
        return new BigDecimal(num).divide(new BigDecimal(den), scale, RoundingMode.HALF_UP);
    }

    public double doubleValue() {
        return new BigDecimal(num).divide(new BigDecimal(den), MathContext.DECIMAL64).doubleValue();
    }

    @Override
    public int compareTo(Fraction o) {
        return num.multiply(o.den).compareTo(o.num.multiply(den));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Fraction && num.equals(((Fraction) o).num) && den.equals(((Fraction) o).den);
    }

    @Override
    public int hashCode() {
        return 31 * num.hashCode() + den.hashCode();
    }

    /** "3", "-1/2". */
    @Override
    public String toString() {
        return isInteger() ? num.toString() : num + "/" + den;
    }
}
