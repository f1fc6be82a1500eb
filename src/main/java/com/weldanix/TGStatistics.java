package com.weldanix;

import android.content.Context;

import com.weldanix.a.Log2;

/**
 * Entry point of the usage tracker: one per application, owning the AppTracker of the running
 * session. A launch after terminate (or the first) starts a new AppTracker, with its own counters,
 * foreground state and timer; the next launch reads back the figures the ended one stored.
 */
public final class TGStatistics {
	private static TGStatistics instance;

	private final Context context;
	private AppTracker appTracker;

	private TGStatistics(Context context) {
		this.context = context;
	}

	public static synchronized TGStatistics getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new TGStatistics(app);
		}
		return instance;
	}

	public void setLogEnabled(boolean enable) {
		Log2.setEnabled(enable);
	}

	public synchronized void onAppLaunch(String appKey) {
		if (appTracker == null) {
			appTracker = new AppTracker(context);
		}
		appTracker.onAppLaunch(appKey);
	}

	public synchronized void onAppTerminate() {
		if (appTracker != null) {
			appTracker.onAppTerminate();
			appTracker = null;
		}
	}
}
