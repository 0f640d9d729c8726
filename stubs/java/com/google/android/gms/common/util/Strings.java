// Stand-in for the Google Play services string helper that MainActivity.getDeviceName calls.
package com.google.android.gms.common.util;

public class Strings {
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
