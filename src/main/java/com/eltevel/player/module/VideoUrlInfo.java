package com.eltevel.player.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.player.goplay.ItemSeg;
import com.eltevel.player.goplay.Language;
import com.eltevel.player.goplay.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the player knows about the video being played: ids, title, streams per quality,
 * languages, marked points, the next video and the play position. Times are milliseconds.
 */
public class VideoUrlInfo implements Parcelable {

	public static final int YOUKU_TYPE = 1;
	public static final int TUDOU_TYPE = 2;

	/** YOUKU_TYPE or TUDOU_TYPE: which stream set the reply carried. */
	public int type = YOUKU_TYPE;
	/** 1 means the video may not be downloaded. */
	public int limit;
	/** "net" or "local". */
	public String playType = "net";
	public String nextVideoId;
	/** True when the video was asked for by its show (album) id. */
	public boolean isAlbum;
	public boolean isFaved;
	/** Set once the first load of this video has been seen. */
	public boolean isFirstLoaded;
	/** Set once the begin of a view has been reported for this video. */
	public boolean IsSendVV;
	/** Playlists of the standard, high and super streams; null when that stream is absent. */
	public String m3u8SD;
	public String m3u8HD;
	public String m3u8HD2;

	private String id;
	private String vid;
	private String albumId;
	private String title;
	private String url;
	private String webViewUrl;
	private String shareViewUrl;
	private int progress;
	private int durationMills;
	private int haveNext;
	private int showVideoseq;
	private ArrayList<Point> points = new ArrayList<Point>();
	private ArrayList<Language> languages = new ArrayList<Language>();
	private Map<Integer, List<ItemSeg>> segs = new HashMap<Integer, List<ItemSeg>>();

	public VideoUrlInfo() {
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	/**
	 * The id the video was asked for by: the show id for a show, else the video id.
	 */
	public String getId() {
		return id != null && id.length() > 0 ? id : vid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The address the player opens: one media address, or a playlist text ("#PLSEXTM3U" with
	 * "#EXTINF:seconds" before each segment address).
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPlayType() {
		return playType;
	}

	public boolean isCached() {
		return "local".equals(playType);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDurationMills() {
		return durationMills;
	}

	public void setDurationMills(int durationMills) {
		this.durationMills = durationMills;
	}

	/** 1 when a next video exists, else 0. */
	public int getHaveNext() {
		return haveNext;
	}

	public void setHaveNext(int haveNext) {
		this.haveNext = haveNext;
	}

	/** The episode number within its show. */
	public int getShow_videoseq() {
		return showVideoseq;
	}

	public void setShow_videoseq(int showVideoseq) {
		this.showVideoseq = showVideoseq;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}

	public String getShareViewUrl() {
		return shareViewUrl != null && shareViewUrl.length() > 0 ? shareViewUrl : webViewUrl;
	}

	public void setShareViewUrl(String shareViewUrl) {
		this.shareViewUrl = shareViewUrl;
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

	public ArrayList<Language> getLanguage() {
		return languages;
	}

	/**
	 * Segments of one stream format: 5 flvhd, 3 flv, 4 3gphd, 1 mp4, 7 hd2, 8 1080p (or the single
	 * stream of a tudou video). Null when that format is absent.
	 */
	public List<ItemSeg> getvSeg(int format) {
		return segs.get(format);
	}

	public void setvSeg(int format, List<ItemSeg> list) {
		segs.put(format, list);
	}

	public boolean hasM3u8SD() {
		return m3u8SD != null;
	}

	public boolean hasM3u8HD() {
		return m3u8HD != null;
	}

	public boolean hasM3u8HD2() {
		return m3u8HD2 != null;
	}

	private Point findPoint(String type) {
		for (Point p : points) {
			if (type.equals(p.type)) {
				return p;
			}
		}
		return null;
	}

	public boolean isHasHead() {
		return findPoint("head") != null;
	}

	/** Where the opening ends, in ms; 0 without one. */
	public int getHeadPosition() {
		Point p = findPoint("head");
		return p == null ? 0 : (int) p.start;
	}

	public boolean isHasTail() {
		return findPoint("tail") != null;
	}

	/** Where the ending starts, in ms; 0 without one. */
	public int getTailPosition() {
		Point p = findPoint("tail");
		return p == null ? 0 : (int) p.start;
	}

	/**
	 * Forgets everything about the video, so the object can take the next one.
	 */
	public void clear() {
		type = YOUKU_TYPE;
		limit = 0;
		playType = "net";
		nextVideoId = null;
		isAlbum = false;
		isFaved = false;
		isFirstLoaded = false;
		IsSendVV = false;
		m3u8SD = null;
		m3u8HD = null;
		m3u8HD2 = null;
		id = null;
		vid = null;
		albumId = null;
		title = null;
		url = null;
		webViewUrl = null;
		shareViewUrl = null;
		progress = 0;
		durationMills = 0;
		haveNext = 0;
		showVideoseq = 0;
		points.clear();
		languages.clear();
		segs.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(type);
		out.writeInt(limit);
		out.writeString(playType);
		out.writeString(nextVideoId);
		out.writeInt(isAlbum ? 1 : 0);
		out.writeInt(isFaved ? 1 : 0);
		out.writeInt(isFirstLoaded ? 1 : 0);
		out.writeInt(IsSendVV ? 1 : 0);
		out.writeString(m3u8SD);
		out.writeString(m3u8HD);
		out.writeString(m3u8HD2);
		out.writeString(id);
		out.writeString(vid);
		out.writeString(albumId);
		out.writeString(title);
		out.writeString(url);
		out.writeString(webViewUrl);
		out.writeString(shareViewUrl);
		out.writeInt(progress);
		out.writeInt(durationMills);
		out.writeInt(haveNext);
		out.writeInt(showVideoseq);
		out.writeInt(points.size());
		for (Point p : points) {
			out.writeDouble(p.start);
			out.writeString(p.type);
			out.writeString(p.title);
		}
		out.writeInt(languages.size());
		for (Language l : languages) {
			out.writeInt(l.isDisplay ? 1 : 0);
			out.writeString(l.lang);
			out.writeString(l.vid);
			out.writeString(l.langCode);
		}
		out.writeInt(segs.size());
		for (Map.Entry<Integer, List<ItemSeg>> e : segs.entrySet()) {
			out.writeInt(e.getKey());
			List<ItemSeg> list = e.getValue();
			out.writeInt(list == null ? -1 : list.size());
			if (list != null) {
				for (ItemSeg s : list) {
					out.writeString(s.get_Id());
					out.writeString(s.get_Size());
					out.writeString(s.get_Seconds());
					out.writeString(s.get_Url());
				}
			}
		}
	}

	private VideoUrlInfo(Parcel in) {
		type = in.readInt();
		limit = in.readInt();
		playType = in.readString();
		if (playType != null) {
			// Some screens compare the type with == "local", which holds only for the pooled text.
			playType = playType.intern();
		}
		nextVideoId = in.readString();
		isAlbum = in.readInt() == 1;
		isFaved = in.readInt() == 1;
		isFirstLoaded = in.readInt() == 1;
		IsSendVV = in.readInt() == 1;
		m3u8SD = in.readString();
		m3u8HD = in.readString();
		m3u8HD2 = in.readString();
		id = in.readString();
		vid = in.readString();
		albumId = in.readString();
		title = in.readString();
		url = in.readString();
		webViewUrl = in.readString();
		shareViewUrl = in.readString();
		progress = in.readInt();
		durationMills = in.readInt();
		haveNext = in.readInt();
		showVideoseq = in.readInt();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			Point p = new Point();
			p.start = in.readDouble();
			p.type = in.readString();
			p.title = in.readString();
			points.add(p);
		}
		n = in.readInt();
		for (int i = 0; i < n; i++) {
			Language l = new Language();
			l.isDisplay = in.readInt() == 1;
			l.lang = in.readString();
			l.vid = in.readString();
			l.langCode = in.readString();
			languages.add(l);
		}
		n = in.readInt();
		for (int i = 0; i < n; i++) {
			int format = in.readInt();
			int count = in.readInt();
			List<ItemSeg> list = null;
			if (count >= 0) {
				list = new ArrayList<ItemSeg>();
				for (int j = 0; j < count; j++) {
					list.add(new ItemSeg(in.readString(), in.readString(), in.readString(),
							in.readString()));
				}
			}
			segs.put(format, list);
		}
	}

	public static final Parcelable.Creator<VideoUrlInfo> CREATOR = new Parcelable.Creator<VideoUrlInfo>() {
		@Override
		public VideoUrlInfo createFromParcel(Parcel in) {
			return new VideoUrlInfo(in);
		}

		@Override
		public VideoUrlInfo[] newArray(int size) {
			return new VideoUrlInfo[size];
		}
	};
}
