/*
 * Repeats the same C2D_MESSAGE permission constant under the resources package.
 */
package com.zaltatia.VegasDollarSlots.resources;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.zaltatia.VegasDollarSlots.permission.C2D_MESSAGE";
    }
}
