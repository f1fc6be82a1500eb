/*
 * Holds the category and label strings for analytics and routes button, thumbnail, drag and
 * setting-toggle events through the private trackEvent. trackEvent logs the action on a new thread
 * only when isTrackerReady returns true, and as shown it returns false. startNewSession loads
 * ANALYTICS_ID from the default shared preferences when it is still null or empty.
 */
package com.eltevel.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.tools.F;
import com.youku.util.Logger;

public class Tracker {

	// 播放器
	public static final String CATEGORY_PLAYER = "播放器";
	// 播放器拖动
	public static final String CATEGORY_DRAGS = "拖动";
	// 缩略图点击
	public static final String LABEL_THUMBNAIL = "缩略图";
	// 按钮点击
	public static final String LABEL_BUTTON = "按钮";
	//语言
	public static final String CATEGORY_PLAY_LANGUAGE = "语言";
	// 跳片头片尾
	public static final String CATEGORY_PLAY_SKIP_HEAD_AND_TAIL = "跳片头片尾";

	public static final String LABEL_DRAG = "拖动";

	public static final String CATEGORY_HOME = "首页";

	public static final String CATEGORY_CHANNEL = "频道";
	/* 点击 */
	public static final String CATEGORY_CLICKS = "点击";
	/* 视频详情 */
	public static final String CATEGORY_DETAIL = "详情";
	/* 上传视频 */
	public static final String CATEGORY_UPLOAD = "上传";
	/* 播放历史 */
	public static final String CATEGORY_PLAY_HISTORY = "播放历史";
	/* 始终连播 */
	public static final String CATEGORY_ALWAYS_COUTINUE_PLAY = "始终连播";
	/**
	 * Stays empty until startNewSession reads it from preferences.
	 */
	public static String ANALYTICS_ID = "";

	/**
	 * The value passed by the public trackEvent for every event.
	 */
	private static final int TRACKER_VALUE = 1;
	private static final int PERIOD_SECOND = 20;


	/**
	 * 事件统计
	 * 
	 * @param eventCategory
	 *            必填 事件所属哪个类别
	 * @param eventAction
	 *            必填 事件中具体的关键字
	 * @param eventlabel
	 *            选填
	 * @param value
	 *            事件值
	 */
	private static void trackEvent(String eventCategory, String eventAction,
			String eventlabel, int value) {
		// Copied into a final local so the anonymous Thread can use it.
		final String action = eventAction;

		if (isTrackerReady()) {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Logger.d("Tracker", action);
				}
			};
			thread.start();
		}
	}

	/**
	 * Every public helper comes through this overload, so all events carry TRACKER_VALUE.
	 */
	public static void trackEvent(String eventCategory, String eventAction,
			String eventlabel) {
		trackEvent(eventCategory, eventAction, eventlabel, TRACKER_VALUE);
	}

	private static boolean isTrackerReady() {
		return false;
	}

	/**
	 * 计算统计
	 * 
	 * @param pageView
	 *            页面名称
	 */
	public static void trackPageView(String pageView) {
		isTrackerReady();
	}

	/**
	 * 事件中计算关键字按钮按下统计
	 * @param eventCategory 必填 事件所属哪个类别
	 * @param eventAction 必填 事件中具体的关键字
	 */

	public static void trackBtnClick(String eventCategory, String eventAction) {
		// All button helpers share LABEL_BUTTON and differ only in category.
		trackEvent(eventCategory, eventAction, LABEL_BUTTON);
	}

	/**
	 * 首页点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackHomeBtn(String eventAction) {
		trackBtnClick(CATEGORY_HOME, eventAction);
	}

	/**
	 * 详情点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackDetailBtn(String eventAction) {
		trackBtnClick(CATEGORY_DETAIL, eventAction);
	}
	/**
	 * 上传点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackUploadBtn(String eventAction) {
		trackBtnClick(CATEGORY_UPLOAD, eventAction);
	}

	/**
	 * 播放历史点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackPlayHistoryBtn(String eventAction) {
		trackBtnClick(CATEGORY_PLAY_HISTORY, eventAction);
	}

	/**
	 * 播放器点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackPlayerBtn(String eventAction) {
		trackBtnClick(CATEGORY_PLAYER, eventAction);
	}

	/**
	 * 缩略图点击
	 * @param eventAction 事件中具体的关键字
	 */
	public static void trackThumbnailClick(String eventCategory,
			String eventAction) {
		// Unlike the button helpers, the caller picks the category here.
		trackEvent(eventCategory, eventAction, LABEL_THUMBNAIL);
	}

	public static void trackDrag(String eventCategory, String eventAction) {
		trackEvent(eventCategory, eventAction, LABEL_DRAG);
	}

	public static void trackPlayerDrag(String eventAction) {
		trackDrag(CATEGORY_PLAYER, eventAction);
	}

	/**
	 * 新建会话，读取ANALYTICS_ID
	 * @param context
	 */
	public static void startNewSession(Context context) {
		// Any exception is swallowed, so a failed read leaves ANALYTICS_ID as it was.
		try {
			// Preferences are read only while the ID is null or empty, so a loaded ID is kept for
			// later sessions.
			if (F.isNull(ANALYTICS_ID)) {
				// ANALYTICS_ID
				SharedPreferences serverPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				ANALYTICS_ID = serverPrefs.getString("ANALYTICS_ID", "");
			}
			F.isNull(ANALYTICS_ID);
		} catch (Exception e) {
			// 捕获异常
		}
	}

	public static void stopSession() {

	}
	
	/**
	 * 始终连播 点击统计
	 * @param context
	 */
	public static void trackAlwaysCoutinuePlayBtn(Context context) {
		// Play mode 1 is reported as "on"; every other value is reported as "off".
		if (Profile.getPlayMode(context) == 1) {
			trackBtnClick(CATEGORY_PLAYER, "始终连播打开");
		}else{
			trackBtnClick(CATEGORY_PLAYER, "始终连播关闭");
		}
	}

	/**
	 * 跳过片头片尾 动作统计
	 */
	public static void trackPlaySkipHeadAndTailBtn() {
		// Reports the current skip setting, so it should be called after the toggle has been
		// applied.
		if (Profile.isSkipHeadAndTail()) {
			trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾打开");
		} else {
			trackBtnClick(CATEGORY_PLAYER, "跳过片头片尾关闭");
		}
	}

	public static void trackPlayLanguageBtn() {
		trackBtnClick(CATEGORY_PLAYER, "语言");
	}
}
