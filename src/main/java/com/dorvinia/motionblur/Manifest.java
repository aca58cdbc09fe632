/*
 * Holds this package's C2D_MESSAGE permission name as a string constant.
 */
package com.dorvinia.motionblur;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorvinia.motionblur.permission.C2D_MESSAGE";
    }
}
