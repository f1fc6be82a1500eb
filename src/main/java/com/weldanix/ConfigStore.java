package com.weldanix;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.YKAnTracker.http.UrlContainer;

/**
 * Settings of the usage tracker, kept in the preference file "TGConfigStoreFile"; a missing entry
 * reads as its default.
 */
public class ConfigStore {
	public static final String KEY_SAMPLE_INTERVAL = "sampleInterval";
	public static final String KEY_TIMER_PERIOD = "timerPeriod";
	public static final String KEY_SESSION_INTERVAL = "sessionInterval";
	public static final String KEY_RECEIVE_URL = "receiveUrl";

	private final SharedPreferences pref;

	public ConfigStore(Context context) {
		this.pref = context.getSharedPreferences("TGConfigStoreFile", Context.MODE_PRIVATE);
	}

	/** Milliseconds of foreground time added per sample. */
	public long getSampleInterval() {
		return pref.getLong(KEY_SAMPLE_INTERVAL, 60000L);
	}

	/** Milliseconds between two foreground checks. */
	public long getTimerPeriod() {
		return pref.getLong(KEY_TIMER_PERIOD, 5000L);
	}

	/** Minutes in the background after which a return counts as a new session. */
	public int getSessionInterval() {
		return pref.getInt(KEY_SESSION_INTERVAL, 30);
	}

	/** Where usage reports go; by default on the statistics server. */
	public String getReceiveUrl() {
		return pref.getString(KEY_RECEIVE_URL, UrlContainer.getHost() + "/tg/receive");
	}
}
