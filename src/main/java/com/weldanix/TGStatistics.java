package com.weldanix;

import android.content.Context;

import com.weldanix.a.Log2;

/**
 * Entry point of the usage tracker: one per process, owning the AppTracker that records launch and
 * terminate figures, runs the foreground timer and restarts the session after a long absence.
 */
public final class TGStatistics {
	private static TGStatistics instance;

	private final AppTracker appTracker;

	private TGStatistics(Context context) {
		this.appTracker = new AppTracker(context);
	}

	public static synchronized TGStatistics getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new TGStatistics(app != null ? app : context);
		}
		return instance;
	}

	public void setLogEnabled(boolean enable) {
		Log2.setEnabled(enable);
	}

	public void onAppLaunch(String appKey) {
		appTracker.onAppLaunch(appKey);
	}

	public void onAppTerminate() {
		appTracker.onAppTerminate();
	}
}
