/*
 * Formats the eigen analysis of one matrix: getResultString obtains an EigenDto from eigen(),
 * prints the characteristic polynomial, then one block per eigenvalue with its algebraic
 * multiplicity. Exact eigenvalues also get their eigenspace written as a sum of basis vectors with
 * λ coefficients, while inexact ones are marked with an approximation sign and followed only by a
 * line break.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.utils.LatexUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.EigenDto;
import com.garveza.math.utils.NumberFormatMode;

import java.util.LinkedList;

public class Eigen extends Operation {

    Eigen(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.eigen_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.selected_matrix);
    }

    @Override
    public String getInputString(NumberFormatMode numberFormatMode) {
        return "$$"+ operands[0].toLatex(numberFormatMode) +"$$";
    }

    @Override
    public String getExceptionString() {
        return context.getString(R.string.eigenvalues_not_defined);
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.eigen_name);
    }

    @Override
    public String getResultString(NumberFormatMode numberFormatMode) {
        EigenDto eigenDto = operands[0].eigen();
        String charPol = eigenDto.getCharPol().toLatex(numberFormatMode);

        com.garveza.math.matrix.Eigen[] eigens = eigenDto.getEigens();
        StringBuilder eigen = new StringBuilder();
        for( com.garveza.math.matrix.Eigen e: eigens ){
            // print algebraic multiplicity and eigen value
            eigen.append("eigenvalue: \\(")
                 .append(e.isExact() ? "" : "\\approx ")
                 .append(e.getEigenvalue().toLatex(numberFormatMode)).append("\\) ")
                 .append(" <br/> ")
                 .append("algebraic multiplicity: ").append(e.getAlgebraicMultiplicity()).append(" <br/> ");
            // print eigenspace if possible
            if(e.isExact()) {
                eigen.append("Eigenspace:");
                eigen.append("$$");
                LinkedList<LinkedList<Complex>> basis = e.getEigenspace();
                int i = 1;
                // start marks where the sum begins, so a "+" goes before every printed term except
                // the first, even when earlier vectors were skipped.
                int start = eigen.length();
                for (int j = 0; j < basis.size(); j++) {
                    // A zero vector is skipped unless it is the only vector in the basis; for
                    // example, basis [0, v, w] prints λ_1 v + λ_2 w.
                    if(MatrixUtils.isZeroVector(basis.get(j)) && !(j == 0 && basis.size() == 1)) {
                        continue;
                    }
                    if (eigen.length() != start) {
                        eigen.append("+");
                    }
                    // The vector at index 0 is printed without a coefficient, and later ones get
                    // λ_1, λ_2 and so on, numbered by i, which advances only for printed vectors.
                    if (j != 0){
                        eigen.append("\u03bb_").append(i);
                        i++;
                    }
                    eigen.append(LatexUtils.getVectorLatex(basis.get(j), numberFormatMode));
                }
                eigen.append("$$");
            } else {
                eigen.append(" <br/> ");
            }
        }

        // The characteristic polynomial label and its display block come first, followed by the
        // text for each eigenvalue.
        return context.getString(R.string.characteristic_polynomial) + "$$" + charPol + "$$" + eigen.toString();
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
