/*
 * Plays one source as a single timeline over a chain of MediaPlayers. setDataSource splits the
 * source into segments; start() opens the segment that holds the wanted position, and the internal
 * listeners turn each player's callbacks into whole-video figures before passing them to the app's
 * listeners. When a segment completes the next one is opened at its start, and a failure keeps the
 * position so start() can reopen there. The state field, segmentIndex and pendingPosition are
 * shared by all these paths, and any callback from a player that is no longer current is dropped.
 * Two tasks on a main-looper Handler give the position reports and the loading timeout.
 */
package com.eltevel.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.eltevel.player.module.VideoUrlInfo;
import com.youku.util.Logger;

import java.util.ArrayList;

/**
 * Video player built on android.media.MediaPlayer. The source is either one media address or a
 * playlist text ("#EXTINF:seconds" before each segment address, as in "#PLSEXTM3U" lists). The
 * segments are played one after another on a fresh MediaPlayer each, and every position, duration
 * and buffering figure is given on the timeline of the whole video.
 * <p>
 * It also reports what MediaPlayer does not: the position once a second while playing, loading
 * and loaded around every preparation and buffering pause, a timeout when loading takes longer
 * than {@link #TIMEOUT}, and a hint to lower the quality after {@link #STALLS_BEFORE_HINT}
 * buffering pauses. All calls and callbacks are on the main thread.
 */
public class BaseMediaPlayer implements SurfaceHolder.Callback {

	private static final String TAG = "BaseMediaPlayer";

	/** Longest time in ms a preparation or a buffering pause may take. */
	public static final int TIMEOUT = 30000;
	/** Interval in ms of the position reports. */
	private static final int POSITION_INTERVAL = 1000;
	/**
	 * Counted over the whole source, since only setDataSource resets it; the hint is sent at most
	 * once per source.
	 */
	private static final int STALLS_BEFORE_HINT = 3;

	/** Error codes given to the error listener, shared with the player overlays. */
	public static final int ERROR_NETWORK = 1005;
	public static final int ERROR_SOURCE = 1006;
	public static final int ERROR_INTERNAL = 1007;

	/**
	 * IDLE after setDataSource, stop or release; PREPARING from openSegment until onPrepared;
	 * COMPLETED only after the last segment ends; ERROR after fail. start() from IDLE or ERROR
	 * reopens at pendingPosition.
	 */
	private static final int IDLE = 0;
	private static final int PREPARING = 1;
	private static final int PREPARED = 2;
	private static final int STARTED = 3;
	private static final int PAUSED = 4;
	private static final int COMPLETED = 5;
	private static final int ERROR = 6;

	/**
	 * onSwitch comes from surfaceCreated when a different holder replaces one still kept; onSmall
	 * and onLarge come from surfaceChanged and compare the width only.
	 */
	public interface OnSwitchListener {
		/** The player moved from one surface to another. */
		void onSwitch(SurfaceHolder from, SurfaceHolder to, int width, int height);

		/** The surface shrank. */
		void onSmall(SurfaceHolder holder);

		/** The video reported its size. */
		void onResizeCurrent(int width, int height);

		/** The surface grew to width x height. */
		void onLarge(SurfaceHolder holder, int width, int height);
	}

	public interface OnTimeOutListener {
		void onTimeOut();
	}

	public interface OnCurrentPositionUpdateListener {
		void onCurrentPositionUpdate(int currentPosition);
	}

	public interface OnLoadingListener {
		void onLoading();

		void onLoaded();

		/** Playback keeps stalling, so a lower quality would play better. */
		void notifyChangeVideoQuality();
	}

	/** The video being played, for the duration when the source does not give one. */
	public VideoUrlInfo videoInfo;

	/**
	 * The app's listeners, called only for the current player; buffering percentages are first
	 * rescaled to the whole video.
	 */
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
	private OnSwitchListener onSwitchListener;
	private OnTimeOutListener onTimeOutListener;
	private OnCurrentPositionUpdateListener onCurrentPositionUpdateListener;
	private OnLoadingListener onLoadingListener;

	/**
	 * start and duration are milliseconds on the whole timeline; a duration of 0 means unknown, as
	 * for a plain address.
	 */
	private static class Segment {
		String url;
		int start;
		int duration;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private String source;
	private ArrayList<Segment> segments;
	/**
	 * Index of the segment the current player plays; segmentStart() turns its times into
	 * whole-video times.
	 */
	private int segmentIndex;
	private int state = IDLE;
	/**
	 * Whether the app asked to play; onPrepared reads it to decide whether to start.
	 */
	private boolean wantPlay;
	/**
	 * Makes the app's onPrepared fire once per open() and not again for each following segment.
	 */
	private boolean firstPrepare;
	/**
	 * Whole-video position to seek to when preparation ends, and the position reported while no
	 * player exists.
	 */
	private int pendingPosition;
	/**
	 * Last known position, returned while a player exists but cannot be asked.
	 */
	private int lastPosition;
	private int videoWidth;
	private int videoHeight;
	private int stalls;
	private boolean hinted;
	/**
	 * True between startLoading and stopLoading; timeoutTask acts only while it is set.
	 */
	private boolean loading;
	protected boolean timeOut;
	protected SurfaceHolder holder;
	/**
	 * Reset to 0 when the surface is destroyed, so the first surfaceChanged after that reports
	 * neither small nor large.
	 */
	private int surfaceWidth;

	private final Runnable positionTask = new Runnable() {
		@Override
		public void run() {
			// Reposts itself only while STARTED, so a pause, completion or failure ends the chain.
			if (state == STARTED) {
				int position = getCurrentPosition();
				lastPosition = position;
				if (onCurrentPositionUpdateListener != null) {
					onCurrentPositionUpdateListener.onCurrentPositionUpdate(position);
				}
				handler.postDelayed(this, POSITION_INTERVAL);
			}
		}
	};

	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The preparation is not cancelled; if it ends later playback still starts, but
			// onLoaded is not sent because loading is already false.
			if (loading) {
				Logger.e(TAG, "loading timed out");
				timeOut = true;
				loading = false;
				if (onTimeOutListener != null) {
					onTimeOutListener.onTimeOut();
				}
			}
		}
	};

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekCompleteListener = l;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
		onVideoSizeChangedListener = l;
	}

	public void setOnSwitchListener(OnSwitchListener l) {
		onSwitchListener = l;
	}

	public void setOnTimeOutListener(OnTimeOutListener l) {
		onTimeOutListener = l;
	}

	public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener l) {
		onCurrentPositionUpdateListener = l;
	}

	public void setOnLoadingListener(OnLoadingListener l) {
		onLoadingListener = l;
	}

	/**
	 * Drops whatever was playing and takes a new source, to be opened by the next start().
	 */
	public void setDataSource(String source) {
		// Releasing first nulls player, so late callbacks of the old player fail their mp !=
		// player check.
		releasePlayer();
		this.source = source;
		segments = parseSource(source);
		pendingPosition = 0;
		lastPosition = 0;
		videoWidth = 0;
		videoHeight = 0;
		stalls = 0;
		hinted = false;
		timeOut = false;
		state = IDLE;
		wantPlay = false;
	}

	public String getDataSource() {
		return source;
	}

	/**
	 * Splits a playlist into segments, or wraps a plain address as one segment of unknown length.
	 */
	private static ArrayList<Segment> parseSource(String source) {
		// A null source gives an empty list, which makes start() do nothing.
		ArrayList<Segment> list = new ArrayList<Segment>();
		if (source == null) {
			return list;
		}
		String text = source.trim();
		// Anything not starting with "#" is one segment with start and duration 0.
		if (!text.startsWith("#")) {
			Segment s = new Segment();
			s.url = text;
			list.add(s);
			return list;
		}
		int start = 0;
		int seconds = 0;
		// Example: "#PLSEXTM3U", "#EXTINF:10.5,", "a", "#EXTINF:20", "b" gives a at 0 for 10500 ms
		// and b at 10500 for 20000 ms; the variable named seconds holds milliseconds.
		for (String raw : text.split("\n")) {
			String line = raw.trim();
			if (line.length() == 0) {
				continue;
			}
			if (line.startsWith("#EXTINF:")) {
				String value = line.substring("#EXTINF:".length());
				int comma = value.indexOf(',');
				if (comma >= 0) {
					value = value.substring(0, comma);
				}
				try {
					// A value that does not parse gives duration 0, which segmentFor and
					// getDuration treat as unknown.
					seconds = (int) Math.round(Double.parseDouble(value.trim()) * 1000);
				} catch (NumberFormatException e) {
					seconds = 0;
				}
			} else if (!line.startsWith("#")) {
				Segment s = new Segment();
				s.url = line;
				s.start = start;
				s.duration = seconds;
				start += seconds;
				// Cleared so an address without its own #EXTINF line gets duration 0; other "#"
				// lines are skipped.
				seconds = 0;
				list.add(s);
			}
		}
		return list;
	}

	/**
	 * Returns the first segment whose end lies past the position or whose length is unknown, and
	 * the last one for a position past the end. With the segments above, 10500 gives 1 and 40000
	 * gives 1.
	 */
	private int segmentFor(int position) {
		if (segments == null || segments.size() == 0) {
			return 0;
		}
		for (int i = 0; i < segments.size(); i++) {
			Segment s = segments.get(i);
			if (s.duration <= 0 || position < s.start + s.duration) {
				return i;
			}
		}
		return segments.size() - 1;
	}

	private int segmentStart() {
		if (segments == null || segmentIndex >= segments.size()) {
			return 0;
		}
		return segments.get(segmentIndex).start;
	}

	private boolean isReady() {
		// The states where MediaPlayer's start, seek and position calls are allowed; COMPLETED is
		// left out.
		return player != null && (state == PREPARED || state == STARTED || state == PAUSED);
	}

	/**
	 * Plays the source: opens it at the last position when nothing is open, resumes when paused,
	 * and starts as soon as the preparation ends when it is still preparing.
	 */
	public void start() {
		// Without a source nothing happens and wantPlay stays as it was.
		if (source == null || segments == null || segments.size() == 0) {
			return;
		}
		wantPlay = true;
		switch (state) {
		// While preparing, wantPlay alone makes onPrepared start playback.
		case PREPARING:
		case STARTED:
			break;
		case PREPARED:
		case PAUSED:
			try {
				player.start();
				state = STARTED;
				startPositionReports();
			} catch (IllegalStateException e) {
				Logger.e(TAG, "start", e);
				open(getCurrentPosition());
			}
			break;
		// A finished video restarts from 0; IDLE and ERROR reopen at pendingPosition, which stop
		// and fail keep.
		case COMPLETED:
			open(0);
			break;
		default:
			open(pendingPosition);
			break;
		}
	}

	/**
	 * When called while preparing, clearing wantPlay stops onPrepared from starting; the state
	 * stays PREPARING.
	 */
	public void pause() {
		wantPlay = false;
		if (state == STARTED) {
			lastPosition = getCurrentPosition();
			try {
				player.pause();
			} catch (IllegalStateException e) {
				Logger.e(TAG, "pause", e);
			}
			state = PAUSED;
		}
		handler.removeCallbacks(positionTask);
	}

	/**
	 * Closes the player but keeps the source and position, so start() opens it again there.
	 */
	public void stop() {
		// Read before releasing, because afterwards getCurrentPosition would return the old
		// pendingPosition.
		int position = getCurrentPosition();
		releasePlayer();
		pendingPosition = position;
		lastPosition = position;
		state = IDLE;
		wantPlay = false;
	}

	/**
	 * Closes the player and forgets the source.
	 */
	public void release() {
		releasePlayer();
		source = null;
		segments = null;
		pendingPosition = 0;
		videoWidth = 0;
		videoHeight = 0;
		state = IDLE;
		wantPlay = false;
	}

	public boolean isPlaying() {
		return state == STARTED;
	}

	public void seekTo(int position) {
		// In the current segment the seek is in that player's own time: 15000 in a segment
		// starting at 10500 seeks to 4500.
		if (position < 0) {
			position = 0;
		}
		lastPosition = position;
		int index = segmentFor(position);
		if (isReady() && index == segmentIndex) {
			try {
				player.seekTo(position - segmentStart());
				return;
			} catch (IllegalStateException e) {
				Logger.e(TAG, "seekTo", e);
			}
		}
		pendingPosition = position;
		// The same segment is still preparing, and onPrepared will seek to pendingPosition.
		if (state == PREPARING && index == segmentIndex) {
			// The preparation ends with a seek to pendingPosition.
			return;
		}
		// With no player (IDLE or ERROR) only pendingPosition is kept, for the next start().
		if (player != null && source != null) {
			// Another segment (or a player that cannot seek): open there.
			boolean play = wantPlay;
			open(position);
			wantPlay = play;
		}
	}

	public int getCurrentPosition() {
		if (isReady()) {
			try {
				return segmentStart() + player.getCurrentPosition();
			} catch (IllegalStateException e) {
				Logger.e(TAG, "getCurrentPosition", e);
			}
		}
		// No player gives pendingPosition; a player that cannot be asked gives lastPosition.
		return player == null ? pendingPosition : lastPosition;
	}

	/**
	 * The playlist's total length; for a single address the player's own figure once prepared;
	 * else the length the video info gives.
	 */
	public int getDuration() {
		// With the segments above this is 10500 + 20000 = 30500; a plain address has duration 0
		// and falls through to the player.
		if (segments != null && segments.size() > 0) {
			Segment last = segments.get(segments.size() - 1);
			if (last.duration > 0) {
				return last.start + last.duration;
			}
		}
		if (isReady()) {
			try {
				return player.getDuration();
			} catch (IllegalStateException e) {
				Logger.e(TAG, "getDuration", e);
			}
		}
		return videoInfo == null ? 0 : videoInfo.getDurationMills();
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Sets firstPrepare and always shows loading, unlike the segment-to-segment step that reuses
	 * openSegment.
	 */
	private void open(int position) {
		releasePlayer();
		if (source == null || segments == null || segments.size() == 0) {
			return;
		}
		pendingPosition = position;
		lastPosition = position;
		firstPrepare = true;
		timeOut = false;
		openSegment(segmentFor(position), true);
	}

	private void openSegment(int index, boolean notifyLoading) {
		// Listeners and state are set before prepareAsync so its callbacks see PREPARING; without
		// a holder the display is attached later by surfaceCreated. Failing setDataSource or
		// prepareAsync goes to fail with ERROR_SOURCE.
		releasePlayer();
		segmentIndex = index;
		Segment segment = segments.get(index);
		MediaPlayer mp = new MediaPlayer();
		player = mp;
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(internalPrepared);
		mp.setOnCompletionListener(internalCompletion);
		mp.setOnErrorListener(internalError);
		mp.setOnBufferingUpdateListener(internalBuffering);
		mp.setOnSeekCompleteListener(internalSeekComplete);
		mp.setOnVideoSizeChangedListener(internalSizeChanged);
		mp.setOnInfoListener(internalInfo);
		state = PREPARING;
		if (notifyLoading) {
			startLoading();
		}
		try {
			if (holder != null) {
				mp.setDisplay(holder);
			}
			mp.setDataSource(segment.url);
			mp.prepareAsync();
		} catch (Exception e) {
			Logger.e(TAG, "cannot open " + segment.url, e);
			fail(mp, ERROR_SOURCE, 0);
		}
	}

	private void releasePlayer() {
		// Stops reports and the timeout without sending onLoaded; player is nulled before release
		// so any callback of the old object is dropped.
		handler.removeCallbacks(positionTask);
		stopLoading();
		if (player != null) {
			MediaPlayer mp = player;
			player = null;
			try {
				// A failure to detach the display is ignored so release still runs.
				mp.setDisplay(null);
			} catch (Exception e) {
			}
			try {
				mp.release();
			} catch (Exception e) {
				Logger.e(TAG, "release", e);
			}
		}
	}

	private void startPositionReports() {
		// Removing first keeps a single report chain running.
		handler.removeCallbacks(positionTask);
		handler.postDelayed(positionTask, POSITION_INTERVAL);
	}

	/**
	 * Each call restarts the full timeout and sends onLoading again, including every buffering
	 * pause.
	 */
	private void startLoading() {
		loading = true;
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, TIMEOUT);
		if (onLoadingListener != null) {
			onLoadingListener.onLoading();
		}
	}

	private void stopLoading() {
		loading = false;
		handler.removeCallbacks(timeoutTask);
	}

	private void loaded() {
		boolean wasLoading = loading;
		stopLoading();
		// onLoaded only follows a loading that is still on, so a buffering end after a timeout
		// sends nothing.
		if (wasLoading && onLoadingListener != null) {
			onLoadingListener.onLoaded();
		}
	}

	private void fail(MediaPlayer mp, int what, int extra) {
		// The position is read before release and kept as pendingPosition, so start() reopens
		// where playback failed; the player passed to the listener is already released.
		lastPosition = getCurrentPosition();
		releasePlayer();
		pendingPosition = lastPosition;
		state = ERROR;
		wantPlay = false;
		if (onErrorListener != null) {
			onErrorListener.onError(mp, what, extra);
		}
	}

	private final MediaPlayer.OnPreparedListener internalPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mp != player) {
				return;
			}
			state = PREPARED;
			// Turns the whole-video position into this segment's time: 15000 with a segment start
			// of 10500 seeks to 4500. The next segment opened after completion gets offset 0 and
			// no seek.
			int offset = pendingPosition - segmentStart();
			if (offset > 0) {
				try {
					mp.seekTo(offset);
				} catch (IllegalStateException e) {
					Logger.e(TAG, "seek after prepare", e);
				}
			}
			pendingPosition = 0;
			// The size from the first prepared segment is kept; later changes come through
			// onVideoSizeChanged.
			if (videoWidth == 0) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
			}
			if (firstPrepare) {
				firstPrepare = false;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
			// Checked again because the app's onPrepared may have stopped, released or reopened
			// the player.
			if (wantPlay && mp == player) {
				try {
					mp.start();
					state = STARTED;
					startPositionReports();
				} catch (IllegalStateException e) {
					Logger.e(TAG, "start after prepare", e);
				}
			}
			loaded();
		}
	};

	private final MediaPlayer.OnCompletionListener internalCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Callbacks after a failure are ignored so an error does not also count as completion.
			if (mp != player || state == ERROR) {
				return;
			}
			// Opens the next segment with pendingPosition at its start, keeping wantPlay so it
			// plays on.
			if (segments != null && segmentIndex < segments.size() - 1) {
				pendingPosition = segments.get(segmentIndex + 1).start;
				openSegment(segmentIndex + 1, true);
				return;
			}
			handler.removeCallbacks(positionTask);
			// The finished position is the whole duration, which getCurrentPosition reports once
			// the state leaves the ready set.
			lastPosition = getDuration();
			state = COMPLETED;
			wantPlay = false;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	/**
	 * Maps MediaPlayer's codes onto the app's: 1005 network or input failure, 1006 a source that
	 * cannot be read, 1007 a dead player. Other codes pass unchanged.
	 */
	private final MediaPlayer.OnErrorListener internalError = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mp != player) {
				return true;
			}
			int code = what;
			// The extra code is checked first, so an I/O extra gives 1005 even with a server-died
			// code.
			if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
				code = ERROR_NETWORK;
			} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED
					|| extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
				code = ERROR_SOURCE;
			} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				code = ERROR_INTERNAL;
			}
			Logger.e(TAG, "error " + what + "/" + extra + " -> " + code);
			fail(mp, code, extra);
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener internalBuffering = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mp != player || onBufferingUpdateListener == null) {
				return;
			}
			// Example: segment at 10500 for 20000 ms, 50 percent, total 30500 gives 20500 buffered
			// and 67 percent. The long math keeps duration times percent from overflowing; a plain
			// address passes the percent unchanged.
			int total = getDuration();
			Segment s = segments == null || segmentIndex >= segments.size() ? null : segments
					.get(segmentIndex);
			if (s != null && s.duration > 0 && total > 0) {
				long buffered = s.start + (long) s.duration * percent / 100;
				percent = (int) (buffered * 100 / total);
			}
			onBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	};

	private final MediaPlayer.OnSeekCompleteListener internalSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mp == player && onSeekCompleteListener != null) {
				onSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	private final MediaPlayer.OnVideoSizeChangedListener internalSizeChanged = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// Sizes of zero are ignored so the kept size is not wiped.
			if (mp != player || width <= 0 || height <= 0) {
				return;
			}
			videoWidth = width;
			videoHeight = height;
			if (onVideoSizeChangedListener != null) {
				onVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
			}
			if (onSwitchListener != null) {
				onSwitchListener.onResizeCurrent(width, height);
			}
		}
	};

	private final MediaPlayer.OnInfoListener internalInfo = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mp != player) {
				return false;
			}
			// Each pause counts as a stall and starts the loading timeout again; the quality hint
			// goes once, after the third stall.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				stalls++;
				startLoading();
				if (stalls >= STALLS_BEFORE_HINT && !hinted && onLoadingListener != null) {
					hinted = true;
					onLoadingListener.notifyChangeVideoQuality();
				}
				return true;
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				loaded();
				return true;
			}
			return false;
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// onSwitch is sent only when a different holder was still kept, since surfaceDestroyed
		// clears holder when it is the current one.
		SurfaceHolder old = holder;
		holder = surfaceHolder;
		if (player != null) {
			try {
				player.setDisplay(surfaceHolder);
			} catch (Exception e) {
				Logger.e(TAG, "setDisplay", e);
			}
		}
		if (old != null && old != surfaceHolder && onSwitchListener != null) {
			onSwitchListener.onSwitch(old, surfaceHolder, videoWidth, videoHeight);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		holder = surfaceHolder;
		// Example: a width going from 1280 to 720 gives onSmall, from 720 to 1280 gives onLarge.
		if (onSwitchListener != null && surfaceWidth > 0 && width != surfaceWidth) {
			if (width < surfaceWidth) {
				onSwitchListener.onSmall(surfaceHolder);
			} else {
				onSwitchListener.onLarge(surfaceHolder, width, height);
			}
		}
		surfaceWidth = width;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// A different holder being destroyed leaves the current one in place, but the player is
		// detached either way.
		if (holder == surfaceHolder) {
			holder = null;
		}
		surfaceWidth = 0;
		if (player != null) {
			try {
				player.setDisplay(null);
			} catch (Exception e) {
				Logger.e(TAG, "setDisplay(null)", e);
			}
		}
	}
}
