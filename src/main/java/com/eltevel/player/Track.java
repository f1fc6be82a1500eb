/*
 * Gathers per-playback statistics in static fields that all callers share, and reports them as
 * query-string fragments sent in "PLAYER_BEGIN" and "PLAYER_END" intents. init() resets the
 * counters and arms start-up timing, and onVVBegin creates the sessionID and sends the begin
 * report. play()/pause() then add up watched time, onLoadingToPlayEnd records the start-up delay,
 * and the stall and quality-switch hooks collect their own figures. onPlayEnd builds the end
 * report only once a start-up delay has been recorded since init(), and it reuses the sessionID
 * from the last onVVBegin.
 */
package com.eltevel.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.player.tools.F;
import com.youku.YKAnTracker.TrackerEvent;
import com.youku.data.SQLiteManager;
import com.youku.http.HistoryUploadThread;
import com.youku.util.Logger;

import java.util.Locale;

public class Track {
	public static String TAG = "com.adapt.youku.Track";

	/** 起始播放时间(即正在加载开始) */
	private static long loadingToPlayStartTime;
	/** 是否统计起始播放阶段 */
	public static boolean trackLoadingToPlayStart;
	/** 是否跟踪起始播放阶段 */
	public static boolean trackLoadingToPlayEnd;
	/** 播放开始(包括起始播放阶段和其正常播放阶段) */
	private static long playStartedTime = 0;
	/** 到目前位置停留时间(单位:毫秒) */
	private static long playTime;
	/** 当前阶段是否已开始播放(pause()时为false, play()时为true) */
	private static boolean stageStarted = false;
	/** 是否播放完成 */
	private static boolean isCompleted = false;

	/** 是否跟踪播放过程中的卡顿 */
    private static boolean trackPlayLoading = false;
    /** 播放过程中卡顿开始时间 */
    private static long playLoadingStartTime = 0;
    /** 播放过程中卡顿对应的播放位置 */
    private static long playLoadingPosition = 0;
    /** 播放过程中卡顿,生成的字符串. 格式为 "位置(秒),耗时(毫秒)|" */
    private static String playLoadingEvents = "";
	
	/** startPlay前耗时(单位：毫秒) */
	private static String beforeDuration;

	/** 记录选择标清切换总计的次数 */
	private static int videoQualityToSDTimes = 0;
	/** 切换到标清的时间(单位:毫秒) */
	private static long videoQualityToSDLoadingTime = 0;
	/** 记录选择高清清切换总计的次数 */
	private static int videoQualityToHDTimes = 0;
	/** 切换到高清的时间(单位:毫秒) */
	private static long videoQualityToHDLoadingTime = 0;
	/** 记录选择超清切换总计的次数 */
	private static int videoQualityToHD2Times = 0;
	/** 切换到超清的时间(单位:毫秒)*/
	private static long videoQualityToHD2LoadingTime = 0;

	/** 是否跟踪视频清晰度变化 */
	private static boolean trackChangeVideoQualtiy = false;
	/** 视频清晰度变化开始时间 */
	private static long changeVideoQualityStartTime = 0;
	/** sessionID (通过MD5加密，和时间 ID guid 有关 来生成一个ID，vvbegin的时候生成) */
	public static String sessionID;

	/** 初始化 */
	public static void init() {
		// Arming this makes the next play() start the start-up timer.
		trackLoadingToPlayStart = true;
		trackLoadingToPlayEnd = false;
		loadingToPlayStartTime = 0;
		playStartedTime = 0;
		playTime = 0;
		isCompleted = false;
		
		trackPlayLoading = false;
        playLoadingEvents = "";
		beforeDuration = "";
		stageStarted = false;

		videoQualityToSDTimes = 0;
		videoQualityToHDTimes = 0;
		videoQualityToHD2Times = 0;
		videoQualityToSDLoadingTime = 0;
		videoQualityToHDLoadingTime = 0;
		videoQualityToHD2LoadingTime = 0;

		trackChangeVideoQualtiy = false;
		changeVideoQualityStartTime = 0;

		// Also clears the delegate's playCode, so a new playback starts without the previous one's
		// code.
		MediaPlayerDelegate.playCode = null;
	}

	/** 起始播放阶段结束 */
	public static void onLoadingToPlayEnd() {
		// This runs only once after play() arms it, so later loading-ends cannot overwrite the
		// value; e.g. armed at 1000 ms and ended at 1850 ms gives "850.00".
		if (trackLoadingToPlayEnd) {
			trackLoadingToPlayEnd = false;  
            long now = System.nanoTime() / 1000000;  
            beforeDuration = String.format("%.2f", (float) (now - loadingToPlayStartTime));  
		}
	}
	
	/** 设置是否跟踪播放过程中的卡顿 */
	public static void setTrackPlayLoading(boolean track) {
        trackPlayLoading = track;
    }
    
    /** 播放过程中卡顿开始 */
    public static void onPlayLoadingStart(long sec) {
        if (! trackPlayLoading) {
            return;
        }
        playLoadingStartTime = System.nanoTime()/1000000;
        playLoadingPosition = sec;
    }
    
    /** 播放过程中卡顿结束 */
    public static void onPlayLoadingEnd() {
    	// The stall time is in milliseconds from nanoTime, and the position is converted from
    	// milliseconds to seconds, e.g. 12500 becomes 12.50; a 340 ms stall appends
    	// "12.50,340.00|".
    	if (trackPlayLoading) {
            float duration = System.nanoTime() / 1000000 - playLoadingStartTime;
            float position = playLoadingPosition/1000f; //获取的结果是毫秒
            // Stalls at position 0 or with no measurable duration are dropped, and the start time
            // and position are kept.
            if (duration <= 0 || position <=0) {
                return;
            }
            playLoadingEvents += String.format(Locale.CHINA, "%.2f", position) + ","
                    + String.format(Locale.CHINA, "%.2f", duration) + "|";
            playLoadingStartTime = 0;
            playLoadingPosition = 0;
		}
        // Tracking is switched on after every call, whatever setTrackPlayLoading set before.
        trackPlayLoading = true;
    }
	
	/** 暂停 */
	public static void pause() {
		// Adds the length of the running stage, floored at 0, to the total; if the stage was not
		// running, nothing is added.
		if (stageStarted) {
			// 当前时间(单位：毫秒) - 开始时间(单位：毫秒), 不小于0
			playTime += Math.max(System.nanoTime() / 1000000 - playStartedTime, 0);
		}
		// If start-up was still being timed, the next play() restarts that timer instead of
		// continuing it.
		if (trackLoadingToPlayEnd) {
			trackLoadingToPlayStart = true;
		}
		stageStarted = false;
	}
	
	/** 播放 */
	public static void play() {
		// Repeated play() calls keep the original stage start, so elapsed time is not lost.
		if (!stageStarted) {
			stageStarted = true;
			playStartedTime = System.nanoTime() / 1000000;
		}
		if (trackLoadingToPlayStart) {
			trackLoadingToPlayStart = false;
			trackLoadingToPlayEnd = true;
			loadingToPlayStartTime = System.nanoTime() / 1000000;
		}
	}

	/** 播放完成 */
	public static void onPlayEnd(Context context, VideoUrlInfo extraData) {
		// While start-up is still being timed (play() called but no onLoadingToPlayEnd yet),
		// nothing is reported.
		if (!trackLoadingToPlayEnd) {
			//播放中断,统计
			pause();

			//播放时间
			String duration = String.format(Locale.CHINA, "%.2f", Math.min(playTime / 1000f, 60000f));
			// playTime is cleared even when no report follows, while playLoadingEvents is only
			// cleared by init().
			playTime = 0;
			String VVEndUrl = "";
			// An empty beforeDuration means onLoadingToPlayEnd never completed since init(), so
			// the playback is not reported.
			if (!TextUtils.isEmpty(beforeDuration)) {
				VVEndUrl = ("&sessionid=" + sessionID
						+ "&id=" + extraData.getVid()
						+ "&type=end"
						+ "&duration=" + duration
						+ "&complete=" + (isCompleted ? 1 : 0)
						+ "&before_duration=" + beforeDuration);

				// 去掉结尾|
				playLoadingEvents = playLoadingEvents.trim();
                if (! playLoadingEvents.equals("")) {
                    if(playLoadingEvents.endsWith("|")) {
                        // Drops the final separator, so "12.50,340.00|3.00,80.00|" is sent as
                        // "12.50,340.00|3.00,80.00".
                        playLoadingEvents = playLoadingEvents.substring(0, playLoadingEvents.length() - 1);
                    }
                    VVEndUrl +="&play_load_events="+ playLoadingEvents;
                }

				//加入video质量切换时间
				VVEndUrl += "&play_sd_times=" + videoQualityToSDTimes + "&play_sd_duration=" + videoQualityToSDLoadingTime + ".00"
						+ "&play_hd_times=" + videoQualityToHDTimes + "&play_hd_duration=" + videoQualityToHDLoadingTime + ".00"
						+ "&play_hd2_times=" + videoQualityToHD2Times + "&play_hd2_duration=" + videoQualityToHD2LoadingTime + ".00";

				VVEndUrl += "&play_types=" + extraData.playType + "&os=Android";

				TrackerEvent.playEnd(extraData.getVid(), isCompleted, com.youku.phone.Youku.isLogined);
				// 播放历史：本地记录，登录时同步到云端（秒）
				SQLiteManager.addToPlayHistory(extraData.getVid(), null, extraData.getProgress() / 1000, extraData.getTitle(),
						extraData.getAlbumId(), extraData.getDurationMills() / 1000, extraData.getShow_videoseq() > 0 ? 1 : 0,
						extraData.getShow_videoseq());
				if (com.youku.phone.Youku.isLogined) {
					new HistoryUploadThread(extraData.getVid(), extraData.getProgress() / 1000).start();
				}

	        // The finished end string is passed through an intent to playerEnd, which sends it on.
	        Intent intent = new Intent();
				intent.setAction("PLAYER_END");
			intent.putExtra("VVEndUrl",VVEndUrl);
			Logger.d("zpy", VVEndUrl);
	                	com.youku.phone.Youku.playerEnd(intent);
			}
		}
	}

	/** 设置是否播放完成 */
	public static void setplayCompleted(boolean playComplete) {
		isCompleted = playComplete;
	}

	/** 切换清晰度开始 */
	public static void onChangeVideoQualityStart(Context ctx) {
		// The switch is counted under the quality read now: 2 counts as SD, 1 as HD, and 0 as HD2.
		// Other values count nothing but still start the timer.
		if (Profile.getVideoQuality(ctx) == 2) {
			videoQualityToSDTimes++;
		} else if (Profile.getVideoQuality(ctx) == 1) {
			videoQualityToHDTimes++;
		} else if (Profile.getVideoQuality(ctx) == 0) {
			videoQualityToHD2Times++;
		}
		trackChangeVideoQualtiy = true;
		changeVideoQualityStartTime = System.nanoTime() / 1000000;
	}

	/** 切换清晰度结束 */
	public static void onChangVideoQualityEnd(Context ctx) {
		// The elapsed time goes to the quality read at the end, which can differ from the one
		// counted at the start; e.g. a start at 5000 ms and an end at 5600 ms with quality 1 adds
		// 600 to the HD time.
		if (trackChangeVideoQualtiy) {
			trackChangeVideoQualtiy = false;
			// A start time of 0 means clear() or the setter cancelled the timing, so nothing is
			// added.
			if (changeVideoQualityStartTime != 0) {//进行了清晰度切换
				long now = System.nanoTime() / 1000000;
				long changeTime = now - changeVideoQualityStartTime;
				if (changeTime >= 0) {
					if (Profile.getVideoQuality(ctx) == 2) {//标清
						videoQualityToSDLoadingTime += changeTime;
					} else if (Profile.getVideoQuality(ctx) == 1) {//高清
						videoQualityToHDLoadingTime += changeTime;
					} else if (Profile.getVideoQuality(ctx) == 0) {//超清
						videoQualityToHD2LoadingTime += changeTime;
					}
				}
			}
		}
	}

	/** 播放开始, 生成sessionID并发送VVBegin */
	public static void onVVBegin(Context ctx, String id, String guid, String playTypes, String playCodes) {
		// 获取时间
		String date = String.valueOf(F.getTime());
		//session_id对应传输的session_id,
		sessionID = F.getMD5Str(date + id + guid);
		// Must run before onPlayEnd, because the end report reuses this sessionID.
		String VVBeginUrl = "&sessionid=" + sessionID
				+ "&id=" + id
				+ "&play_types=" + playTypes
				+ "&play_codes=" + playCodes
				+ "&type=begin"
				+ "&os=Android";
		TrackerEvent.playStart(id, playCodes, com.youku.phone.Youku.isLogined);
    
    	Intent intent = new Intent();
        intent.setAction("PLAYER_BEGIN");
        intent.putExtra("VVBeginUrl",VVBeginUrl);
		Logger.d("zpy", "VVBeginUrl : "+VVBeginUrl);
        com.youku.phone.Youku.playerBegin(intent);
	}
  
    /**
     * Cancels a pending quality switch so the next end adds no time. Counts already made stay.
     */
    public static void clear() {
		changeVideoQualityStartTime = 0;
		trackChangeVideoQualtiy = false;
	}

	public static boolean isTrackChangeVideoQualtiy() {
		return trackChangeVideoQualtiy;
	}

	public static void setTrackChangeVideoQualtiy(boolean trackChangeVideoQualtiy) {
		Track.trackChangeVideoQualtiy = trackChangeVideoQualtiy;
	}

	public static long getChangeVideoQualityStartTime() {
		return changeVideoQualityStartTime;
	}

	/**
	 * Setting 0 here makes the next onChangVideoQualityEnd skip adding time.
	 */
	public static void setChangeVideoQualityStartTime(long changeVideoQualityStartTime) {
		Track.changeVideoQualityStartTime = changeVideoQualityStartTime;
	}


}
