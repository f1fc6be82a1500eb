package com.weldanix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.weldanix.a.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Named events of the usage tracker, kept as a JSON array in the preference file
 * "TGEventStoreFile" (newest last, at most MAX_EVENTS), plus the time helpers the tracker shares.
 * Times are epoch milliseconds written as text.
 */
public class EventStore {
	private static final int MAX_EVENTS = 100;
	private static final String KEY_EVENTS = "events";
	private static final String START_PREFIX = "start|";

	private final SharedPreferences pref;

	public EventStore(Context context) {
		this.pref = context.getSharedPreferences("TGEventStoreFile", Context.MODE_PRIVATE);
	}

	public static String currentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * end minus start in ms; 0 when either is missing or unreadable, or end is before start.
	 */
	public static long durationMs(String start, String end) {
		try {
			long d = Long.parseLong(end.trim()) - Long.parseLong(start.trim());
			return d > 0 ? d : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Battery level as a whole number ("85" or "85%" gives 85); 0 for null, "" or unreadable text.
	 */
	public static long parseBattery(String battery) {
		if (battery == null) {
			return 0;
		}
		String digits = battery.replaceAll("[^0-9]", "");
		try {
			return digits.length() == 0 ? 0 : Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** Remembers when eventName/eventID began; eventEnd records it with its duration. */
	public synchronized void eventStart(String eventName, String eventID, Map<String, String> eventInfo) {
		try {
			JSONObject start = record(eventName, eventInfo);
			start.put("id", eventID);
			pref.edit().putString(START_PREFIX + eventName + "|" + eventID, start.toString()).commit();
		} catch (JSONException e) {
			Log2.log(e);
		}
	}

	public synchronized void eventEnd(String eventName, String eventID) {
		String key = START_PREFIX + eventName + "|" + eventID;
		String started = pref.getString(key, null);
		if (started == null) {
			Log2.log("TG", "eventEnd without eventStart: " + eventName + "|" + eventID);
			return;
		}
		try {
			JSONObject event = new JSONObject(started);
			String end = currentTime();
			event.put("end", end);
			event.put("duration", durationMs(event.optString("time"), end));
			pref.edit().remove(key).commit();
			append(event);
		} catch (JSONException e) {
			Log2.log(e);
		}
	}

	public synchronized void event(String eventName, Map<String, String> eventInfo) {
		try {
			append(record(eventName, eventInfo));
		} catch (JSONException e) {
			Log2.log(e);
		}
	}

	/** The recorded events as a JSON array text, e.g. [{"name":"share","time":"...","info":{...}}]. */
	public synchronized String readEventInfos() {
		return pref.getString(KEY_EVENTS, "[]");
	}

	private static JSONObject record(String eventName, Map<String, String> eventInfo) throws JSONException {
		JSONObject event = new JSONObject();
		event.put("name", eventName);
		event.put("time", currentTime());
		if (eventInfo != null) {
			event.put("info", new JSONObject(eventInfo));
		}
		return event;
	}

	private void append(JSONObject event) throws JSONException {
		JSONArray events = new JSONArray(readEventInfos());
		JSONArray kept = new JSONArray();
		for (int i = Math.max(0, events.length() + 1 - MAX_EVENTS); i < events.length(); i++) {
			kept.put(events.get(i));
		}
		kept.put(event);
		pref.edit().putString(KEY_EVENTS, kept.toString()).commit();
	}
}
