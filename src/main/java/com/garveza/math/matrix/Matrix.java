package com.garveza.math.matrix;

import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.EigenDto;
import com.garveza.math.utils.NumberFormatMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Matrix of exact complex numbers. Only set changes a matrix: every operation returns a new one
 * and leaves the receiver as it was. Operations that are undefined for the operands throw
 * UnsupportedOperationException.
 */
public class Matrix {
    private final Complex[][] a;
    private final int rows;
    private final int cols;

    /** A zero matrix. */
    public Matrix(int rows, int cols) {
        if (rows < 0 || cols < 0) {
            throw new IllegalArgumentException("Negative size");
        }
        this.rows = rows;
        this.cols = cols;
        a = new Complex[rows][cols];
        for (Complex[] row : a) {
            Arrays.fill(row, Complex.ZERO);
        }
    }

    /**
     * Entries in row-major order, each read by Complex(String).
     *
     * @throws NumberFormatException    for a malformed entry
     * @throws ArithmeticException      for an entry with a zero denominator
     * @throws IllegalArgumentException if there are not rows * cols entries
     */
    public Matrix(String[] entries, int rows, int cols) {
        this(rows, cols);
        if (entries.length != rows * cols) {
            throw new IllegalArgumentException("Expected " + rows * cols + " entries, got " + entries.length);
        }
        for (int k = 0; k < entries.length; k++) {
            a[k / cols][k % cols] = new Complex(entries[k]);
        }
    }

    private Matrix(Complex[][] a) {
        this.a = a;
        rows = a.length;
        cols = rows == 0 ? 0 : a[0].length;
    }

    public static Matrix identity(int n) {
        Matrix m = new Matrix(n, n);
        for (int i = 0; i < n; i++) {
            m.a[i][i] = Complex.ONE;
        }
        return m;
    }

    public Complex get(int row, int col) {
        return a[row][col];
    }

    public void set(int row, int col, Complex value) {
        a[row][col] = value;
    }

    public int getRowCount() {
        return rows;
    }

    public int getColCount() {
        return cols;
    }

    private Complex[][] entries() {
        Complex[][] copy = new Complex[rows][];
        for (int i = 0; i < rows; i++) {
            copy[i] = a[i].clone();
        }
        return copy;
    }

    private void requireSquare(String operation) {
        if (rows != cols) {
            throw new UnsupportedOperationException(operation + " needs a square matrix");
        }
    }

    private void requireSameSize(Matrix m) {
        if (rows != m.rows || cols != m.cols) {
            throw new UnsupportedOperationException("Matrix sizes differ");
        }
    }

    public Matrix add(Matrix m) {
        requireSameSize(m);
        Complex[][] r = entries();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                r[i][j] = r[i][j].add(m.a[i][j]);
            }
        }
        return new Matrix(r);
    }

    public Matrix subtract(Matrix m) {
        return add(m.multiply(Complex.ONE.negate()));
    }

    /** @throws UnsupportedOperationException if this has not as many columns as m has rows */
    public Matrix multiply(Matrix m) {
        if (cols != m.rows) {
            throw new UnsupportedOperationException("Columns of the left differ from rows of the right");
        }
        Matrix r = new Matrix(rows, m.cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < m.cols; j++) {
                Complex sum = Complex.ZERO;
                for (int k = 0; k < cols; k++) {
                    sum = sum.add(a[i][k].multiply(m.a[k][j]));
                }
                r.a[i][j] = sum;
            }
        }
        return r;
    }

    public Matrix multiply(Complex scalar) {
        Complex[][] r = entries();
        for (Complex[] row : r) {
            for (int j = 0; j < cols; j++) {
                row[j] = row[j].multiply(scalar);
            }
        }
        return new Matrix(r);
    }

    /**
     * Square only; 0 gives the identity and a negative exponent the inverse's power (so a singular
     * matrix throws).
     */
    public Matrix power(int exponent) {
        requireSquare("Power");
        long e = exponent;
        Matrix base = e < 0 ? inverse() : this, result = identity(rows);
        for (e = Math.abs(e); e > 0; e >>= 1) {
            if ((e & 1) == 1) {
                result = result.multiply(base);
            }
            if (e > 1) {
                base = base.multiply(base);
            }
        }
        return result;
    }

    /** Gaussian elimination with row exchanges. */
    public Complex det() {
        requireSquare("Determinant");
        Complex[][] m = entries();
        Complex det = Complex.ONE;
        for (int k = 0; k < rows; k++) {
            int p = k;
            while (p < rows && m[p][k].isZero()) {
                p++;
            }
            if (p == rows) {
                return Complex.ZERO;
            }
            if (p != k) {
                Complex[] t = m[p];
                m[p] = m[k];
                m[k] = t;
                det = det.negate();
            }
            det = det.multiply(m[k][k]);
            for (int i = k + 1; i < rows; i++) {
                Complex f = m[i][k].divide(m[k][k]);
                for (int j = k; j < cols; j++) {
                    m[i][j] = m[i][j].subtract(f.multiply(m[k][j]));
                }
            }
        }
        return det;
    }

    public Matrix transpose() {
        Matrix r = new Matrix(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                r.a[j][i] = a[i][j];
            }
        }
        return r;
    }

    /** @throws UnsupportedOperationException if not square or singular */
    public Matrix inverse() {
        requireSquare("Inverse");
        Complex[][] m = new Complex[rows][];
        for (int i = 0; i < rows; i++) {
            m[i] = Arrays.copyOf(a[i], 2 * cols);
            Arrays.fill(m[i], cols, 2 * cols, Complex.ZERO);
            m[i][cols + i] = Complex.ONE;
        }
        List<Integer> pivots = reduce(m);
        if (pivots.size() < rows || (rows > 0 && pivots.get(rows - 1) != rows - 1)) {
            throw new UnsupportedOperationException("Singular matrix");
        }
        Complex[][] r = new Complex[rows][];
        for (int i = 0; i < rows; i++) {
            r[i] = Arrays.copyOfRange(m[i], cols, 2 * cols);
        }
        return new Matrix(r);
    }

    /** Reduced row echelon form. */
    public Matrix rref() {
        Complex[][] m = entries();
        reduce(m);
        return new Matrix(m);
    }

    public int rank() {
        return reduce(entries()).size();
    }

    /**
     * Gauss-Jordan elimination in place.
     *
     * @return the pivot columns, in row order
     */
    private static List<Integer> reduce(Complex[][] m) {
        int rows = m.length, cols = rows == 0 ? 0 : m[0].length, r = 0;
        List<Integer> pivots = new ArrayList<>();
        for (int c = 0; c < cols && r < rows; c++) {
            int p = r;
            while (p < rows && m[p][c].isZero()) {
                p++;
            }
            if (p == rows) {
                continue;
            }
            Complex[] t = m[p];
            m[p] = m[r];
            m[r] = t;
            Complex pivot = m[r][c];
            for (int j = c; j < cols; j++) {
                m[r][j] = m[r][j].divide(pivot);
            }
            for (int i = 0; i < rows; i++) {
                Complex f = m[i][c];
                if (i != r && !f.isZero()) {
                    for (int j = c; j < cols; j++) {
                        m[i][j] = m[i][j].subtract(f.multiply(m[r][j]));
                    }
                }
            }
            pivots.add(c);
            r++;
        }
        return pivots;
    }

    /** A new matrix without column col. */
    public Matrix removeColumn(int col) {
        if (col < 0 || col >= cols) {
            throw new IndexOutOfBoundsException("No column " + col);
        }
        Matrix r = new Matrix(rows, cols - 1);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols - 1; j++) {
                r.a[i][j] = a[i][j < col ? j : j + 1];
            }
        }
        return r;
    }

    public LinkedList<Complex> getColumn(int col) {
        LinkedList<Complex> column = new LinkedList<>();
        for (int i = 0; i < rows; i++) {
            column.add(a[i][col]);
        }
        return column;
    }

    /**
     * Solves the augmented system whose last column is the right-hand side: a particular solution
     * first, then one direction vector per free variable; an empty list when there is no solution.
     */
    public LinkedList<LinkedList<Complex>> linearSystemSolution() {
        if (cols == 0) {
            throw new UnsupportedOperationException("No right-hand side");
        }
        int n = cols - 1;
        Complex[][] m = entries();
        List<Integer> pivots = reduce(m);
        LinkedList<LinkedList<Complex>> result = new LinkedList<>();
        if (pivots.contains(n)) {
            return result;
        }
        Complex[] particular = new Complex[n];
        Arrays.fill(particular, Complex.ZERO);
        for (int k = 0; k < pivots.size(); k++) {
            particular[pivots.get(k)] = m[k][n];
        }
        result.add(new LinkedList<>(Arrays.asList(particular)));
        result.addAll(nullSpace(m, pivots, n));
        return result;
    }

    /** One vector per free column among the first n columns of a reduced matrix. */
    private static List<LinkedList<Complex>> nullSpace(Complex[][] m, List<Integer> pivots, int n) {
        List<LinkedList<Complex>> basis = new ArrayList<>();
        for (int free = 0; free < n; free++) {
            if (pivots.contains(free)) {
                continue;
            }
            Complex[] v = new Complex[n];
            Arrays.fill(v, Complex.ZERO);
            v[free] = Complex.ONE;
            for (int k = 0; k < pivots.size(); k++) {
                v[pivots.get(k)] = m[k][free].negate();
            }
            basis.add(new LinkedList<>(Arrays.asList(v)));
        }
        return basis;
    }

    /** Basis of the column space: the pivot columns of this matrix; empty for a zero matrix. */
    public LinkedList<LinkedList<Complex>> image() {
        LinkedList<LinkedList<Complex>> basis = new LinkedList<>();
        for (int p : reduce(entries())) {
            basis.add(getColumn(p));
        }
        return basis;
    }

    /** Basis of the null space; a single zero vector when it is trivial. */
    public LinkedList<LinkedList<Complex>> kernel() {
        Complex[][] m = entries();
        LinkedList<LinkedList<Complex>> basis = new LinkedList<>(nullSpace(m, reduce(m), cols));
        if (basis.isEmpty()) {
            basis.add(new Matrix(cols, 1).getColumn(0));
        }
        return basis;
    }

    /** Characteristic polynomial and eigenvalues; square only. */
    public EigenDto eigen() {
        requireSquare("Eigenvalues");
        return Eigen.of(this);
    }

    /**
     * {L, U} with L unit lower-triangular, U upper-triangular and this = LU.
     *
     * @throws UnsupportedOperationException if not square or if row exchanges would be needed
     */
    public Matrix[] luDecomposition() {
        requireSquare("LU decomposition");
        Complex[][] u = entries(), l = identity(rows).a;
        for (int k = 0; k < rows; k++) {
            for (int i = k + 1; i < rows; i++) {
                if (u[i][k].isZero()) {
                    continue;
                }
                if (u[k][k].isZero()) {
                    throw new UnsupportedOperationException("LU decomposition needs row exchanges");
                }
                Complex f = u[i][k].divide(u[k][k]);
                l[i][k] = f;
                for (int j = k; j < cols; j++) {
                    u[i][j] = u[i][j].subtract(f.multiply(u[k][j]));
                }
            }
        }
        return new Matrix[]{new Matrix(l), new Matrix(u)};
    }

    /** "\left( \begin{matrix} a & b \\ c & d \end{matrix} \right)" with the mode's enclosure. */
    public String toLatex(NumberFormatMode mode) {
        StringBuilder sb = new StringBuilder("\\left").append(mode.getLeftEnclosure()).append(" \\begin{matrix} ");
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                sb.append(j > 0 ? " & " : "").append(a[i][j].toLatex(mode));
            }
            sb.append(i < rows - 1 ? " \\\\ " : "");
        }
        return sb.append(" \\end{matrix} \\right").append(mode.getRightEnclosure()).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Matrix && cols == ((Matrix) o).cols && Arrays.deepEquals(a, ((Matrix) o).a);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.deepHashCode(a) + cols;
    }

    @Override
    public String toString() {
        return Arrays.deepToString(a);
    }
}
