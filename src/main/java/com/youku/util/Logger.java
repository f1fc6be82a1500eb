/*
 * Wraps android.util.Log. The d and v calls are dropped while DEBUG is false; the e calls always
 * log. Messages pass through String.valueOf, so a null message prints as "null".
 */
package com.youku.util;

import android.util.Log;

/**
 * 日志输出，统一走 android.util.Log；不带 tag 的调用使用 TAG。
 */
public class Logger {

	public static final String TAG = "Youku";

	public static boolean DEBUG = true;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		// A null throwable logs an empty message; otherwise its getMessage is used, and null
		// prints as "null".
		Log.e(tag, tr == null ? "" : String.valueOf(tr.getMessage()), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
