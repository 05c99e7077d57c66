/*
 * Holds a permission name string as a constant for code to reference.
 */
package com.mimetor.baio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cube7.baio.permission.C2D_MESSAGE";
    }
}
