package com.garveza.math.utils;

/**
 * Builds a NumberFormatMode; by default auto precision, cartesian form, degrees and
 * parentheses. Each setter returns the builder.
 */
public class NumberFormatModeBuilder {
    private int decimalMode = NumberFormatMode.AUTO;
    private int complexMode = NumberFormatMode.CARTESIAN;
    private int angleUnit = NumberFormatMode.DEGREES;
    private int enclosure = NumberFormatMode.PARENTHESES;

    /** 2 = decimals always, 3 = fractions always, 4 = auto. */
    public NumberFormatModeBuilder withDecimalMode(int mode) {
        decimalMode = mode;
        return this;
    }

    /** 0 = cartesian, 1 = polar. */
    public NumberFormatModeBuilder withComplexMode(int mode) {
        complexMode = mode;
        return this;
    }

    /** 8 = radians, 9 = degrees. */
    public NumberFormatModeBuilder setAngleUnit(int unit) {
        angleUnit = unit;
        return this;
    }

    /** 6 = parentheses, 7 = vertical bars. */
    public NumberFormatModeBuilder withMatrixEnclosures(int enclosure) {
        this.enclosure = enclosure;
        return this;
    }

    public NumberFormatMode build() {
        return new NumberFormatMode(decimalMode, complexMode, angleUnit, enclosure);
    }
}
