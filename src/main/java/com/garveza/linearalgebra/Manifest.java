/*
 * Exposes one permission name string, prefixed with the full application id.
 */
package com.garveza.linearalgebra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garveza.linearalgebra.full.permission.C2D_MESSAGE";
    }
}
