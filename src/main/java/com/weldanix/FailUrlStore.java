package com.weldanix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Report URLs that could not be delivered, each with its count of failed attempts, kept in their
 * own preference file until they are sent again.
 */
public class FailUrlStore {
	private final SharedPreferences pref;

	public FailUrlStore(Context context, String prefsName) {
		this.pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void saveFailUrl(String url, int failCount) {
		pref.edit().putInt(url, failCount).commit();
	}
}
