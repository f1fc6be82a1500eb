/*
 * Holds the launcher's read and write settings permission names as string constants inside a
 * nested permission class.
 */
package com.eltevel.x86;

public final class Manifest {
    public static final class permission {
        public static final String READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";
        public static final String WRITE_SETTINGS =
                "com.android.launcher.permission.WRITE_SETTINGS";
    }
}
