/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.quadatec;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quadatec.permission.C2D_MESSAGE";
    }
}
