package com.youku.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.phone.Youku;
import com.youku.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Play (VV) reports that could not be sent when they happened, e.g. while playing a cached video
 * without a network. saveVV keeps the report's full URL; sendVV sends the kept ones again.
 */
public class OfflineStatistics {
	private static final String TAG = "OfflineStatistics";
	private static final String PREFS = "offline_statistics";
	private static final String KEY_VV = "vv";
	private static final int TIMEOUT = 15000;

	private static boolean sending = false;

	/**
	 * Keeps url (a complete VV report request) for the next sendVV.
	 */
	public static synchronized void saveVV(String url) {
		if (url == null || url.length() == 0 || Youku.context == null) {
			return;
		}
		List<String> urls = load(Youku.context);
		urls.add(url);
		store(Youku.context, urls);
	}

	/**
	 * Sends every kept report (HTTP GET) on a background thread; those the server accepts are
	 * dropped, the rest stay for the next call.
	 */
	public void sendVV() {
		final Context context = Youku.context;
		final List<String> urls;
		synchronized (OfflineStatistics.class) {
			if (context == null || sending) {
				return;
			}
			urls = load(context);
			if (urls.isEmpty()) {
				return;
			}
			sending = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> sent = new ArrayList<String>();
				for (String url : urls) {
					if (get(url)) {
						sent.add(url);
					}
				}
				synchronized (OfflineStatistics.class) {
					List<String> left = load(context);
					for (String url : sent) {
						left.remove(url);
					}
					store(context, left);
					sending = false;
				}
				Logger.d(TAG, "VV resent: " + sent.size() + " of " + urls.size());
			}
		}, TAG).start();
	}

	private static boolean get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			Logger.e(TAG, "sendVV " + url, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static List<String> load(Context context) {
		List<String> urls = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(prefs(context).getString(KEY_VV, "[]"));
			for (int i = 0; i < array.length(); i++) {
				urls.add(array.getString(i));
			}
		} catch (JSONException e) {
			Logger.e(TAG, "load", e);
		}
		return urls;
	}

	private static void store(Context context, List<String> urls) {
		prefs(context).edit().putString(KEY_VV, new JSONArray(urls).toString()).commit();
	}
}
