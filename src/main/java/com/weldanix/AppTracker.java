/*
 * Records app usage across launches in a SharedPreferences file and exposes it to JavaScript,
 * along with custom key-value storage and event calls, through @JavascriptInterface methods.
 * onAppLaunch loads the previous run's start and end times, running seconds, battery readings and
 * foreground count into fields. It then deletes those keys, stores a new start time and starts a
 * Timer that runs AppTrackerTask. The task updates the shared fields bAppForeground,
 * foregroundCount, preBackgroundTime and runningTimeSeconds and writes them back through setPref.
 * onAppTerminate saves the end-of-run values and cancels the timer, so values written by one run
 * are read by the next launch.
 */
package com.weldanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.weldanix.a.Log2;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class AppTracker extends TrackerBase {
	
	/**
	 * Meta-data key that getAppPublishChannel reads from the application's manifest info.
	 */
	public static final String PublishChannel_Key = "PublishChannel";
	public static final String IsAppRunBeforeFlag = "isAppRunBefore";
	
	String strAppId = null;
	Context context = null;
	private Timer timer = null;
	
	/**
	 * Both come from ConfigStore. AppTrackerTask samples once every sampleIntervalMs /
	 * timerPeriodMs ticks; for example, 60000 and 5000 give one sample every 12 ticks.
	 */
	long sampleIntervalMs;
	long timerPeriodMs;
	/**
	 * Foreground seconds added by the task. Nothing in this class resets it, so a relaunch on the
	 * same instance continues from the old total.
	 */
	long runningTimeSeconds = 0;
	boolean bAppForeground = false;
	int foregroundCount = 0;
	/**
	 * Time the app last went to the background, empty until the first foreground-to-background
	 * change. The task measures the session gap from it.
	 */
	String preBackgroundTime = "";

	/**
	 * These hold "0" until onAppLaunch replaces them with stored strings. A missing key yields ""
	 * rather than "0".
	 */
	private String lastStartTime = "0";
	private String lastEndTime = "0";
	private String lastRunningTime = "0";
	private String lastStartBattery = "0";
	private String lastEndBattery = "0";
	private String lastWasteBattery = "0";
	private String appOpenCount = "0";

	private SharedPreferences pref = null;
	private FailUrlStore failUrlStore = null;
	ConfigStore configStore = null;
	private EventStore eventStore = null;

	public AppTracker(Context context) {
		this.context = context;
		
		this.pref = context.getSharedPreferences("TGInfoStoreFile", Context.MODE_PRIVATE);
		this.failUrlStore = new FailUrlStore(context, "TGFailUrlStoreFile");
		this.configStore = new ConfigStore(context);
		this.eventStore = new EventStore(context);
		
		this.sampleIntervalMs = this.configStore.getSampleInterval();
		this.timerPeriodMs = this.configStore.getTimerPeriod();
	}

	final public void onAppLaunch(final String strAppID) {
		this.strAppId = strAppID;
		Log2.log("TG", "onAppLaunch() in");
		
		// get before run message
		this.lastStartTime = this.getPref("last-RunningTime|start");
		this.lastEndTime = this.getPref("last-RunningTime|end");
		this.lastRunningTime = this.getPref("last-RunningTime");
		this.lastStartBattery = this.getPref("last-WasteBattery|start");
		this.lastEndBattery = this.getPref("last-WasteBattery|end");
		// Start reading minus end reading; for example, a start that parses to 80 and an end that
		// parses to 65 give "15".
		this.lastWasteBattery = EventStore.parseBattery(this.lastStartBattery) - EventStore.parseBattery(this.lastEndBattery) + "";
		this.appOpenCount = this.getPref("app-fore-count");
		
		// clear before run message
		removePref("last-RunningTime|start");
		removePref("last-RunningTime|end");
		removePref("last-RunningTime");
		removePref("last-WasteBattery|start");
		removePref("last-WasteBattery|end");
		removePref("last-WasteBattery");
		removePref("app-fore-count");
		
		Log2.log("TG", "lastStartTime:" + this.lastStartTime
				+ ",lastEndTime:" + this.lastEndTime
				+ ",lastRunningTime:" + this.lastRunningTime
				+ ",lastStartBattery:" + this.lastStartBattery 
				+ ",lastEndBattery:" + this.lastEndBattery 
				+ ",lastWasteBattery:" + this.lastWasteBattery 
				+ ",lastAppForeCount:" + this.appOpenCount
		);
		
		// set this running message
		EventStore.currentTime();
		this.setPref("last-RunningTime|start", EventStore.currentTime());
		
		// A timer is created only when none exists. A repeated launch without a terminate keeps
		// the running timer, and the new task is never scheduled.
		try {
			TimerTask task = new AppTrackerTask(this);
			if (timer == null) {
				timer = new Timer();
				// The first run comes after 10 seconds, then one run every timerPeriodMs.
				timer.schedule(task, 10000L, this.timerPeriodMs);
			}
		} catch (Exception e) {
			Log2.log(e);
		}
	}
	
	final public void onAppTerminate() {
		Log2.log("TG", "onAppTerminate() in");
		
		// set this running message
		this.setPref("last-RunningTime|end", EventStore.currentTime());
		this.setPref("last-RunningTime", this.runningTimeSeconds + "");
		long currentBattery = EventStore.parseBattery(this.getPref("last-WasteBattery|start")) - EventStore.parseBattery(null);
		this.setPref("last-WasteBattery", currentBattery + "");
		// Android's putString with a null value removes the key, so the next launch reads "" for
		// the end battery.
		this.setPref("last-WasteBattery|end", null);
		// Cancelling and then nulling the timer lets a later onAppLaunch build a new Timer; a
		// cancelled Timer cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	final public void saveFailUrl(final String url) {
		this.failUrlStore.saveFailUrl(url, 0);
	}
	
	final public String getReceiveTGUrl() {
		return this.configStore.getReceiveUrl();
	}
	
	//
	// JS Interface Methods
	//
	
	@JavascriptInterface
	final public String getAppPublishChannel() {
		// Returns "" if the lookup throws, for example when there is no meta-data bundle.
		// Prefixing "" turns a missing key's null into the string "null".
		String strAppPublishChannel = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			strAppPublishChannel = info.metaData.getString(PublishChannel_Key);
			strAppPublishChannel = "" + strAppPublishChannel;
		} catch (Exception e) {
			Log2.log(e);
		}
		return strAppPublishChannel;
	}
	
	@JavascriptInterface
	final public boolean isAppRunBefore() {
        // parseBoolean is true only for "true", ignoring case, so a missing key ("") gives false.
        return Boolean.parseBoolean(getPref(IsAppRunBeforeFlag));
	}
	
	@JavascriptInterface
	final public void setAppRunBefore(boolean runBefore) {
		setPref(IsAppRunBeforeFlag, runBefore+"");
	}
	
	@JavascriptInterface
	final public String getRunningTime() {
		return this.lastRunningTime;
	}
	
	@JavascriptInterface
	final public String getStartTime() {
		return this.lastStartTime;
	}
	
	@JavascriptInterface
	final public String getEndTime() {
		return this.lastEndTime;
	}
	
	@JavascriptInterface
	final public String getWasteBattery() {
		return this.lastWasteBattery;
	}
	
	@JavascriptInterface
	final public String getStartBattery() {
		return this.lastStartBattery;
	}
	
	@JavascriptInterface
	final public String getEndBattery() {
		return this.lastEndBattery;
	}
	
	@JavascriptInterface
	final public String getCurrentBattery() {
		return null;
	}
	
	@JavascriptInterface
	final public String getAppOpenCount() {
		return this.appOpenCount;
	}

	@JavascriptInterface
	final public void setCustomValue(String id, String name, String value) {
		// Stored under id + ":" + name, so id "a" and name "b" use key "a:b", in the same file as
		// the tracker's own keys.
		this.setPref(id + ":" + name, value);
	}

	@JavascriptInterface
	final public String getCustomValue(String id, String name) {
		return this.getPref(id + ":" + name);
	}

	@JavascriptInterface
	final public void onOperactionStart(String name, String value) {
		this.setPref(name + ":" + value + "|start", EventStore.currentTime());
	}

	@JavascriptInterface
	final public void onOperactionEnd(String name, String value) {
		// For name "n" and value "v", the end time goes to "n:v|end" and the duration in
		// milliseconds goes to "n:v". The start was saved under "n:v|start" by onOperactionStart.
		String key = name + ":" + value;
		String end = EventStore.currentTime();
		this.setPref(key + "|end", end);
		String start = this.getPref(key + "|start");
		long duration = EventStore.durationMs(start, end);
		this.setPref(key, duration + "");
	}

	@JavascriptInterface
	final public String getOperactionDuration(String name, String value) {
		// Returns the stored duration string, or "" when nothing was saved.
		String durationKey = name + ":" + value;
		return this.getPref(durationKey);
	}
	
	@JavascriptInterface
	final public void setOperactionDuration(String name, String value, double newDuration) {
		String durationKey = name + ":" + value;
		// A double concatenates with a fraction, so 1500 is stored as "1500.0", while
		// onOperactionEnd stores a long as "1500".
		this.setPref(durationKey, newDuration + "");
	}
	
	@JavascriptInterface
	final public void eventStart(final String eventName, final String eventID, final Map<String, String> eventInfo) {
		this.eventStore.eventStart(eventName, eventID, eventInfo);
	}
	
	@JavascriptInterface
	final public void eventEnd(final String eventName, final String eventID) {
		this.eventStore.eventEnd(eventName, eventID);
	}
	
	@JavascriptInterface
	final public void event(final String eventName, final Map<String, String> eventInfo) {
		this.eventStore.event(eventName, eventInfo);
	}
	
	@JavascriptInterface
	final public String readEventInfos() {
		return this.eventStore.readEventInfos();
	}
	
	
	//
	// preference helpers
	//
	
	final void setPref(String key, String value) {
		// Package-private so AppTrackerTask can write. commit writes synchronously, on the timer
		// thread when the task calls it.
		SharedPreferences.Editor editor = this.pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private String getPref(String key) {
		return this.pref.getString(key, "");
	}
	
	private void removePref(String key) {
		SharedPreferences.Editor editor = this.pref.edit();
		editor.remove(key);
		editor.commit();
	}
	
}
