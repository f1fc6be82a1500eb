package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small helpers of the statistics module: encoding, hashing, screen size, its own preference file
 * and zipping the upload file.
 */
public class F {
	private static final String PREFS = "YKAnTracker";

	/**
	 * URL-encodes str in lower case; null or "" gives "".
	 */
	public static String URLEncoder(String str) {
		return com.eltevel.player.tools.F.URLEncoder(str);
	}

	/**
	 * 32 lower-case hex digits of the MD5 of str (UTF-8); "" if it cannot be computed.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Value stored under key in the module's preference file, "" if none.
	 */
	public static String getPreference(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Writes the file at srcPath into a new zip at zipPath as its single entry, named entryName.
	 */
	public static void zipFile(String srcPath, String entryName, String zipPath) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
		InputStream in = new FileInputStream(srcPath);
		try {
			zip.putNextEntry(new ZipEntry(entryName));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				zip.write(buf, 0, n);
			}
			zip.closeEntry();
		} finally {
			in.close();
			zip.close();
		}
	}
}
