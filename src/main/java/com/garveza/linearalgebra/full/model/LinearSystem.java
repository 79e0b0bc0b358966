/*
 * Presents one augmented matrix as a linear system and formats its solution set as LaTeX. The
 * input string splits off the last column as the right-hand side. The result writes the first
 * solution vector without a coefficient and each later non-zero vector scaled by a numbered λ. It
 * then names those λ as complex parameters in a second display block. An empty list from the
 * library produces a localized message instead of a formula.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.utils.LatexUtils;
import com.garveza.linearalgebra.full.utils.MatrixUtils;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;
import com.garveza.math.utils.NumberFormatMode;

import java.util.LinkedList;

public class LinearSystem extends Operation {


    LinearSystem(Context context, Matrix... operands) {
        super(context, operands);
    }

    @Override
    public String getName() {
        return context.getString(R.string.linear_system_name);
    }

    @Override
    public String getInputLabel() {
        return context.getString(R.string.input);
    }

    @Override
    public String getInputString(NumberFormatMode mode) {
        // The last column of the augmented matrix is the right-hand side
        return "$$" +
                operands[0].removeColumn(operands[0].getColCount() - 1).toLatex(mode) +
                LatexUtils.getVariableVectorLatex(operands[0].getColCount() - 1) +
                "=" +
                LatexUtils.getVectorLatex(operands[0].getColumn(operands[0].getColCount() - 1), mode) +
                "$$";
    }

    @Override
    public String getOutputLabel() {
        return context.getString(R.string.linear_system_name);
    }

    @Override
    public String getResultString(NumberFormatMode mode) {
        // The library returns a list of vectors; an empty list is taken to mean the system has no
        // solution.
        LinkedList<LinkedList<Complex>> solutions = operands[0].linearSystemSolution();
        if (!solutions.isEmpty()) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append("$$");
            resultBuilder.append(LatexUtils.getVariableVectorLatex(operands[0].getColCount() - 1));
            resultBuilder.append("=");
            // Holds the subscript of the next parameter, so after the loop it is one more than the
            // number of λ written; 1 means none were used. Example: vectors [p, 0, d1, d2] give
            // p+λ_1 d1+λ_2 d2, and lambdaCount ends at 3.
            int lambdaCount = 1;
            // Marks where the right side begins, so the plus check can tell whether any vector has
            // been written yet. If the first vector is zero and more follow, it is dropped and the
            // sum starts with λ_1 and no plus.
            int start = resultBuilder.length();
            for (int i = 0; i < solutions.size(); i++) {
                // Zero vectors are skipped unless they are the only solution
                if (!MatrixUtils.isZeroVector(solutions.get(i)) || (i == 0 && solutions.size() == 1)) {
                    // A plus goes before every written vector but the first.
                    if (resultBuilder.length() != start) {
                        resultBuilder.append("+");
                    }
                    // Only the vector at index 0 is written bare. Subscripts come from
                    // lambdaCount, not i, so they stay consecutive even when zero vectors are
                    // skipped.
                    if (i != 0) {
                        resultBuilder.append("λ_");
                        resultBuilder.append(lambdaCount);
                        lambdaCount++;
                    }
                    resultBuilder.append(LatexUtils.getVectorLatex(solutions.get(i), mode));
                }
            }
            resultBuilder.append("$$");
            resultBuilder.append(" $$");
            // List the free parameters used above
            for (int i = 1; i < lambdaCount; i++) {
                if (i != 1) {
                    resultBuilder.append(", λ_");
                    resultBuilder.append(i);
                } else {
                    resultBuilder.append("λ_");
                    resultBuilder.append(i);
                }
            }
            // The domain is added only when at least one parameter was written, giving e.g. "λ_1,
            // λ_2 \in \mathbb{C}".
            if (lambdaCount != 1) {
                resultBuilder.append(" \\in \\mathbb{C}");
            }
            resultBuilder.append("$$");
            return resultBuilder.toString();
        } else {
            return context.getString(R.string.linear_system_no_solutions);
        }
    }

    @Override
    public String getExceptionString() {
        return null;
    }

    @Override
    public int getNumOperands() {
        return 1;
    }
}
