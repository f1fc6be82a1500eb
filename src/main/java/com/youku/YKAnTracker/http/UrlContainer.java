package com.youku.YKAnTracker.http;

import com.youku.util.NetUtils;

/**
 * Statistics server addresses. Every address is built on HOST, which starts as the system property
 * api.base (the app's API root) or else the app's mobile API host; setHost points all of them at
 * another server (for instance a local one).
 */
public class UrlContainer {
	private static String HOST = System.getProperty("api.base", NetUtils.FORMAL_HOST);

	/** Zipped batch of stored records (multipart upload). */
	public static String POSTFILE;
	/** A single record sent at once (JSON POST). */
	public static String EVENT;

	static {
		setHost(HOST);
	}

	public static synchronized void setHost(String host) {
		HOST = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
		POSTFILE = HOST + "/stat/upload";
		EVENT = HOST + "/stat/event";
	}

	public static String getHost() {
		return HOST;
	}
}
