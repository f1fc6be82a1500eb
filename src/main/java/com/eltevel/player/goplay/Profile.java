package com.eltevel.player.goplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.youku.phone.Youku;

/**
 * Player settings shared by the whole process. Values the user chooses are kept in the default
 * preferences, under "play_mode", "video_quality", "skip_head" and "video_type", and read from
 * there; the fields hold the last value read or set.
 */
public class Profile {

	/** The system player. */
	public static final int PLAYER_DEFAULT = 0;
	/** The app's own segment player. */
	public static final int PLAYER_OUR = 1;

	/**
	 * Where playback was started: 0 pad layout, 1 from the app's own screens, 2 from a tudou://
	 * link, 3 finish the screen when the video ends.
	 */
	public static int from = 1;

	public static int playerType = PLAYER_DEFAULT;

	/** Language code the user picked last, or null for the video's own language. */
	public static String langCode;

	/** 0 super (HD2), 1 high (HD), 2 standard (SD), 4 1080p. */
	public static int videoQuality = 2;

	/** 1 play the next video, 2 stop at the end, 3 repeat the video. */
	private static int playMode = 3;

	private static Boolean skipHeadAndTail;

	/** Stream format code: 4 for 3gphd, 5 for flv. 0 until set. */
	private static int videoFormat;

	private static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			context = Youku.context;
		}
		return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getPlayMode(Context context) {
		SharedPreferences sp = getPrefs(context);
		if (sp != null) {
			playMode = sp.getInt("play_mode", 3);
		}
		return playMode;
	}

	public static void setPlayMode(int mode) {
		playMode = mode;
		SharedPreferences sp = getPrefs(null);
		if (sp != null) {
			sp.edit().putInt("play_mode", mode).commit();
		}
	}

	public static int getVideoQuality(Context context) {
		SharedPreferences sp = getPrefs(context);
		if (sp != null) {
			videoQuality = sp.getInt("video_quality", 2);
		}
		return videoQuality;
	}

	public static void setVideoQuality(int quality) {
		videoQuality = quality;
		SharedPreferences sp = getPrefs(null);
		if (sp != null) {
			sp.edit().putInt("video_quality", quality).commit();
		}
	}

	/**
	 * The preference "skip_head" (on when never saved); without a context the last value set.
	 */
	public static boolean isSkipHeadAndTail() {
		SharedPreferences sp = getPrefs(null);
		if (sp != null) {
			skipHeadAndTail = sp.getBoolean("skip_head", true);
		}
		return skipHeadAndTail == null || skipHeadAndTail;
	}

	public static void setSkipHeadAndTail(boolean skip) {
		skipHeadAndTail = skip;
		SharedPreferences sp = getPrefs(null);
		if (sp != null) {
			sp.edit().putBoolean("skip_head", skip).commit();
		}
	}

	/**
	 * The saved format, or 5 (flv) on high-end devices and 4 (3gphd) on the others when none was
	 * saved.
	 */
	public static int getVideoFormat() {
		if (videoFormat == 0) {
			SharedPreferences sp = getPrefs(null);
			int saved = sp == null ? 0 : sp.getInt("video_type", 0);
			videoFormat = saved != 0 ? saved : (Youku.isHighEnd ? 5 : 4);
		}
		return videoFormat;
	}

	/**
	 * Format 5 plays through the app's own player, any other format through the system one.
	 */
	public static void setVideoType_and_PlayerType(int videoType, Context context) {
		videoFormat = videoType;
		playerType = videoType == 5 ? PLAYER_OUR : PLAYER_DEFAULT;
		SharedPreferences sp = getPrefs(context);
		if (sp != null) {
			sp.edit().putInt("video_type", videoType).commit();
		}
	}
}
