/*
 * Base class for detail-screen fragments. It holds a handler supplied from outside, shows or hides
 * a loading view found by id, and reads the current video from the host NewDetailActivity's player
 * delegate. Subclasses must provide the title and the video-switch method.
 */
package com.eltevel.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.phone.detail.DetailMessage;
import com.youku.ui.YoukuFragment;
import com.youku.widget.Loading;

public abstract class DetailBaseFragment extends YoukuFragment implements DetailMessage {
	private static final String TAG = "DetailBaseFragment";
	
	/**
	 * Null until setDetailHandler is called.
	 */
	public Handler detailContentHandler;
	
	public void setDetailHandler(Handler msgHandler) {
		detailContentHandler = msgHandler;
	}

	protected Loading mLoading;

	/**
	 * Must be called with the inflated layout first; until then showLoading and dismissLoading do
	 * nothing because mLoading is null.
	 */
	public void initLoading(View parent) {
		mLoading = (Loading) parent.findViewById(R.id.loading);
	}

	public void showLoading() {
		if (mLoading != null)
			mLoading.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		if (mLoading != null)
			mLoading.setVisibility(View.GONE);
	}
	
	/**
	 * Returns null when the fragment is detached or the player delegate is unset. The cast throws
	 * ClassCastException under any other host activity.
	 */
	public VideoUrlInfo getCurVideoInfo() {
		NewDetailActivity act = (NewDetailActivity) getActivity();
		return act != null && act.getMediaPlayerDelegate() != null ? act.getMediaPlayerDelegate().videoInfo : null;
	}
	
	/**
	 * Takes a view id and a show id and returns a string whose meaning each subclass defines.
	 */
	public abstract String OnChangerVideo(String viewId, String showId);	// 切换视频
	
	public abstract String getTitle();	// 剧目标题

}
