/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.norrebex.norrebex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norrebex.norrebex.permission.C2D_MESSAGE";
    }
}
