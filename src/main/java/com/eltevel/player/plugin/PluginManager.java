/*
 * Places the overlay views in their holders and relays each player and loading event to every
 * registered overlay, in the order they were registered. addPlugin both attaches a view and
 * registers it. Each broadcast walks a copy of the list, so an overlay may add a layer while it
 * handles an event. onError merges the overlays' answers into one result.
 */
package com.eltevel.player.plugin;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltevel.player.goplay.GoplayException;

import java.util.ArrayList;

/**
 * Holds the layers drawn over the video and passes every event to each of them. The layer added
 * last is the one shown; layers in other holders are hidden.
 */
public class PluginManager {

	/**
	 * Keeps registration order; addPlugin checks contains, so each overlay appears once.
	 */
	private final ArrayList<PluginOverlay> plugins = new ArrayList<PluginOverlay>();

	public void addPlugin(PluginOverlay plugin, FrameLayout holder) {
		addPlugin(plugin, holder, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Places the layer in holder at width x height. Adding it again moves or resizes it and never
	 * lists it twice.
	 */
	public void addPlugin(PluginOverlay plugin, FrameLayout holder, int width, int height) {
		// A null overlay or holder is ignored entirely, so nothing is attached, registered or
		// hidden.
		if (plugin == null || holder == null) {
			return;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		ViewGroup parent = (ViewGroup) plugin.getParent();
		// An Android view can have only one parent, so it must leave its old holder before it is
		// added to this one.
		if (parent != holder) {
			if (parent != null) {
				parent.removeView(plugin);
			}
			holder.addView(plugin, params);
		} else {
			// When the overlay is already in this holder, only its size changes and it keeps its
			// place among the holder's children.
			plugin.setLayoutParams(params);
		}
		if (!plugins.contains(plugin)) {
			plugins.add(plugin);
		}
		// Example: A and B sit in H1 and C in H2; adding C to H2 hides A and B. Overlays that
		// share C's holder keep their visibility, and overlays with no parent are hidden.
		for (PluginOverlay other : list()) {
			if (other != plugin && other.getParent() != holder) {
				other.setVisible(false);
			}
		}
		// The overlay is shown after the others are hidden, so it ends up visible even if a
		// sibling step touched it.
		plugin.setVisible(true);
		plugin.onPluginAdded();
	}

	/**
	 * A copy, so that adding during a loop cannot raise ConcurrentModificationException.
	 */
	private ArrayList<PluginOverlay> list() {
		return new ArrayList<PluginOverlay>(plugins);
	}

	public void onVideoInfoGetting() {
		for (PluginOverlay p : list())
			p.onVideoInfoGetting();
	}

	public void onVideoInfoGetted() {
		for (PluginOverlay p : list())
			p.onVideoInfoGetted();
	}

	public void onVideoInfoGetFail(boolean needRetry) {
		for (PluginOverlay p : list())
			p.onVideoInfoGetFail(needRetry);
	}

	public void onPlayNoRightVideo(GoplayException e) {
		for (PluginOverlay p : list())
			p.onPlayNoRightVideo(e);
	}

	public void onChangeVideo() {
		for (PluginOverlay p : list())
			p.onVideoChange();
	}

	public void onPlayReleateNoRightVideo() {
		for (PluginOverlay p : list())
			p.onPlayReleateNoRightVideo();
	}

	public void onBufferingUpdateListener(int percent) {
		for (PluginOverlay p : list())
			p.onBufferingUpdateListener(percent);
	}

	public void onCompletionListener() {
		for (PluginOverlay p : list())
			p.onCompletionListener();
	}

	/**
	 * True when any layer handled the error.
	 */
	public boolean onError(int what, int extra) {
		// Every overlay is asked, even after one has returned true.
		boolean handled = false;
		for (PluginOverlay p : list()) {
			if (p.onErrorListener(what, extra)) {
				handled = true;
			}
		}
		return handled;
	}

	public void onPrepared() {
		for (PluginOverlay p : list())
			p.OnPreparedListener();
	}

	public void onSeekComplete() {
		for (PluginOverlay p : list())
			p.OnSeekCompleteListener();
	}

	public void onVideoSizeChanged(int width, int height) {
		for (PluginOverlay p : list())
			p.OnVideoSizeChangedListener(width, height);
	}

	public void onTimeout() {
		for (PluginOverlay p : list())
			p.OnTimeoutListener();
	}

	public void onCurrentPositionChange(int position) {
		for (PluginOverlay p : list())
			p.OnCurrentPositionChangeListener(position);
	}

	public void onLoading() {
		for (PluginOverlay p : list())
			p.onLoadingListener();
	}

	public void onLoaded() {
		for (PluginOverlay p : list())
			p.onLoadedListener();
	}

	public void notifyChangeQuality() {
		for (PluginOverlay p : list())
			p.onNotifyChangeVideoQuality();
	}

	public void onVolumnUp() {
		for (PluginOverlay p : list())
			p.onVolumnUp();
	}

	public void onVolumnDown() {
		for (PluginOverlay p : list())
			p.onVolumnDown();
	}

	/**
	 * The delegate's onFav marks the video as faved before it calls this.
	 */
	public void setFav() {
		for (PluginOverlay p : list())
			p.onFavor();
	}

	public void setUp() {
		for (PluginOverlay p : list())
			p.onUp();
	}

	public void setDown() {
		for (PluginOverlay p : list())
			p.onDown();
	}
}
