/*
 * Builds one instance of each operation over a shared operand array and finds an operation by its
 * localized display name. The names returned by getOperationNames are the keys that
 * getOperationByName expects.
 */
package com.garveza.linearalgebra.full.model;

import android.content.Context;

import com.garveza.math.matrix.Matrix;

public class Operations {


    private final Operation[] operations;

    private Operations(Operation[] operations) {
        this.operations = operations;
    }

    /**
     * Every operation gets the same operands whatever its getNumOperands says. The caller must
     * supply two matrices before using an operation that reads operands[1], such as multiplication
     * or subtraction.
     */
    public static Operations with(Context context, Matrix... operands) {
        Operation[] operations = {
                new Addition(context, operands),
                new Subtraction(context, operands),
                new MatrixMultiplication(context, operands),
                new MatrixPower(context, operands),
                new ScalarMultiplication(context, operands),
                new Determinant(context, operands),
                new Transpose(context, operands),
                new Inverse(context, operands),
                new ReducedRowEchelon(context, operands),
                new Rank(context, operands),
                new LinearSystem(context, operands),
                new Image(context, operands),
                new Kernel(context, operands),
                new Eigen(context, operands),
                new LUDecomposition(context, operands),
        };
        return new Operations(operations);
    }

    /**
     * Names come back in construction order, which fixes the order in which they are listed.
     */
    public String[] getOperationNames() {
        String[] result = new String[operations.length];
        for (int i = 0; i < operations.length; i++) {
            result[i] = operations[i].getName();
        }
        return result;
    }

    /**
     * Linear search on getName, so the first match wins: if two operations shared a localized
     * name, the later one could never be returned. A name that matches none throws
     * IllegalArgumentException.
     */
    public Operation getOperationByName(String name) {
        for (Operation operation : operations) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        throw new IllegalArgumentException("No operation with given name found!");
    }
}
