package com.garveza.math.utils;

/**
 * Builds a NumberFormatMode; by default auto precision, cartesian form, degrees and
 * parentheses. Each setter returns the builder; an unknown code throws IllegalArgumentException.
 */
public class NumberFormatModeBuilder {
    private int decimalMode = NumberFormatMode.AUTO;
    private int complexMode = NumberFormatMode.CARTESIAN;
    private int angleUnit = NumberFormatMode.DEGREES;
    private int enclosure = NumberFormatMode.PARENTHESES;

    /** 2 = decimals always, 3 = fractions always, 4 = auto. */
    public NumberFormatModeBuilder withDecimalMode(int mode) {
        decimalMode = check(mode, NumberFormatMode.DECIMAL_ALWAYS, NumberFormatMode.FRACTION_ALWAYS, NumberFormatMode.AUTO);
        return this;
    }

    /** 0 = cartesian, 1 = polar. */
    public NumberFormatModeBuilder withComplexMode(int mode) {
        complexMode = check(mode, NumberFormatMode.CARTESIAN, NumberFormatMode.POLAR);
        return this;
    }

    /** 8 = radians, 9 = degrees. */
    public NumberFormatModeBuilder setAngleUnit(int unit) {
        angleUnit = check(unit, NumberFormatMode.RADIANS, NumberFormatMode.DEGREES);
        return this;
    }

    /** 6 = parentheses, 7 = vertical bars. */
    public NumberFormatModeBuilder withMatrixEnclosures(int enclosure) {
        this.enclosure = check(enclosure, NumberFormatMode.PARENTHESES, NumberFormatMode.VERTICAL_BARS);
        return this;
    }

    public NumberFormatMode build() {
        return new NumberFormatMode(decimalMode, complexMode, angleUnit, enclosure);
    }

    private static int check(int code, int... allowed) {
        for (int a : allowed) {
            if (a == code) {
                return code;
            }
        }
        throw new IllegalArgumentException("Unknown format code " + code);
    }
}
