/*
 * Tests the math library directly, without any screen. It covers parsing complex numbers from text
 * and every operation that must throw UnsupportedOperationException. It also covers edge results
 * of power, determinant, kernel and image, the three outcomes of a linear system, LU without row
 * exchanges, exact versus approximate eigenvalues, and LaTeX under several number formats.
 * Matrices are given as entry strings in row order, and the expected values are written out as
 * worked results.
 */
package com.garveza.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garveza.math.matrix.Eigen;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.numbers.Fraction;
import com.garveza.math.utils.NumberFormatMode;
import com.garveza.math.utils.NumberFormatModeBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

/**
 * Rules and error paths the operations rest on: parsing, undefined operations, the branches of
 * the linear system, LU and eigenvalues, and each number format.
 */
public class MathLibraryTest {

    private static Matrix m(int rows, int cols, String... entries) {
        return new Matrix(entries, rows, cols);
    }

    private static Complex c(String s) {
        return new Complex(s);
    }

    private static LinkedList<Complex> v(String... entries) {
        LinkedList<Complex> vector = new LinkedList<>();
        for (String e : entries) {
            vector.add(c(e));
        }
        return vector;
    }

    /**
     * Bundles the three builder settings into one call so the format test can list its modes
     * compactly.
     */
    private static NumberFormatMode mode(int decimal, int complex, int angle) {
        return new NumberFormatModeBuilder().withDecimalMode(decimal).withComplexMode(complex).setAngleUnit(angle).build();
    }

    /**
     * Passes only if the operation throws UnsupportedOperationException. Any other exception
     * propagates and fails the test, and a normal return reaches fail.
     */
    private static void assertUoe(Runnable operation) {
        try {
            operation.run();
            fail("UnsupportedOperationException expected");
        } catch (UnsupportedOperationException expected) {
            // undefined operation reported as the screens expect
        }
    }

    @Test
    public void parsesKeyboardTextAndReadsBackItsOwnText() {
        // Surrounding spaces are ignored, a fraction can carry the i, and decimals become exact
        // fractions: -2.5 is -5/2 and 0.75 is 3/4.
        assertEquals(new Complex(new Fraction(1, 2), new Fraction(-3, 4)), c(" 1/2-3/4i "));
        assertEquals(new Complex(new Fraction(-5, 2), Fraction.ONE), c("-2.5+i"));
        assertEquals(new Complex(Fraction.ZERO, new Fraction(3, 4)), c("3/4i"));
        assertEquals(new Complex(Fraction.ZERO, new Fraction(-1)), c("-i"));
        assertEquals(new Complex(new Fraction(3, 4), Fraction.ZERO), c("0.75"));
        // Each of these must fail with NumberFormatException, including empty text, a trailing
        // sign and two adjacent signs.
        for (String bad : new String[]{"abc", "", "1+", "1//2", "i2", "1+-2i", "-"}) {
            try {
                c(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
                // malformed
            }
        }
        try {
            // A zero denominator fails with ArithmeticException rather than NumberFormatException.
            c("1/0");
            fail("1/0");
        } catch (ArithmeticException expected) {
            // zero denominator
        }
        // toString gives text that parses back to the same value and prints identically.
        for (String s : new String[]{"1/2-3/4i", "0", "i", "-2i", "-7/3", "5+i"}) {
            assertEquals(s, c(s).toString());
        }
        Complex approx = Complex.approximate(1.618, -0.5);
        // Approximate values also survive the round trip through their own text.
        assertEquals(approx, c(approx.toString()));
    }

    @Test
    public void undefinedOperationsThrowUnsupportedOperation() {
        Matrix singular = m(2, 2, "1", "2", "2", "4"), wide = m(2, 3, "1", "2", "3", "4", "5", "6");
        assertUoe(() -> singular.add(wide));
        assertUoe(() -> singular.subtract(wide));
        // A 2x3 times a 2x2 fails because 3 columns do not match 2 rows. The add and subtract
        // above fail on the differing shapes.
        assertUoe(() -> wide.multiply(singular));
        assertUoe(() -> wide.power(2));
        // A negative power needs the inverse, so a singular matrix fails here too.
        assertUoe(() -> singular.power(-1));
        assertUoe(singular::inverse);
        assertUoe(wide::inverse);
        assertUoe(wide::det);
        assertUoe(wide::eigen);
        assertUoe(wide::luDecomposition);
        // This matrix has a zero first pivot with a nonzero entry below it, which would need a row
        // exchange, so LU is refused.
        assertUoe(m(2, 2, "0", "1", "1", "0")::luDecomposition);
    }

    @Test
    public void edgeBranchesOfPowerDeterminantKernelAndImage() {
        Matrix shear = m(2, 2, "1", "1", "0", "1");
        assertEquals(m(2, 2, "1", "-1", "0", "1"), shear.power(-1));
        // Power 0 gives the identity even for a singular matrix.
        assertEquals(Matrix.identity(2), m(2, 2, "1", "2", "2", "4").power(0));
        assertEquals(c("-1"), m(2, 2, "0", "1", "1", "0").det());
        // The shear is invertible, yet kernel returns a list holding one zero vector rather than
        // an empty list.
        assertEquals(List.of(v("0", "0")), shear.kernel());
        assertTrue(new Matrix(2, 3).image().isEmpty());
        // image gives columns of the matrix itself, not of its reduced form
        assertEquals(List.of(v("1", "2")), m(2, 2, "1", "2", "2", "4").image());
        Matrix augmented = m(2, 3, "1", "1", "3", "1", "-1", "1");
        // removeColumn returns a new two-column matrix, and the next line checks that the original
        // still has all three columns.
        assertEquals(2, augmented.removeColumn(2).getColCount());
        assertEquals(m(2, 3, "1", "1", "3", "1", "-1", "1"), augmented);
    }

    @Test
    public void linearSystemHasOneManyOrNoSolutions() {
        // x+y=3 and x-y=1 give the single solution (2,1), returned as a one-vector list.
        assertEquals(List.of(v("2", "1")), m(2, 3, "1", "1", "3", "1", "-1", "1").linearSystemSolution());
        // With many solutions, the particular solution comes first, then one direction per free
        // variable.
        assertEquals(List.of(v("3", "0"), v("-2", "1")), m(2, 3, "1", "2", "3", "2", "4", "6").linearSystemSolution());
        // An inconsistent system returns an empty list.
        assertTrue(m(2, 3, "1", "1", "1", "1", "1", "2").linearSystemSolution().isEmpty());
    }

    @Test
    public void luFactorsWithoutRowExchanges() {
        Matrix a = m(2, 2, "4", "3", "6", "3");
        Matrix[] lu = a.luDecomposition();
        assertEquals(m(2, 2, "1", "0", "3/2", "1"), lu[0]);
        // Row two minus 3/2 of row one: 6 - 6 = 0 and 3 - 9/2 = -3/2.
        assertEquals(m(2, 2, "4", "3", "0", "-3/2"), lu[1]);
        // a zero pivot with only zeros below needs no exchange
        Matrix zeroPivot = m(2, 2, "0", "1", "0", "2");
        lu = zeroPivot.luDecomposition();
        // Here only the product is checked, not the exact form of each factor.
        assertEquals(zeroPivot, lu[0].multiply(lu[1]));
    }

    @Test
    public void eigenvaluesAreExactWhenRationalElseApproximate() {
        NumberFormatMode auto = new NumberFormatModeBuilder().build();
        assertEquals("\\lambda^{2}-4\\lambda+3", m(2, 2, "2", "1", "1", "2").eigen().getCharPol().toLatex(auto));
        Eigen[] e = m(2, 2, "2", "1", "1", "2").eigen().getEigens();
        // λ²-4λ+3 = (λ-3)(λ-1), and the roots come in the order 3, then 1.
        assertEquals(Arrays.asList(c("3"), c("1")), Arrays.asList(e[0].getEigenvalue(), e[1].getEigenvalue()));
        assertEquals(List.of(v("1", "1")), e[0].getEigenspace());
        assertEquals(List.of(v("-1", "1")), e[1].getEigenspace());
        e = m(2, 2, "0", "-1", "1", "0").eigen().getEigens();
        assertEquals(Arrays.asList(c("i"), c("-i")), Arrays.asList(e[0].getEigenvalue(), e[1].getEigenvalue()));
        // λ²+1 has roots ±i, which still count as exact.
        assertTrue(e[0].isExact() && e[1].isExact());
        // exact 2 beside the inexact roots of lambda^2 - lambda - 1
        e = m(3, 3, "1", "1", "0", "1", "0", "0", "0", "0", "2").eigen().getEigens();
        assertEquals(3, e.length);
        assertTrue(e[0].isExact());
        // The golden ratio (1+√5)/2 ≈ 1.618034 and its conjugate ≈ -0.618034 follow the exact 2.
        assertEquals(1.618034, e[1].getEigenvalue().getRe().doubleValue(), 1e-6);
        assertFalse(e[1].isExact());
        assertEquals(-0.618034, e[2].getEigenvalue().getRe().doubleValue(), 1e-6);
        // 2I gives one eigenvalue of multiplicity 2 whose eigenspace has two basis vectors.
        e = m(2, 2, "2", "0", "0", "2").eigen().getEigens();
        assertEquals(1, e.length);
        assertEquals(2, e[0].getAlgebraicMultiplicity());
        assertEquals(2, e[0].getEigenspace().size());
        // repeated inexact roots +-sqrt 2, each listed once with multiplicity 2
        e = m(4, 4, "0", "2", "0", "0", "1", "0", "0", "0", "0", "0", "0", "2", "0", "0", "1", "0").eigen().getEigens();
        assertEquals(2, e.length);
        assertEquals(2, e[1].getAlgebraicMultiplicity());
        // The second value is -√2, written with four decimals.
        assertEquals("-1.4142", e[1].getEigenvalue().toLatex(auto));
    }

    @Test
    public void numberFormatModes() {
        Complex half = c("1/2"), approxHalf = Complex.approximate(0.5, 0);
        assertEquals("\\frac{1}{2}-\\frac{3}{4}i", c("1/2-3/4i").toLatex(mode(3, 0, 9)));
        assertEquals("0.5-0.75i", c("1/2-3/4i").toLatex(mode(2, 0, 9)));
        assertEquals("\\frac{1}{2}", half.toLatex(new NumberFormatModeBuilder().build()));
        assertEquals("0.5", approxHalf.toLatex(mode(4, 0, 9)));
        // An approximate value equal to a simple fraction can still be printed as that fraction,
        // depending on the mode.
        assertEquals("\\frac{1}{2}", approxHalf.toLatex(mode(3, 0, 9)));
        // 1/3 in decimal form is cut to four decimals.
        assertEquals("0.3333", c("1/3").toLatex(mode(2, 0, 9)));
        assertEquals("1\\angle 90^{\\circ}", c("i").toLatex(mode(4, 1, 9)));
        // The same i at angle π/2 ≈ 1.5708 under the other angle setting.
        assertEquals("1\\angle 1.5708", c("i").toLatex(mode(4, 1, 8)));
        assertEquals("\\left| \\begin{matrix} 1 & 2 \\\\ 3 & 4 \\end{matrix} \\right|",
                m(2, 2, "1", "2", "3", "4").toLatex(new NumberFormatModeBuilder().withMatrixEnclosures(7).build()));
    }
}
