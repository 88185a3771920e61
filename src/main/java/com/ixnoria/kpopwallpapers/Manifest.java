/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ixnoria.kpopwallpapers;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixnoria.kpopwallpapers.permission.C2D_MESSAGE";
    }
}
