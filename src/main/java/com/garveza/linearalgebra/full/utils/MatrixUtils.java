package com.garveza.linearalgebra.full.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garveza.linearalgebra.full.R;
import com.garveza.linearalgebra.full.model.LabeledMatrix;
import com.garveza.math.matrix.Matrix;
import com.garveza.math.numbers.Complex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class MatrixUtils {

    /**
     * @param ctx  Context of application
     * @param name Name of matrix
     * @return The matrix found with name `name` in shared preferences registry, or the default saved matrix if no such matrix
     * @throws NumberFormatException if the stored matrix could not be read
     */
    public static Matrix getMatrix(Context ctx, String name) throws NumberFormatException {
        Timber.i("Requested matrix %s", name);
        try {
            // A name with no stored entry falls back to the default matrix string rather than
            // failing.
            String savedMatrix = ctx.getSharedPreferences(ctx.getString(R.string.matrix_registry), Context.MODE_PRIVATE).getString(name, ctx.getString(R.string.saved_matrix_default));

            JSONArray arr = new JSONArray(savedMatrix);
            // The column count comes from the first row, so an empty stored array fails here and
            // is reported as NumberFormatException.
            Matrix matrix = new Matrix(arr.length(), arr.getJSONArray(0).length());

            for (int row = 0; row < arr.length(); row++) {
                for (int col = 0; col < arr.getJSONArray(row).length(); col++) {
                    matrix.set(row, col, new Complex(arr.getJSONArray(row).get(col).toString()));
                }
            }
            return matrix;
        } catch (JSONException | NumberFormatException ex) {
            Timber.w(ex);
        }
        throw new NumberFormatException("Failed to read matrix!");
    }

    /**
     * @param ctx Context of application
     * @return Array of all the matrices in the database
     */
    public static LabeledMatrix[] getAllMatrices(Context ctx) {
        String[] matrixNames = getMatrixNames(ctx);
        ArrayList<LabeledMatrix> matrices = new ArrayList<>(matrixNames.length);

        // Entries that cannot be read are deleted from both the store and the registry, so the
        // result may hold fewer matrices than there are names.
        for (String name : matrixNames) {
            try {
                matrices.add(new LabeledMatrix(name, MatrixUtils.getMatrix(ctx, name)));
            } catch (NumberFormatException e) {
                MatrixUtils.deleteMatrix(ctx, name);
            }
        }
        return matrices.toArray(new LabeledMatrix[0]);
    }

    /**
     * @param ctx    Context of application
     * @param name   Name of matrix
     * @param matrix The matrix to save
     */
    public static void saveMatrix(Context ctx, String name, Matrix matrix) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(ctx.getString(R.string.matrix_registry), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();

        JSONArray matrixJSONArray = new JSONArray();
        for (int row = 0; row < matrix.getRowCount(); row++) {
            JSONArray rowArr = new JSONArray();
            for (int col = 0; col < matrix.getColCount(); col++) {
                rowArr.put(matrix.get(row, col));
            }
            matrixJSONArray.put(rowArr);
        }

        // Separator occurrences in the name become spaces so that splitting the registry
        // string yields the name as one piece, and the matrix is stored under that same name.
        name = name.replace(ctx.getString(R.string.matrix_separator), " ");
        ed.putString(name, matrixJSONArray.toString());

        // The registry is a single string of names joined by the separator, kept in the default
        // preferences apart from the matrix store.
        SharedPreferences registryKeyPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor registryKeyEditor = registryKeyPref.edit();
        String registryKey = registryKeyPref.getString("matrix-registry-key", "");

        // Whole names are compared, so "A" is registered even when "AB" is.
        if (!AndroidUtils.contains(getMatrixNames(ctx), name)) {
            Timber.d(registryKey);
            if (!registryKey.equals("")) {
                registryKey = registryKey + ctx.getString(R.string.matrix_separator) + name;
            } else {
                registryKey = name;
            }
            registryKeyEditor.putString("matrix-registry-key", registryKey);
            registryKeyEditor.apply();
        }
        ed.apply();
    }

    /**
     * @param ctx  Context of application
     * @param name Name of matrix
     */
    public static void deleteMatrix(Context ctx, String name) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(ctx.getString(R.string.matrix_registry), Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();

        ed.remove(name);

        SharedPreferences registryKeyPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor registryKeyEditor = registryKeyPref.edit();
        String separator = ctx.getString(R.string.matrix_separator);
        // The list is rebuilt from whole names, so deleting "A" leaves "AB" as it was.
        ArrayList<String> names = new ArrayList<>(Arrays.asList(getMatrixNames(ctx)));
        names.remove(name);
        String newRegistryKey = TextUtils.join(separator, names);

        registryKeyEditor.putString("matrix-registry-key", newRegistryKey);
        registryKeyEditor.apply();
        ed.apply();
    }

    /**
     * @param vec vector to check
     * @return true if vector is a zero vector
     */
    public static boolean isZeroVector(LinkedList<Complex> vec) {
        // An empty vector counts as a zero vector.
        for (int i = 0; i < vec.size(); i++) {
            if (!vec.get(i).equals(Complex.ZERO)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param context Context
     * @return The array of matrix names in the registry
     */
    public static String[] getMatrixNames(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String registryKey = pref.getString("matrix-registry-key", "");
        Timber.d("Registry string %s", registryKey);
        // Splitting an empty string would give one empty name, so the empty registry is handled
        // before the split.
        if (registryKey.equals("")) {
            return new String[0];
        }
        return registryKey.split(context.getString(R.string.matrix_separator));
    }
}
