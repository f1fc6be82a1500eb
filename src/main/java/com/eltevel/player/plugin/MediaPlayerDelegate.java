package com.eltevel.player.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltevel.player.BaseMediaPlayer;
import com.eltevel.player.Track;
import com.eltevel.player.goplay.GoplayException;
import com.eltevel.player.goplay.ItemSeg;
import com.eltevel.player.goplay.Language;
import com.eltevel.player.goplay.Point;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the player, its overlays and the detail screen. It fetches a video's play address
 * (TudouURLContainer.getVideoUrlTudou), or builds it from the download store for cached videos,
 * keeps it in videoInfo, tells the overlays through pluginManager, and drives the player. The
 * flags are read and set by the screen and the overlays as well.
 */
public class MediaPlayerDelegate {

	private static final String TAG = "MediaPlayerDelegate";

	/** Request code of the login asked for by the favourite buttons. */
	private static final int LOGIN_FAV_REQUEST = 302;

	public enum Orientation {
		VERTICAL, LAND
	}

	/** Play code reported with the next view begin; Track.init clears it. */
	public static String playCode;

	public VideoUrlInfo videoInfo;
	public BaseMediaPlayer mediaPlayer;
	public PluginManager pluginManager;

	public boolean isComplete;
	public boolean isFullScreen;
	public boolean isPause;
	public boolean isStartPlay;
	public boolean isSend996;
	public boolean isSend997;
	public boolean isSend999;
	public boolean hasError;
	public boolean hasRight = true;
	public boolean isReleased;
	/** Set when the user started playback by hand although autoplay is off. */
	public boolean changeAutoPlay;
	public boolean onChangeOrient;
	/** Set while a language change replays the video. */
	public boolean isChangeLan;
	public boolean goFor3gSetting;
	public boolean dialogShowing;
	public Orientation currentOriention = Orientation.LAND;

	private final BaseActivity context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Numbers the address requests, so only the answer to the latest one is used. */
	private int requestSerial;
	private String lastId;
	private boolean lastIsAlbum;

	public MediaPlayerDelegate(PluginManager pluginManager, BaseActivity context) {
		this.pluginManager = pluginManager;
		this.context = context;
	}

	private NewDetailActivity detail() {
		return context instanceof NewDetailActivity ? (NewDetailActivity) context : null;
	}

	/**
	 * Plays a video from the network; isAlbum tells that id is a show id rather than a video id.
	 */
	public void playVideo(String id, boolean isAlbum) {
		playVideo(id, false, -1, isAlbum);
	}

	public void playVideo(String id, boolean isLocal, boolean isShow) {
		playVideo(id, isLocal, -1, isShow);
	}

	/**
	 * Stops what plays and fetches the play address of id, from the download store when isLocal is
	 * set or there is no network, else from the server. progress is where to start in ms, -1 for
	 * the stored position. A language change keeps the position and asks for the chosen
	 * language's video.
	 */
	public void playVideo(final String id, boolean isLocal, int progress, final boolean isShow) {
		final int serial = ++requestSerial;
		lastId = id;
		lastIsAlbum = isShow;
		String requestId = id;
		if (isChangeLan && videoInfo != null) {
			progress = videoInfo.getProgress();
			if (Profile.langCode != null) {
				for (Language lan : videoInfo.getLanguage()) {
					if (Profile.langCode.equals(lan.langCode) && !TextUtils.isEmpty(lan.vid)) {
						requestId = lan.vid;
						break;
					}
				}
			}
		}
		release();
		isComplete = false;
		isStartPlay = false;
		hasError = false;
		isSend996 = false;
		isSend997 = false;
		isSend999 = false;
		pluginManager.onVideoInfoGetting();
		if (TextUtils.isEmpty(id)) {
			onInfoFailed(id, isShow, false);
			return;
		}
		boolean online = Util.hasInternet();
		if (isLocal || !online) {
			VideoUrlInfo local = getLocalVideoInfo(id);
			if (local != null) {
				if (progress >= 0) {
					local.setProgress(progress);
				}
				onInfoReady(local, id, false);
				return;
			}
			if (!online) {
				Util.showTips(R.string.download_no_network);
				onInfoFailed(id, isShow, true);
				return;
			}
		}
		final int startAt = progress;
		final String asked = requestId;
		String url = TudouURLContainer.getVideoUrlTudou(requestId, 0,
				getFormat(Profile.getVideoQuality(context)));
		Logger.d(TAG, "playVideo " + id + " -> " + url);
		IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
		request.request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				final String data = manager.getDataString();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (serial == requestSerial) {
							onReply(data, id, asked, startAt, isShow);
						}
					}
				});
			}

			@Override
			public void onFailed(final String message) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (serial == requestSerial) {
							Logger.e(TAG, "play info failed: " + message);
							onInfoFailed(id, isShow, true);
						}
					}
				});
			}
		});
	}

	private void onReply(String data, String id, String asked, int progress, boolean isShow) {
		if (context.isFinishing()) {
			return;
		}
		VideoUrlInfo info;
		try {
			info = parsePlayInfo(data, asked);
		} catch (GoplayException e) {
			Logger.e(TAG, "no right to play " + id);
			hasRight = false;
			isChangeLan = false;
			videoInfo = placeholder(id, isShow);
			videoInfo.setWebViewUrl(e.webUrl);
			if (mediaPlayer != null) {
				mediaPlayer.videoInfo = videoInfo;
			}
			// The failure page comes up first; the no-right call turns its button into the
			// browser link.
			pluginManager.onVideoInfoGetFail(false);
			pluginManager.onPlayNoRightVideo(e);
			return;
		} catch (Exception e) {
			Logger.e(TAG, "bad play info for " + id, e);
			onInfoFailed(id, isShow, true);
			return;
		}
		info.isAlbum = isShow;
		if (progress >= 0) {
			info.setProgress(progress);
		}
		onInfoReady(info, id, isShow);
	}

	/**
	 * Takes the new video: tells the overlays and the screen, then starts it when autoplay (or a
	 * user's earlier tap, full screen, local or link playback) allows and the mobile-data rule
	 * does not forbid it.
	 */
	private void onInfoReady(VideoUrlInfo info, String id, boolean isShow) {
		VideoUrlInfo old = videoInfo;
		info.setId(id);
		if (isShow && TextUtils.isEmpty(info.getAlbumId())) {
			info.setAlbumId(id);
		}
		videoInfo = info;
		if (mediaPlayer != null) {
			mediaPlayer.videoInfo = info;
		}
		hasRight = true;
		hasError = false;
		isChangeLan = false;
		playCode = "200";
		pluginManager.onVideoInfoGetted();
		if (old != null) {
			pluginManager.onChangeVideo();
		}
		NewDetailActivity act = detail();
		if (act != null) {
			if (info.getTitle() != null) {
				act.updateTitleView(info.getTitle());
			}
			if (info.getVid() != null) {
				act.setCurrenPlayItem(info.getVid());
				if (old != null && !info.getVid().equals(old.getVid())) {
					act.goUpdateComments(info.getVid());
				}
			}
			if (act.onPause || act.isFinishing()) {
				return;
			}
			boolean local = info.isCached();
			if (!(act.autoPaly || changeAutoPlay || isFullScreen || local || Profile.from == 2)) {
				return;
			}
			if (!local && !Util.isWifi() && !Youku.getPreferenceBoolean("allowONline3G", true)) {
				Util.showTips(R.string.detail_3g_play_toast);
				act.set3GTips();
				return;
			}
		}
		start();
	}

	private void onInfoFailed(String id, boolean isShow, boolean needRetry) {
		isChangeLan = false;
		videoInfo = placeholder(id, isShow);
		if (mediaPlayer != null) {
			mediaPlayer.videoInfo = videoInfo;
		}
		pluginManager.onVideoInfoGetFail(needRetry);
	}

	/**
	 * Info that holds only the asked id, so the retry buttons can ask for it again.
	 */
	private static VideoUrlInfo placeholder(String id, boolean isShow) {
		VideoUrlInfo info = new VideoUrlInfo();
		info.setId(id);
		info.setVid(id);
		info.isAlbum = isShow;
		if (isShow) {
			info.setAlbumId(id);
		}
		return info;
	}

	/** Format asked of the server for a quality: hd2, mp4, the device's standard one, 1080p. */
	private static int getFormat(int quality) {
		switch (quality) {
		case 0:
			return 7;
		case 1:
			return 1;
		case 4:
			return 8;
		default:
			return Profile.getVideoFormat() == 4 ? 4 : 5;
		}
	}

	/**
	 * Reads the reply of getVideoUrlTudou. A failed reply with a "weburl" means the video may only
	 * be watched in a browser.
	 */
	static VideoUrlInfo parsePlayInfo(String data, String askedId) throws JSONException,
			GoplayException {
		JSONObject json = new JSONObject(data);
		if ("failed".equals(json.optString("status"))) {
			String web = json.optString("weburl");
			if (!TextUtils.isEmpty(web)) {
				throw new GoplayException(json.optString("desc"), web);
			}
			throw new JSONException("failed, code " + json.optInt("code"));
		}
		VideoUrlInfo info = new VideoUrlInfo();
		String vid = json.optString("vid");
		info.setVid(TextUtils.isEmpty(vid) ? askedId : vid);
		JSONObject album = json.optJSONObject("album_info");
		String title = json.optString("title");
		if (TextUtils.isEmpty(title) && album != null) {
			title = album.optString("title");
		}
		info.setTitle(title);
		if (album != null) {
			info.setAlbumId(album.optString("albumid"));
			info.setShow_videoseq(album.optInt("videostage"));
		}
		info.limit = json.optInt("limit");
		info.setWebViewUrl(json.optString("weburl"));
		info.setShareViewUrl(json.optString("shareurl"));
		JSONObject next = json.optJSONObject("next");
		if (next != null && !TextUtils.isEmpty(next.optString("videoid"))) {
			info.nextVideoId = next.optString("videoid");
			info.setHaveNext(1);
		}
		JSONArray points = json.optJSONArray("points");
		if (points != null) {
			for (int i = 0; i < points.length(); i++) {
				JSONObject p = points.optJSONObject(i);
				if (p != null) {
					Point point = new Point();
					point.start = p.optDouble("start", 0);
					point.type = p.optString("type");
					point.title = p.optString("title");
					info.getPoints().add(point);
				}
			}
		}
		JSONArray langs = json.optJSONArray("audiolang");
		if (langs != null) {
			for (int i = 0; i < langs.length(); i++) {
				JSONObject l = langs.optJSONObject(i);
				if (l != null) {
					Language lan = new Language();
					lan.lang = l.optString("lang");
					lan.langCode = l.optString("langcode");
					lan.vid = l.optString("vid");
					lan.isDisplay = lan.vid.equals(info.getVid());
					info.getLanguage().add(lan);
				}
			}
		}
		JSONObject results = json.optJSONObject("results");
		List<ItemSeg> any = null;
		if (results != null) {
			if ("tudou".equalsIgnoreCase(json.optString("type"))) {
				info.type = VideoUrlInfo.TUDOU_TYPE;
				// A tudou video has one quality on show, "high": f4v_3, else the nearest one.
				int[] tudou = { 3, 2, 4, 5 };
				for (int i = 0; i < tudou.length && info.m3u8HD == null; i++) {
					List<ItemSeg> segs = readSegs(results, "f4v_" + tudou[i]);
					if (segs != null) {
						info.setvSeg(8, segs);
						info.m3u8HD = buildPlaylist(segs);
						any = segs;
					}
				}
			} else {
				info.type = VideoUrlInfo.YOUKU_TYPE;
				String[] keys = { "flvhd", "flv", "3gphd", "mp4", "hd2", "hd3" };
				int[] formats = { 5, 3, 4, 1, 7, 8 };
				for (int i = 0; i < keys.length; i++) {
					List<ItemSeg> segs = readSegs(results, keys[i]);
					if (segs != null) {
						info.setvSeg(formats[i], segs);
						if (any == null) {
							any = segs;
						}
					}
				}
				int[] sd = Profile.getVideoFormat() == 4 ? new int[] { 4, 5, 3 } : new int[] { 5,
						3, 4 };
				for (int f : sd) {
					if (info.m3u8SD == null && info.getvSeg(f) != null) {
						info.m3u8SD = buildPlaylist(info.getvSeg(f));
					}
				}
				if (info.getvSeg(1) != null) {
					info.m3u8HD = buildPlaylist(info.getvSeg(1));
				}
				if (info.getvSeg(7) != null) {
					info.m3u8HD2 = buildPlaylist(info.getvSeg(7));
				}
			}
		}
		if (any == null) {
			throw new JSONException("no stream in reply");
		}
		int duration = (int) Math.round(json.optDouble("totalseconds", 0) * 1000);
		if (duration <= 0) {
			for (ItemSeg s : any) {
				duration += (int) Math.round(parseSeconds(s.get_Seconds()) * 1000);
			}
		}
		info.setDurationMills(duration);
		return info;
	}

	private static List<ItemSeg> readSegs(JSONObject results, String key) {
		JSONObject stream = results.optJSONObject(key);
		JSONArray segs = stream == null ? null : stream.optJSONArray("segs");
		if (segs == null || segs.length() == 0) {
			return null;
		}
		List<ItemSeg> list = new ArrayList<ItemSeg>();
		for (int i = 0; i < segs.length(); i++) {
			JSONObject s = segs.optJSONObject(i);
			if (s != null && !TextUtils.isEmpty(s.optString("url"))) {
				list.add(new ItemSeg(s.optString("id"), s.optString("size"), s
						.optString("seconds"), s.optString("url")));
			}
		}
		return list.size() == 0 ? null : list;
	}

	private static double parseSeconds(String seconds) {
		try {
			return Double.parseDouble(seconds);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The playlist text the player reads: "#EXTINF:seconds" and the address of each segment.
	 */
	private static String buildPlaylist(List<ItemSeg> segs) {
		double total = 0;
		for (ItemSeg s : segs) {
			total += parseSeconds(s.get_Seconds());
		}
		StringBuilder sb = new StringBuilder();
		sb.append("#PLSEXTM3U\n");
		sb.append("#EXT-X-TARGETDURATION:").append((int) total).append("\n");
		sb.append("#EXT-X-DISCONTINUITY\n");
		for (ItemSeg s : segs) {
			sb.append("#EXTINF:").append(s.get_Seconds()).append("\n");
			sb.append(s.get_Url()).append("\n");
		}
		sb.append("#EXT-X-ENDLIST\n");
		return sb.toString();
	}

	/**
	 * The info of a finished download, playing its segment files, or null when vid is not fully
	 * downloaded. Its playType is "local" and its progress the saved play time.
	 */
	public static VideoUrlInfo getLocalVideoInfo(String vid) {
		IDownload download = YoukuService.getService(IDownload.class);
		if (download == null || TextUtils.isEmpty(vid) || !download.isDownloadFinished(vid)) {
			return null;
		}
		DownloadInfo d = download.getDownloadInfo(vid);
		if (d == null || d.segsSeconds == null || d.segsSeconds.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("#PLSEXTM3U\n");
		sb.append("#EXT-X-TARGETDURATION:").append(d.seconds).append("\n");
		sb.append("#EXT-X-DISCONTINUITY\n");
		for (int i = 0; i < d.segsSeconds.length; i++) {
			sb.append("#EXTINF:").append(d.segsSeconds[i]).append("\n");
			sb.append(d.savePath).append(i + 1).append(".")
					.append(DownloadInfo.FORMAT_POSTFIX[d.format]).append("\n");
		}
		sb.append("#EXT-X-ENDLIST\n");
		VideoUrlInfo info = new VideoUrlInfo();
		info.playType = "local";
		info.setVid(d.videoid);
		info.setTitle(d.title);
		info.setAlbumId(d.showid);
		info.setShow_videoseq(d.show_videoseq);
		info.setDurationMills(d.seconds * 1000);
		info.setProgress((int) (d.getPlayTime() * 1000L));
		info.setUrl(sb.toString());
		return info;
	}

	/**
	 * The address for the chosen quality: the info's own address (local files and links), else
	 * the playlist of the quality asked for, falling back to the nearest one there is.
	 */
	private String getPlayUrl() {
		if (!TextUtils.isEmpty(videoInfo.getUrl())) {
			return videoInfo.getUrl();
		}
		int quality = Profile.getVideoQuality(context);
		if (quality == 4) {
			List<ItemSeg> segs = videoInfo.getvSeg(8);
			if (segs != null && segs.size() > 0) {
				return buildPlaylist(segs);
			}
			quality = 0;
		}
		String[] order;
		if (quality == 0) {
			order = new String[] { videoInfo.m3u8HD2, videoInfo.m3u8HD, videoInfo.m3u8SD };
		} else if (quality == 1) {
			order = new String[] { videoInfo.m3u8HD, videoInfo.m3u8SD, videoInfo.m3u8HD2 };
		} else {
			order = new String[] { videoInfo.m3u8SD, videoInfo.m3u8HD, videoInfo.m3u8HD2 };
		}
		for (String url : order) {
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	/**
	 * Plays the current video: resumes it, or opens it at its stored position (from the start
	 * when that position is at the end). A video opened afresh begins a new statistics session.
	 */
	public void start() {
		if (videoInfo == null || mediaPlayer == null) {
			return;
		}
		if (videoInfo.isCached() && TextUtils.isEmpty(videoInfo.getUrl())) {
			// A cached video opened with its id only: its files and facts come from the store.
			VideoUrlInfo local = getLocalVideoInfo(videoInfo.getVid());
			if (local != null) {
				videoInfo.setUrl(local.getUrl());
				videoInfo.setDurationMills(local.getDurationMills());
				videoInfo.setAlbumId(local.getAlbumId());
				videoInfo.setShow_videoseq(local.getShow_videoseq());
				if (videoInfo.getProgress() <= 0) {
					videoInfo.setProgress(local.getProgress());
				}
				pluginManager.onVideoInfoGetted();
			}
		}
		String url = getPlayUrl();
		if (TextUtils.isEmpty(url)) {
			Logger.e(TAG, "no address to play for " + videoInfo.getVid());
			return;
		}
		mediaPlayer.videoInfo = videoInfo;
		if (!url.equals(mediaPlayer.getDataSource())) {
			int progress = videoInfo.getProgress();
			int duration = videoInfo.getDurationMills();
			if (progress < 0 || (duration > 0 && progress >= duration - 1000)) {
				progress = 0;
			}
			mediaPlayer.setDataSource(url);
			mediaPlayer.seekTo(progress);
			if (!videoInfo.IsSendVV) {
				String code = playCode;
				Track.init();
				playCode = code;
			}
		}
		isComplete = false;
		isPause = false;
		isReleased = false;
		mediaPlayer.start();
		Track.play();
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		isPause = true;
		Track.pause();
	}

	/**
	 * Stops playback; start() opens the video again where it stopped.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		Track.pause();
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		isReleased = true;
		Track.pause();
	}

	/**
	 * After start(): fetches the play address again when there is none to open.
	 */
	public void retry() {
		hasError = false;
		if (videoInfo == null || TextUtils.isEmpty(getPlayUrl())) {
			if (lastId != null) {
				playVideo(lastId, lastIsAlbum);
			}
		} else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			start();
		}
	}

	public void seekTo(int position) {
		if (videoInfo != null) {
			videoInfo.setProgress(position);
		}
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && mediaPlayer.getDataSource() != null) {
			return mediaPlayer.getCurrentPosition();
		}
		return videoInfo == null ? 0 : videoInfo.getProgress();
	}

	public int getDuration() {
		int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
		if (duration <= 0 && videoInfo != null) {
			duration = videoInfo.getDurationMills();
		}
		return duration;
	}

	/**
	 * The next load counts as the first of the video again.
	 */
	public void setFirstUnloaded() {
		if (videoInfo != null) {
			videoInfo.isFirstLoaded = false;
		}
	}

	/**
	 * Reports the begin of a view once per video, when playback has really started.
	 */
	public void onVVBegin() {
		if (videoInfo == null) {
			return;
		}
		Track.onLoadingToPlayEnd();
		if (videoInfo.IsSendVV) {
			return;
		}
		String code = TextUtils.isEmpty(playCode) ? "200" : playCode;
		Track.onVVBegin(context, videoInfo.getVid(), com.youku.phone.Youku.GUID,
				videoInfo.playType, code);
		videoInfo.IsSendVV = true;
	}

	public void onVVEnd() {
		if (videoInfo != null) {
			Track.onPlayEnd(context, videoInfo);
		}
	}

	/**
	 * The video was played (or dragged) to its end.
	 */
	public void onComplete() {
		pluginManager.onCompletionListener();
	}

	/**
	 * The full-screen end went back to the small player, which now shows its end page.
	 */
	public void onPlayEnd() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.onPlayEnd();
		}
	}

	public void clearEnd() {
		isComplete = false;
	}

	/**
	 * Opens the login screen, which comes back here when done; from full screen the player goes
	 * small first.
	 */
	public void login(boolean fromFullScreen) {
		if (fromFullScreen && isFullScreen) {
			goSmall();
		}
		Youku.Login(context, 0, LOGIN_FAV_REQUEST, false);
	}

	public void goFullScreen() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.goFullScreen();
		} else {
			isFullScreen = true;
		}
	}

	public void goSmall() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.goSmall();
		} else {
			isFullScreen = false;
		}
	}

	public void finish() {
		release();
		context.finish();
	}

	/**
	 * Leaves the screen, ending the view report of a video not played to its end.
	 */
	public void finishActivity() {
		if (!isComplete && videoInfo != null) {
			Track.setplayCompleted(false);
			onVVEnd();
		}
		release();
		context.finish();
	}

	public void setOrientionDisable() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.setOrientionDisable();
		}
	}

	/**
	 * size is the picture size in percent (50, 75, 100); 0 or -1 fills the screen.
	 */
	public void resizeMediaPlayer(int size) {
		NewDetailActivity act = detail();
		if (act != null) {
			act.resizeVideoView(size == 0 ? -1 : size);
		}
	}

	public void resizeMediaPlayerLand() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.resizeVideoLand();
		}
	}

	public void resizeMediaPlayerVertical() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.resizeVideoVertical();
		}
	}

	/**
	 * Lets go of the surface before the screen is left for the browser: the player is closed so
	 * nothing draws on it any more.
	 */
	public void resetSurfaceHolder() {
		release();
		handler.removeCallbacksAndMessages(null);
	}

	public void onFav() {
		if (videoInfo != null) {
			videoInfo.isFaved = true;
		}
		pluginManager.setFav();
	}

	public void onUp() {
		pluginManager.setUp();
	}

	public void onDown() {
		pluginManager.setDown();
	}

	/**
	 * A download of this video was set up: the cache tab is refreshed and the full-screen
	 * download button turned off.
	 */
	public void downloadSucc() {
		NewDetailActivity act = detail();
		if (act != null) {
			act.upDateCache();
			act.disableFullscreenDownload();
		}
	}
}
