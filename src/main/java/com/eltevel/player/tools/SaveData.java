/*
 * Stores strings and booleans by key in one private SharedPreferences file, and keeps a log string
 * under "Log_State" that is also cached in the static Log_State field. The static user and editor
 * are created lazily by initSharedPreferences, which clear, ReadSharedPreferences and
 * setSharedPreferences call first. Every accessor swallows exceptions, so a failure shows up only
 * as "" or false.
 */
package com.eltevel.player.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {
	public static String Log_State;
	public static String Log_Exception;
	public static SharedPreferences user;
	public static SharedPreferences.Editor editor;
	public static final String SHARD_TAG = "com.youku.player";

	/**
	 * Each handle is created only while it is null, so the Context passed on the first call opens
	 * the file handle that later calls keep using.
	 */
	public static void initSharedPreferences(Context con) {
		if (null == user) {
			user = con.getSharedPreferences(SHARD_TAG, Activity.MODE_PRIVATE);
		}
		if (null == editor) {
			editor = user.edit();
		}
	}

	public static void clear(Context con) {
		try {
			Log_State = "";
			Log_Exception = "";
			initSharedPreferences(con);
			// This removes every key in the file, not only the log.
			editor.clear();
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static String getLogState(Context con) {
		if (F.isNull(Log_State))
			return ReadSharedPreferences(con, "Log_State");
		else
			return Log_State;
	}

	public static void addLogState(Context con, String LogState) {
		F.out(LogState);
		// The file is read only when F.isNull(Log_State) holds, so the new entry is appended to
		// the stored text.
		if (F.isNull(Log_State)) {
			Log_State = ReadSharedPreferences(con, "Log_State");
		}
		// Example: with "a" stored, adding "b" gives "a/nb", and the whole string is written back.
		Log_State = (String) (Log_State + "/n" + LogState);
		WriteSharedPreferences(con, "Log_State", Log_State);

	}

	public static void WriteSharedPreferences(Context con, String AttrName,
			String AttrString) {
		try {
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG,
					Activity.MODE_PRIVATE);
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
			Result = user.getString(AttrName, "");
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
			SharedPreferences user = con.getSharedPreferences(SHARD_TAG,
					Activity.MODE_PRIVATE);
			Result = user.getBoolean(AttrName, false);
		} catch (Exception ex) {
		}
		return Result;
	}
}
