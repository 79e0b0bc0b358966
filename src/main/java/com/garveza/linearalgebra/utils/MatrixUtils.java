/*
 * Stores matrices in the default shared preferences, each as a JSON array of rows keyed by its
 * name, and holds a few number helpers. saveMatrix writes that form, getMatrix reads it back by
 * parsing each element as a Complex, and deleteMatrix drops the key. gcd and mod are BigInteger
 * helpers, and isZeroVector tests a list of Complex values.
 */
package com.garveza.linearalgebra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garveza.linearalgebra.R;
import com.garveza.linearalgebra.math.Complex;
import com.garveza.linearalgebra.math.Matrix;

import java.math.BigInteger;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class MatrixUtils
{

    public static BigInteger gcd(BigInteger a, BigInteger b)
    {

        // Euclid's algorithm: once either argument is zero, the other is the answer. gcd(12, 8)
        // calls gcd(8, 4), then gcd(4, 0), which gives 4. Checking for zero first also keeps mod
        // from getting a zero divisor, which BigInteger.mod rejects.
        if (a.equals(BigInteger.ZERO) || b.equals(BigInteger.ZERO))
            return a.add(b);
        else
            return gcd(b, mod(a, b));
    }

    /**
     * The remainder takes the sign of a: mod(-7, 3) gives -1 and mod(7, -3) gives 1.
     */
    public static BigInteger mod(BigInteger a, BigInteger b)
    {
        if (a.compareTo(BigInteger.ZERO) < 0 && a.compareTo(BigInteger.ZERO) < 0)
            return a.abs().mod(b.abs()).negate();

        else if (a.compareTo(BigInteger.ZERO) < 0)
            return a.abs().mod(b).negate();

        else if (b.compareTo(BigInteger.ZERO) < 0)
            return a.mod(b.abs());

        else
            return a.mod(b);
    }

    public static Matrix getMatrix(String key, Context context) throws JSONException
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key falls back to the saved_matrix_default string resource.
        String stringArray = prefs.getString(key, context.getString(R.string.saved_matrix_default));
        JSONArray jsonArray = new JSONArray(stringArray);

        // The column count comes from the first row, so an empty array throws JSONException here.
        Matrix returnMatrix = new Matrix(jsonArray.length(), jsonArray.getJSONArray(0).length());

        for (int i = 0; i < jsonArray.length(); i++)
        {
            for (int j = 0; j < jsonArray.getJSONArray(i).length(); j++)
            {
                // Each element is parsed from its string form, so the stored text must be accepted
                // by the Complex constructor.
                Complex element = new Complex(jsonArray.getJSONArray(i).get(j).toString());
                returnMatrix.set(i, j, element);
            }
        }

        return returnMatrix;
    }

    public static void saveMatrix(String key, Matrix matrix, Context context) throws JSONException
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Convert matrix to JSONArray
        JSONArray matrixJsonArray = new JSONArray();
        for(int i = 0; i < matrix.getRowCount(); i++)
        {
            JSONArray rowJsonArray = new JSONArray();
            for(int j = 0; j < matrix.getColCount(); j++)
                rowJsonArray.put(matrix.get(i, j));   // Add element to row

            matrixJsonArray.put(rowJsonArray);      // Add finished row to matrix
        }

        editor.putString(key, matrixJsonArray.toString());  // Save matrix
        // apply() writes in the background and reports no failure.
        editor.apply();
    }

    public static void deleteMatrix(Context context, String name)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removing an absent key changes nothing.
        prefs.edit().remove(name).apply();
    }

    public static boolean isZeroVector(LinkedList<Complex> complexes)
    {
        // An empty list counts as a zero vector.
        for (int i = 0; i < complexes.size(); i++)
        {
            if (!complexes.get(i).equals(Complex.ZERO))
                return false;
        }
        return true;

    }
}
