/*
 * Compares the running SDK level with Gingerbread, Ice Cream Sandwich and Jelly Bean; each check
 * is true on that release or later.
 */
package com.youku.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class UIUtils {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
