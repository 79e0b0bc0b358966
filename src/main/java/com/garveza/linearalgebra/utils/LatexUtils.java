/*
 * Builds LaTeX for column vectors in round brackets, either from Complex entries or as the
 * unknowns x_1 to x_n, and returns a StringBuilder.
 */
package com.garveza.linearalgebra.utils;

import com.garveza.linearalgebra.math.Complex;

import java.util.LinkedList;

public class LatexUtils {

    public static StringBuilder getVectorLatex(LinkedList<Complex> vector, boolean decimal)
    {

        StringBuilder returnString = new StringBuilder();
        returnString.append("\n \\left").append("(").append("\\begin{matrix}\n ");

        for (int i = 0; i < vector.size(); i++)
        {
            // The row break \\ goes only between entries, so entries a and b give a\\b with no
            // trailing break; an empty list gives an empty matrix.
            if (i != vector.size()-1)
                returnString.append(vector.get(i).toLatex(decimal)).append("\\\\");
            else
                returnString.append(vector.get(i).toLatex(decimal));
        }
        returnString.append(" \\end{matrix}\\right").append(")").append("\n ");

        return returnString;
    }

    public static StringBuilder getVariableVectorLatex(int num)
    {

        StringBuilder returnString = new StringBuilder();
        returnString.append("\n \\left").append("(").append("\\begin{matrix}\n ");

        // Indices start at 1: num = 3 gives x_1\\x_2\\x_3, and num below 1 gives no entries.
        for (int i = 1; i <= num; i++)
        {
            if (i != num)
                returnString.append("x_").append(i).append("\\\\");
            else
                returnString.append("x_").append(i);
        }
        returnString.append(" \\end{matrix}\\right").append(")").append("\n ");

        return returnString;
    }

}
