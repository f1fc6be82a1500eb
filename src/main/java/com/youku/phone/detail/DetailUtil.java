package com.youku.phone.detail;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.Collection;

public class DetailUtil {

	private static final String TAG = "DetailUtil";

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void showFailedMsg(String msg) {
		Util.showTips(msg);
	}

	/** One of Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/** The audio language last chosen in the player, "" when none. */
	public static String readCachedLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
	}

	/** The download format last chosen on the cache tab. */
	public static String readCachedFormat(Context context) {
		return Youku.getPreference("Cache_Format");
	}

	/**
	 * The screen held landscape: [1] status bar height (top), [2] side bar width, [3] bottom bar
	 * height, [4] height, [5] width in pixels; [0] is the density in dpi.
	 */
	public static int[] readLandScreen() {
		DisplayMetrics dm = Youku.context.getResources().getDisplayMetrics();
		return screen(Math.max(dm.widthPixels, dm.heightPixels),
				Math.min(dm.widthPixels, dm.heightPixels), dm.densityDpi);
	}

	/** The screen held portrait, laid out as readLandScreen. */
	public static int[] readPortScreen() {
		DisplayMetrics dm = Youku.context.getResources().getDisplayMetrics();
		return screen(Math.min(dm.widthPixels, dm.heightPixels),
				Math.max(dm.widthPixels, dm.heightPixels), dm.densityDpi);
	}

	private static int[] screen(int width, int height, int dpi) {
		Resources res = Youku.context.getResources();
		int statusBar = 0;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBar = res.getDimensionPixelSize(id);
		}
		return new int[] { dpi, statusBar, 0, 0, height, width };
	}

	/**
	 * Reads the "items" of a series-list reply, the same items the episode tabs read:
	 * {itemCode, title, video_stage}. The episode number is also the cell text. Items without an
	 * itemCode are left out.
	 */
	public static Collection<DetailVideoSeriesList> getJsonDetailSeriesList(JSONArray items) {
		ArrayList<DetailVideoSeriesList> list = new ArrayList<DetailVideoSeriesList>();
		if (items == null) {
			return list;
		}
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item == null || isEmpty(getJsonValue(item, "itemCode"))) {
				continue;
			}
			int stage = getJsonInt(item, "video_stage");
			list.add(new DetailVideoSeriesList(getJsonValue(item, "itemCode"), getJsonValue(item,
					"title"), stage, String.valueOf(stage)));
		}
		return list;
	}

	/** The int at key, 0 when missing or not a number. */
	public static int getJsonInt(JSONObject obj, String key) {
		try {
			return obj == null ? 0 : obj.getIntValue(key);
		} catch (Exception e) {
			Logger.e(TAG, "getJsonInt " + key, e);
			return 0;
		}
	}

	/** The text at key, "" when missing. */
	public static String getJsonValue(JSONObject obj, String key) {
		String value = obj == null ? null : obj.getString(key);
		return value == null ? "" : value;
	}
}
