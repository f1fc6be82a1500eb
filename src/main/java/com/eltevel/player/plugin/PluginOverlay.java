package com.eltevel.player.plugin;

import android.widget.FrameLayout;

import com.eltevel.player.goplay.GoplayException;
import com.eltevel.ui.activity.BaseActivity;

/**
 * A layer drawn over the video (controls, loading, retry and end pages). PluginManager places it
 * in a holder and passes it every player and video event; each layer decides from the delegate's
 * state (full screen, orientation) whether an event concerns it.
 */
public abstract class PluginOverlay extends FrameLayout implements MediaPlayerObserver {

	protected MediaPlayerDelegate mMediaPlayerDelegate;

	public PluginOverlay(BaseActivity context, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context);
		mMediaPlayerDelegate = mediaPlayerDelegate;
	}

	/**
	 * Called each time the layer is placed in a holder.
	 */
	public void onPluginAdded() {
		setVisibility(VISIBLE);
	}

	/** The play address is being fetched. */
	public abstract void onVideoInfoGetting();

	/** The play address arrived and the delegate's videoInfo holds it. */
	public abstract void onVideoInfoGetted();

	/** The play address could not be had; needRetry tells whether trying again may help. */
	public abstract void onVideoInfoGetFail(boolean needRetry);

	/** Another video replaced the one shown. */
	public abstract void onVideoChange();

	public abstract void onVolumnUp();

	public abstract void onVolumnDown();

	public abstract void onMute(boolean mute);

	/** Shows or hides the layer's content. */
	public abstract void setVisible(boolean visible);

	public abstract void onUp();

	public abstract void onDown();

	public abstract void onFavor();

	public abstract void onUnFavor();

	public abstract void newVideo();

	/** The video may only be watched in a browser, at e.webUrl. */
	public abstract void onPlayNoRightVideo(GoplayException e);

	/** A related video is opened after a video that could not be played. */
	public abstract void onPlayReleateNoRightVideo();
}
