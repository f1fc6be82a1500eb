/*
 * Holds an int playback progress and a cached flag; its accessors are private, so only the class
 * itself can use them.
 */
package com.eltevel.player.plugin;

public class LocalVideoInfo {
	private int progress;
	private boolean cached;
	
	private void setProgress(int p) {
		progress = p;
	}
	private int getProgress() {
		return progress;
	}
	private void setCached(boolean c) {
		cached = c;
	}
	private boolean getCached() {
		return cached;
	}
}
