/*
 * Keeps a log string under "LOGSTRING" in a private SharedPreferences file of its own, cached in
 * strLog, and also stores strings and booleans by key. clear, ReadSharedPreferences and
 * setSharedPreferences use the static shared and editor, which initSharedPreferences creates on
 * first use. WriteSharedPreferences and getBooleanSharedPreferences open their own handles
 * instead. Any exception is swallowed, and reads fall back to "" or false.
 */
package com.eltevel.player.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.youku.util.Logger;

public class SaveLog {

	public static SharedPreferences shared;
	public static SharedPreferences.Editor editor;
	public final static String SHARD_TAG = "com.youku.player.savelog";
	public static String strLog;
	public static String Log_Exception;

	public static void clear(Context con) {
		try {
			// The cached fields are reset too, so that a later getLogState goes back to the file,
			// which is now empty.
			strLog = "";
			Log_Exception = "";
			initSharedPreferences(con);
			editor.clear();
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static void initSharedPreferences(Context con) {
		if (null == shared) {
			shared = con.getSharedPreferences(SHARD_TAG, Activity.MODE_PRIVATE);
		}
		if (null == editor) {
			editor = shared.edit();
		}
	}

	public static void WriteSharedPreferences(Context con, String AttrName,
			String AttrString) {
		try {
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG,
					Activity.MODE_PRIVATE);
			// Each call to edit() returns a new editor, so this commit sends only this one string
			// and not any pending changes on the static editor.
			SharedPreferences.Editor editor = user.edit();
			editor.putString(AttrName, AttrString);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static String ReadSharedPreferences(Context con, String AttrName) {
		String Result = "";
		try {
			initSharedPreferences(con);
			Result = shared.getString(AttrName, "");
		} catch (Exception ex) {
		}
		return Result;
	}

	public static void setSharedPreferences(Context con, String AttrName,
			boolean AttrBoolean) {
		try {
			initSharedPreferences(con);
			editor.putBoolean(AttrName, AttrBoolean);
			editor.commit();
		} catch (Exception ex) {
		}
	}

	public static boolean getBooleanSharedPreferences(Context con,
			String AttrName) {
		boolean Result = false;
		try {
			SharedPreferences shared = con.getSharedPreferences(SHARD_TAG,
					Activity.MODE_PRIVATE);
			Result = shared.getBoolean(AttrName, false);
		} catch (Exception ex) {
		}
		return Result;
	}

	public static String getLogState(Context con) {
		if (F.isNull(strLog))
			return ReadSharedPreferences(con, "LOGSTRING");
		else
			return strLog;
	}

	public static void addLogState(Context con, String LogState) {
		Logger.d("addLog:" + LogState);
		// When F.isNull(strLog) holds, the log is reloaded from the file, so appending continues
		// the stored text instead of starting from the field alone.
		if (F.isNull(strLog)) {
			strLog = ReadSharedPreferences(con, "LOGSTRING");
		}
		// Example: with "x" stored, adding "y" writes back "x/ny"; the full string is rewritten
		// each time.
		strLog = (String) (strLog + "/n" + LogState);
		WriteSharedPreferences(con, "LOGSTRING", strLog);

	}
}
