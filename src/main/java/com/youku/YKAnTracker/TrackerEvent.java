package com.youku.YKAnTracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Static entry points of the statistics module. Each call builds the event's ids and type code and
 * hands it to BaseTracker, which stores it for the timed upload or sends it at once.
 */
public class TrackerEvent {
	static final String APP_START = "A1001";
	static final String APP_EXIT = "A1002";
	static final String APP_BACK_TO_FRONT = "A1004";
	static final String PAGE_START = "A1005";
	static final String PAGE_EXIT = "A1006";
	static final String NET_REQUEST = "A1007";
	static final String NET_RESPONSE = "A1008";
	static final String PLAY_START = "A2002";
	static final String PLAY_RESUME = "A2004";
	static final String PLAY_END = "A2005";
	static final String CUSTOM = "A3001";

	/** Open pages and pending requests: the exit or response record reuses the id of its start. */
	private static final Map<String, String> pageIds = new HashMap<String, String>();
	private static final Map<String, String> netIds = new HashMap<String, String>();
	private static String playId;

	/**
	 * Starts the statistics session: device facts, the database, the usage tracker.
	 */
	public static void startNewSession(Context context, String appId, String guid, String uuid,
			String appName, String appver) {
		BaseTracker.Apptype type = "tudou".equalsIgnoreCase(appName) ? BaseTracker.Apptype.TUDOU
				: BaseTracker.Apptype.YOUKU;
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		BaseTracker.startNew(type, app, appId, guid, uuid, appName, appver);
	}

	/** Ends what startNewSession began; without a started session there is nothing to end. */
	public static void stopSession() {
		if (BaseTracker.context == null) {
			return;
		}
		BaseTracker.stopTimer();
	}

	public static void start(boolean isLogin) {
		BaseTracker.appEvent(APP_START, isLogin);
	}

	public static void exit(boolean isLogin) {
		BaseTracker.appEvent(APP_EXIT, isLogin);
	}

	public static void backToFront(boolean isLogin) {
		BaseTracker.appHomeKeyBack(APP_BACK_TO_FRONT, isLogin);
	}

	public static synchronized void pageStart(String pageName, boolean isLogin) {
		String id = newId();
		pageIds.put(pageName, id);
		BaseTracker.pageEvent(id, PAGE_START, pageName, isLogin);
	}

	public static synchronized void pageExit(String pageName, boolean isLogin) {
		String id = pageIds.remove(pageName);
		BaseTracker.pageEvent(id != null ? id : newId(), PAGE_EXIT, pageName, isLogin);
	}

	public static synchronized void netRequest(String uri, boolean isLogin) {
		String id = newId();
		netIds.put(uri, id);
		BaseTracker.netEvent(id, NET_REQUEST, uri, isLogin);
	}

	public static synchronized void netResponse(String uri, String code, boolean isLogin) {
		String id = netIds.remove(uri);
		BaseTracker.netEvent(id != null ? id : newId(), NET_RESPONSE, uri, code, isLogin);
	}

	public static void tracker(String name, String pageName, String target, boolean isLogin) {
		BaseTracker.tracker(newId(), name, CUSTOM, pageName, target, isLogin);
	}

	/** A new play: every later record of this play carries its id. */
	public static synchronized void playStart(String vid, String playCodes, boolean isLogin) {
		playId = newId();
		BaseTracker.playEvent(playId, PLAY_START, vid, playCodes, isLogin);
	}

	/** The user pressed play on a paused video. */
	public static synchronized void playButton(String vid, String playCode, boolean isLogin) {
		if (playId == null) {
			playId = newId();
		}
		BaseTracker.playEvent(playId, PLAY_RESUME, vid, playCode, isLogin);
	}

	public static synchronized void playEnd(String vid, boolean completed, boolean isLogin) {
		BaseTracker.playEndEvent(playId != null ? playId : newId(), PLAY_END, vid, completed, isLogin);
		playId = null;
	}

	private static String newId() {
		return UUID.randomUUID().toString();
	}
}
