/*
 * Holds app-wide settings in static fields: fixed flags and identifiers, a version key and a list
 * of device strings. OS_VER and VER have no initializer, so they read as null until some code
 * assigns them.
 */
package com.youku.config;

import android.os.Environment;

public class Profile {

    public static final boolean isTestHost = false;

    public static String OS_VER;

    public static String VER;

    public static String VER_KEY = "android_general";

    /**
     * Computed once when the class loads, from the external storage root plus a youku folder, and
     * ends in a slash so a file name can be appended directly.
     */
    public static String APK_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/youku/";

    public static final String Wireless_pid = "YOUR_WIRELESS_PID";

    public static final boolean Debug = false;

    /**
     * Fixed list of device strings; letter case differs between entries, so it matters to any
     * exact comparison.
     */
    public static final String[] MODEL_BLACK_LIST = new String[] {
            "HTC_HTC Bee", "HTC_HTC Salsa C510e", "HTC_HERO200",
            "HTC_HTC Legend", "htc_A3380", "unknown_MeiYi G11 Rhyme",
            "ainol_NOVO7PALADIN", "HUAWEI_C8800", "HUAWEI_HUWEI T8100",
            "HUAWEI_HUAWEI T8300", "HUAWEI_SONIC", "YuLong_D530",
            "YuLong_D539", "YuLong_D5800", "YuLong_N950",
            "unknown_Lenovo A60", "Motorola_A1680", "Motorola_ME600",
            "MOTOROLA_MT620", "motorola_XT301", "FIH_Motorola-XT502",
            "motorola_XT710", "Samsung_GT-I5508", "Samsung_SCH-i559",
            "Samsung_GT-I5700", "samsung_SCH-i569", "Sony Ericsson_E16i",
            "Sony Ericsson_X10i", "Sony Ericsson_X11i", "unknown_W606",
            "telechips_SmartQT7", "ZTE_ZTE-C N880", "ZTE_ZTE-C N600+",
            "ZTE_ZTE-C N606", "ZTE_ZTE-C R750", "ZTE_ZTE-T U880"
    };

}
