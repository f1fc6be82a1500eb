/*
 * Describes one play-history entry and derives resume state from it. totalTime is kept in
 * milliseconds while lvt is in seconds, so each check first divides totalTime by 1000. An entry
 * with 60 seconds or less remaining counts as watched, and parseLocalPlayHistory builds entries
 * from local VideoInfo records.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.youku.phone.Youku;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideo {
	public String showid;
	public String title; // 视频标题
	public String vcode;
	public String itemCode; // id
	public String picUrl; // 图片
	public int stage;
	public Youku.Type type;
	public int isstage;
	public int totalTime; // 总时长
	public int lvt; // 历史播放进度

	public int done; // 播放状态 0：半途 其他：播放完毕
	public long lastupdate;
	public boolean isCached;
	public int hwclass;
	public String hwclassStr;

	public static final int Time = 1; // 判断续播还是看完时的时间单位
	public String pointStr;

	/**
	 * Returns the cached text if it is set; otherwise it builds played/total, e.g. lvt 90 and
	 * totalTime 600000 pass 90 and 600 to Util.formatTime.
	 */
	public String getPointStr() {
		if (!TextUtils.isEmpty(pointStr)) {
			return pointStr;
		}
		pointStr = Util.formatTime(lvt) + "/" + Util.formatTime(totalTime/1000);
		return pointStr;
	}

	public void setPointStr(String pointStr) {
		this.pointStr = pointStr;
	}

	public int playtype; // 0 为续播 1为看完 2为看完且分集

	/**
	 * An unfinished entry with totalTime 0 stays resumable; otherwise the remaining seconds
	 * decide, e.g. 1800000 ms and lvt 1750 leave 50, which gives 1.
	 */
	public int getPlaytype() {
		if (done == 0) {
			// 剩余时长在60秒之内视为看完
			if (totalTime == 0) {
				playtype = 0;
			} else if ((totalTime / 1000 - lvt) / Time <= 60) {
				playtype = 1;
			} else {
				playtype = 0;
			}
		} else {
			if (isstage == 0) {
				playtype = 1;
			} else {
				playtype = 2;
			}
		}
		return playtype;
	}

	/**
	 * 返回此视频是否已播放完毕
	 */
	public boolean getIsPlaytEnd() {
		// Here totalTime 0 is not special-cased: the remainder is then zero or negative, so the
		// entry reports finished.
		if (done == 0) {
			// 续播情况
			if ((totalTime / 1000 - lvt) / Time <= 60) {
				return true;
			} else {
				return false;
			}

		} else {
			return true;
		}
	}

	/**
	 * True below 95 percent; when totalTime is under 1000 the proportion divides by zero and the
	 * catch makes the result false.
	 */
	public boolean getHomeIsPaint() {
		try {
			if (getPlayProportion() < 95) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Integer percent, e.g. lvt 900 of totalTime 1800000 ms gives 900*100/1800 = 50.
	 */
	public int getPlayProportion() {
		return lvt * 100 / (totalTime / 1000);
	}

	public static ArrayList<HistoryVideo> parseLocalPlayHistory(
			List<VideoInfo> tempVideos) {
		ArrayList<HistoryVideo> historyVideos = new ArrayList<HistoryVideo>();
		for (VideoInfo tempVideo : tempVideos) {
			HistoryVideo historyVideo = new HistoryVideo();
			historyVideo.lvt = tempVideo.playTime;
			historyVideo.itemCode = tempVideo.vid;
			historyVideo.title = tempVideo.title;
			historyVideo.picUrl = tempVideo.imageUrl;
			historyVideo.showid = tempVideo.showid;
			historyVideo.lastupdate = tempVideo.lastPlayTime;
			historyVideo.isstage = tempVideo.isStage;
			historyVideo.stage = tempVideo.stage;
			historyVideo.type = tempVideo.videotype;
			historyVideo.vcode = tempVideo.vcode;
			try {
				// duration is in seconds; if it fails to parse, totalTime stays 0.
				historyVideo.totalTime = Integer.valueOf(tempVideo.duration) * 1000;
			} catch (Exception e) {

			}
			historyVideos.add(historyVideo);
		}
		return historyVideos;
	}

}
