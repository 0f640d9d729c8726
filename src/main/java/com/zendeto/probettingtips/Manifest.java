/*
 * Exposes the app's custom message permission name as a string constant.
 */
package com.zendeto.probettingtips;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zendeto.probettingtips.permission.C2D_MESSAGE";
    }
}
