package com.eltevel.player;

import com.youku.util.Logger;

/**
 * The one player of the process. The detail screen asks for it each time it sets up playback, so
 * a new screen takes over the player the previous one left.
 */
public class SoftPlayer extends BaseMediaPlayer {

	private static SoftPlayer instance;

	private SoftPlayer() {
	}

	public static synchronized SoftPlayer getInstance() {
		if (instance == null) {
			instance = new SoftPlayer();
		}
		return instance;
	}

	/**
	 * Gives the surface the size the picture is drawn at.
	 */
	public void changeVideoSize(int width, int height) {
		if (holder != null && width > 0 && height > 0) {
			try {
				holder.setFixedSize(width, height);
			} catch (Exception e) {
				Logger.e("SoftPlayer", "changeVideoSize", e);
			}
		}
	}

	/**
	 * True when the last loading of the current video ran out of time.
	 */
	public boolean getTimeOut() {
		return timeOut;
	}
}
