package com.youku.vo;

import android.app.Notification;

import com.youku.data.SQLiteManager;
import com.youku.phone.download.DownloadListener;
import com.youku.phone.download.FileDownloadThread;
import com.youku.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cached video: what to fetch (segment urls, sizes, seconds), where it goes (savePath, which
 * ends in "/"), how far it got and in which state. toString() is the JSON text of the task's
 * "info" file and jsonToDownloadInfo() reads it back.
 * 
 * States: -1 created, 0 downloading, 1 finished, 2 failed (retried), 3 paused, 4 deleted,
 * 5 waiting.
 */
public class DownloadInfo implements Comparable<DownloadInfo> {

	private static final String TAG = "DownloadInfo";

	/** Stream name of each format in the server's reply, indexed by format. */
	public static final String[] FORMAT_STRINGS = { "", "mp4", "3gp", "flv", "3gphd", "flvhd",
			"m3u8", "hd2", "f4v" };

	/** File extension of the segment files, indexed by format: savePath + n + "." + postfix. */
	public static final String[] FORMAT_POSTFIX = { "", "mp4", "3gp", "flv", "mp4", "flv", "ts",
			"flv", "f4v" };

	/**
	 * Shared by every sort. True orders by show_videoseq (episodes of one show), false by
	 * createTime, the order the tasks were added in.
	 */
	public static boolean compareBySeq = false;

	public String title;
	public String videoid;
	public String language;
	public String ver;
	public String savePath;
	public String taskId;
	/** Thumbnail of the video, saved as savePath + "1.png". */
	public String imgUrl;
	/** Thumbnail of the show, saved as savePath + "2.png". */
	public String imgThUrl;
	/** Show (album) id; empty for a single video. */
	public String showid;
	public String showname;
	public String cats;
	/** Url of the segment being fetched. */
	public String segUrl;

	public int format;
	/** Retries of a failed task in this session. */
	public int retry;
	public int segCount;
	/** Length of the whole video in seconds. */
	public int seconds;
	public int show_videoseq;
	public int showepisode_total;
	/** 1-based number of the segment being fetched. */
	public int segId;
	public long segDownloadedSize;

	public long size;
	public long downloadedSize;
	public long createTime;
	public long startTime;
	public long finishTime;
	public long lastUpdateTime;

	public long[] segsSize;
	public String[] segsUrl;
	public int[] segsSeconds;

	/** Marked as watched to the end. */
	public boolean isplay;

	public Notification notification;
	/** Does the download work on state changes: stop the thread, save the info file, schedule. */
	public DownloadListener downloadInnerListener;
	public FileDownloadThread thread;

	/** The screen's listener. */
	private DownloadListener downloadListener;

	private volatile int state = -1;
	private int progress;
	private int tudouFormat;
	private String formto;
	private int exceptionId;

	public String getVid() {
		return videoid;
	}

	public String getTitle() {
		return title;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getShowid() {
		return showid;
	}

	public int getState() {
		return state;
	}

	/**
	 * Records the state, then tells the inner listener and the screen's listener: 0 onStart,
	 * 1 onFinish, 2 onException, 3 onPause, 4 onCancel, 5 onWaiting (-1 tells nobody).
	 */
	public void setState(int state) {
		this.state = state;
		DownloadListener inner = downloadInnerListener;
		DownloadListener ui = downloadListener;
		notifyState(inner, state);
		notifyState(ui, state);
	}

	private void notifyState(DownloadListener l, int state) {
		if (l == null)
			return;
		try {
			switch (state) {
			case 0:
				l.onStart();
				break;
			case 1:
				l.onFinish();
				break;
			case 2:
				l.onException();
				break;
			case 3:
				l.onPause();
				break;
			case 4:
				l.onCancel();
				break;
			case 5:
				l.onWaiting();
				break;
			default:
				break;
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, "setState(" + state + ") " + title, e);
		}
	}

	/**
	 * Percent done, 0..100: 100 once finished, otherwise downloadedSize of size; the last value
	 * given to setProgress while the size is unknown.
	 */
	public int getProgress() {
		if (state == 1)
			return 100;
		if (size > 0) {
			long p = downloadedSize * 100 / size;
			return (int) Math.max(0, Math.min(100, p));
		}
		return progress;
	}

	/** Records the percent and passes it to both listeners' onProgressChange. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		DownloadListener inner = downloadInnerListener;
		DownloadListener ui = downloadListener;
		try {
			if (inner != null)
				inner.onProgressChange(this.progress);
			if (ui != null)
				ui.onProgressChange(this.progress);
		} catch (RuntimeException e) {
			Logger.e(TAG, "setProgress(" + progress + ") " + title, e);
		}
	}

	public long getSize() {
		return size;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public int getSeconds() {
		return seconds;
	}

	/** Seconds already watched, from the local play history of this video; 0 if never played. */
	public int getPlayTime() {
		if (videoid == null)
			return 0;
		ArrayList<VideoInfo> history = SQLiteManager.getLocalPlayHistory();
		for (int i = history.size() - 1; i >= 0; i--) {
			VideoInfo v;
			try {
				v = history.get(i);
			} catch (IndexOutOfBoundsException e) {
				// the history was rebuilt meanwhile
				continue;
			}
			if (v != null && videoid.equals(v.vid))
				return Math.max(0, v.playTime);
		}
		return 0;
	}

	/** Never null; empty while the segments are unknown. */
	public int[] getSegsSeconds() {
		return segsSeconds == null ? new int[0] : segsSeconds;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	/** Tudou stream level 2..5 (f4v_2..f4v_5); 0 lets the server's reply choose. */
	public int getTudouFormat() {
		return tudouFormat;
	}

	/**
	 * @param fromTudou
	 *            the streams come from the tudou source, so the task is marked "tudou"
	 */
	public void setTudouFormat(int tudouFormat, boolean fromTudou) {
		this.tudouFormat = tudouFormat;
		if (fromTudou)
			formto = "tudou";
	}

	/** Asks for the tudou level matching a format: 7 (超清) 5, 1 (高清) 3, else (标清) 2. */
	public void setTudouFormatByYouku(int format) {
		int tf;
		switch (format) {
		case 7:
			tf = 5;
			break;
		case 1:
			tf = 3;
			break;
		default:
			tf = 2;
			break;
		}
		setTudouFormat(tf, true);
	}

	/**
	 * "tudou" or "youku". A task saved without it (e.g. moved over from the old database) is
	 * told by its format: the tudou streams always have format 8.
	 */
	public String getFormto() {
		if ((formto == null || formto.length() == 0) && format > 0)
			return format == 8 ? "tudou" : "youku";
		return formto;
	}

	public void setFormto(String formto) {
		this.formto = formto;
	}

	public int getExceptionId() {
		return exceptionId;
	}

	public void setExceptionId(int exceptionId) {
		this.exceptionId = exceptionId;
	}

	/**
	 * The message for the exception id. Ids 4, 5, 6, 8 and 9 are shown after the title; "" for
	 * none.
	 */
	public String getExceptionInfo() {
		switch (exceptionId) {
		case 1:
			return "没有检测到SD卡，无法缓存";
		case 2:
			return "SD卡不可用，无法缓存";
		case 3:
			return "存储空间不足，无法缓存";
		case 4:
			return " 缓存失败：获取该视频下载信息失败";
		case 5:
			return " 缓存失败：该视频不支持缓存";
		case 6:
			return " 缓存失败：服务器返回为空";
		case 7:
			return "连接超时，请稍后再试";
		case 8:
			return " 缓存失败：保存缓存信息失败";
		case 9:
			return " 缓存失败：获取视频信息失败";
		default:
			return "";
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	/** An episode of a show (it has a show id). */
	public boolean isSeries() {
		return showid != null && showid.length() != 0;
	}

	/** The screen's listener; replaces the previous one. */
	public void setDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	public void setDownloadInnerListener(DownloadListener listener) {
		this.downloadInnerListener = listener;
	}

	@Override
	public int compareTo(DownloadInfo another) {
		if (compareBySeq && show_videoseq != another.show_videoseq)
			return show_videoseq < another.show_videoseq ? -1 : 1;
		if (createTime != another.createTime)
			return createTime < another.createTime ? -1 : 1;
		return 0;
	}

	/** The JSON text of the info file; see jsonToDownloadInfo. Absent values are left out. */
	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("savepath", savePath);
			o.put("format", format);
			o.put("tudouformat", tudouFormat);
			o.put("formto", formto);
			o.put("vid", videoid);
			o.put("title", title);
			o.put("language", language);
			o.put("ver", ver);
			o.put("showid", showid);
			o.put("showname", showname);
			o.put("showvideoseq", show_videoseq);
			o.put("showepisodetotal", showepisode_total);
			o.put("cats", cats);
			o.put("imgurl", imgUrl);
			o.put("imgthurl", imgThUrl);
			o.put("seconds", seconds);
			o.put("url", segUrl);
			o.put("size", size);
			o.put("segcount", segCount);
			if (segsSeconds != null) {
				JSONArray a = new JSONArray();
				for (int s : segsSeconds)
					a.put(s);
				o.put("segsseconds", a);
			}
			if (segsSize != null) {
				JSONArray a = new JSONArray();
				for (long s : segsSize)
					a.put(s);
				o.put("segssize", a);
			}
			if (segsUrl != null) {
				JSONArray a = new JSONArray();
				for (String s : segsUrl)
					a.put(s == null ? JSONObject.NULL : s);
				o.put("segsurl", a);
			}
			o.put("taskid", taskId);
			o.put("downloadedsize", downloadedSize);
			o.put("segdownloadedsize", segDownloadedSize);
			o.put("segstep", segId);
			o.put("createtime", createTime);
			o.put("starttime", startTime);
			o.put("finishtime", finishTime);
			o.put("state", state);
			o.put("progress", getProgress());
			o.put("isplay", isplay);
		} catch (JSONException e) {
			Logger.e(TAG, "toString()", e);
		}
		return o.toString();
	}

	/**
	 * Reads an info file's text (see toString). Listeners, notification and thread are left
	 * unset. Null when the text is not a JSON object.
	 */
	public static DownloadInfo jsonToDownloadInfo(String json) {
		if (json == null)
			return null;
		try {
			JSONObject o = new JSONObject(json);
			DownloadInfo info = new DownloadInfo();
			info.savePath = optString(o, "savepath");
			info.format = o.optInt("format");
			info.tudouFormat = o.optInt("tudouformat");
			info.formto = optString(o, "formto");
			info.videoid = optString(o, "vid");
			info.title = optString(o, "title");
			info.language = optString(o, "language");
			info.ver = optString(o, "ver");
			info.showid = optString(o, "showid");
			info.showname = optString(o, "showname");
			info.show_videoseq = o.optInt("showvideoseq");
			info.showepisode_total = o.optInt("showepisodetotal");
			info.cats = optString(o, "cats");
			info.imgUrl = optString(o, "imgurl");
			info.imgThUrl = optString(o, "imgthurl");
			info.seconds = o.optInt("seconds");
			info.segUrl = optString(o, "url");
			info.size = o.optLong("size");
			info.segCount = o.optInt("segcount");
			JSONArray a = o.optJSONArray("segsseconds");
			if (a != null) {
				info.segsSeconds = new int[a.length()];
				for (int i = 0; i < a.length(); i++)
					info.segsSeconds[i] = a.optInt(i);
			}
			a = o.optJSONArray("segssize");
			if (a != null) {
				info.segsSize = new long[a.length()];
				for (int i = 0; i < a.length(); i++)
					info.segsSize[i] = a.optLong(i);
			}
			a = o.optJSONArray("segsurl");
			if (a != null) {
				info.segsUrl = new String[a.length()];
				for (int i = 0; i < a.length(); i++)
					info.segsUrl[i] = a.isNull(i) ? null : a.optString(i);
			}
			info.taskId = optString(o, "taskid");
			info.downloadedSize = o.optLong("downloadedsize");
			info.segDownloadedSize = o.optLong("segdownloadedsize");
			info.segId = o.optInt("segstep");
			info.createTime = o.optLong("createtime");
			info.startTime = o.optLong("starttime");
			info.finishTime = o.optLong("finishtime");
			info.state = o.optInt("state", -1);
			info.progress = o.optInt("progress");
			info.isplay = o.optBoolean("isplay");
			return info;
		} catch (JSONException e) {
			Logger.e(TAG, "jsonToDownloadInfo()", e);
			return null;
		}
	}

	private static String optString(JSONObject o, String key) {
		return o.isNull(key) ? null : o.optString(key);
	}
}
