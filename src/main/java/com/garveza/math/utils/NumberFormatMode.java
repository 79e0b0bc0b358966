package com.garveza.math.utils;

import com.garveza.math.numbers.Fraction;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * How numbers are printed as LaTeX: fractions or decimals, cartesian or polar, the angle unit of
 * polar form and the matrix enclosure. Made by NumberFormatModeBuilder; the int codes are the ones
 * the screens pass.
 */
public class NumberFormatMode {
    public static final int CARTESIAN = 0;
    public static final int POLAR = 1;
    public static final int DECIMAL_ALWAYS = 2;
    public static final int FRACTION_ALWAYS = 3;
    /** Fractions for exact values, decimals for approximations. */
    public static final int AUTO = 4;
    public static final int PARENTHESES = 6;
    public static final int VERTICAL_BARS = 7;
    public static final int RADIANS = 8;
    public static final int DEGREES = 9;

    /** Decimal places shown; trailing zeros are trimmed. */
    private static final int PLACES = 4;
    /** Largest denominator used to show an approximation as a fraction. */
    private static final long MAX_APPROX_DENOMINATOR = 1000;

    private final int decimalMode;
    private final int complexMode;
    private final int angleUnit;
    private final int enclosure;

    NumberFormatMode(int decimalMode, int complexMode, int angleUnit, int enclosure) {
        this.decimalMode = decimalMode;
        this.complexMode = complexMode;
        this.angleUnit = angleUnit;
        this.enclosure = enclosure;
    }

    public int getComplexMode() {
        return complexMode;
    }

    public String getLeftEnclosure() {
        return enclosure == VERTICAL_BARS ? "|" : "(";
    }

    public String getRightEnclosure() {
        return enclosure == VERTICAL_BARS ? "|" : ")";
    }

    /**
     * A real value as "\frac{p}{q}", "-3" or a decimal such as "0.5". In fraction mode an
     * approximation is shown as its nearest fraction with a denominator up to 1000.
     */
    public String formatReal(Fraction x, boolean exact) {
        boolean asFraction = decimalMode == FRACTION_ALWAYS || (decimalMode == AUTO && exact);
        if (!asFraction) {
            return decimal(x.toBigDecimal(PLACES));
        }
        Fraction f = exact ? x : Fraction.approximate(x.doubleValue(), MAX_APPROX_DENOMINATOR);
        if (f == null) {
            f = x;
        }
        if (f.isInteger()) {
            return f.getNumerator().toString();
        }
        return (f.signum() < 0 ? "-" : "") + "\\frac{" + f.getNumerator().abs() + "}{" + f.getDenominator() + "}";
    }

    /** An angle given in radians, printed as a decimal in this mode's unit, e.g. "90^{\circ}". */
    public String formatAngle(double radians) {
        if (angleUnit == DEGREES) {
            return decimal(BigDecimal.valueOf(Math.toDegrees(radians))) + "^{\\circ}";
        }
        return decimal(BigDecimal.valueOf(radians));
    }

    private static String decimal(BigDecimal value) {
        BigDecimal rounded = value.setScale(PLACES, RoundingMode.HALF_UP);
        return rounded.signum() == 0 ? "0" : rounded.stripTrailingZeros().toPlainString();
    }
}
