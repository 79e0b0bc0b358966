/*
 * Builds LaTeX for column vectors, a matrix environment inside \left( and \right): one from
 * Complex entries rendered in the given number format mode, one from placeholders x_1 to x_n. Each
 * returns a StringBuilder, so callers can keep appending.
 */
package com.garveza.linearalgebra.full.utils;

import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;

import java.util.LinkedList;

public class LatexUtils {

    public static StringBuilder getVectorLatex(LinkedList<Complex> vec, NumberFormatMode mode) {
        StringBuilder latex = new StringBuilder();
        latex.append("\n \\left");
        latex.append("(");
        latex.append("\\begin{matrix}\n ");


        for (int row = 0; row < vec.size(); row++) {
            // The last entry gets no trailing \\ row break, which would otherwise add an empty
            // row.
            if (row != vec.size() - 1) {
                latex.append(vec.get(row).toLatex(mode));
                latex.append("\\\\");
            } else {
                latex.append(vec.get(row).toLatex(mode));
            }
        }

        latex.append(" \\end{matrix}\\right");
        latex.append(")");
        latex.append("\n ");
        return latex;
    }

    public static StringBuilder getVariableVectorLatex(int rows) {
        StringBuilder latex = new StringBuilder();
        latex.append("\n \\left");
        latex.append("(");
        latex.append("\\begin{matrix}\n ");


        // Indices start at 1: rows 3 gives x_1\\x_2\\x_3, and rows 0 leaves the body empty.
        for (int row = 1; row <= rows; row++) {
            if (row != rows) {
                latex.append("x_");
                latex.append(row);
                latex.append("\\\\");
            } else {
                latex.append("x_");
                latex.append(row);
            }
        }

        latex.append(" \\end{matrix}\\right");
        latex.append(")");
        latex.append("\n ");
        return latex;
    }
}
