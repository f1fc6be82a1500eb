package com.weldanix.a;

import android.util.Log;

/**
 * Logging of the usage tracker: messages only while enabled, exceptions always.
 */
public final class Log2 {
	private static boolean enabled = false;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void log(Exception e) {
		Log.e("TG", String.valueOf(e), e);
	}
}
