/*
 * Wires the fullscreen action panel's favourite, share and download buttons to whatever video the
 * delegate currently holds. It also reports up/down votes through toasts. The constructor only
 * stores the container, delegate and activity. initIneract, which newVideo also calls, finds the
 * views and installs the click listeners. show, hide, onFavor, clearFav and the three
 * download-icon methods use fields that only initIneract assigns, so it must run first.
 * Favouriting goes through a fresh FavorService and ends in pluginManager.setFav. Vote results
 * come back as message codes on handler, which hands them to updown_Toast. That method reads the
 * stored vote from UpDown for video_id.
 */
package com.eltevel.player.plugin.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.player.plugin.SimpleMsgResult;
import com.eltevel.player.plugin.UpDown;
import com.eltevel.player.service.FavorService;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.util.Util;

/**
 * 全屏下的操作区界面逻辑
 * 
 */
public class FullscreenUserInteraction implements DetailMessage{
	View containerView;
	MediaPlayerDelegate mMediaPlayerDelegate;
	View playActionView;
	private ImageButton fav;
	private ImageButton share;
	private ImageButton download;
	String video_id;
	Activity context;
	
	public FullscreenUserInteraction(View containerView, MediaPlayerDelegate mMediaPlayerDelegate, Activity context) {
		this.containerView = containerView;
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.context = context;
		
		
	}

	/**
	 * Each call looks the views up again and replaces any listeners set before. The listeners read
	 * mMediaPlayerDelegate.videoInfo at click time, so they follow whichever video the delegate
	 * holds.
	 */
	void initIneract() {
		playActionView = containerView.findViewById(R.id.play_controller_left);

		fav = (ImageButton) containerView.findViewById(R.id.fav_btn);
		share = (ImageButton) containerView.findViewById(R.id.share_btn);
		download = (ImageButton) containerView.findViewById(R.id.download_btn);
		
		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, this only asks the delegate to log in and sends no request;
				// a later click after login starts the favourite.
				if (Youku.isLogined == false)
					mMediaPlayerDelegate.login(true);
				else {
					// This blocks repeated taps while the request runs. Only a failed result makes
					// the button clickable again, so after success it stays unclickable.
					fav.setClickable(false);
					// A new service is made per click because each FavorService clears its handler
					// and listener once a result arrives.
					FavorService favorService = new FavorService();
					favorService.favor(mMediaPlayerDelegate.videoInfo.getVid(), new FavorService.NetListener() {

						@Override
						public void callback(SimpleMsgResult result) {
							if(result.getSucc()){
								mMediaPlayerDelegate.pluginManager.setFav();
							}else{
								fav.setClickable(true);
							}
						}
					});
				}
			}
		});
		

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Youku.shareVideo(context, mMediaPlayerDelegate.videoInfo.getTitle(),
						mMediaPlayerDelegate.videoInfo.getWebViewUrl());
			}
		});
		
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 按当前清晰度选择缓存格式
				int format = 0;
				// Maps Profile.videoQuality 0, 1 and 2 to formats 7, 1 and 5; any other quality
				// keeps 0. For example, quality 2 gives 5.
				switch (Profile.videoQuality) {
				case 0:
					format = 7;
					break;
				case 1:
					format = 1;
					break;
				case 2:
					format = 5;
					break;
				}

				// Only YOUKU_TYPE videos on a high-end device use the quality-derived format; the others
				// pass format 1 (on a device that isn't high-end its standard stream, as from the cache
				// tab), and every other type the Tudou source.
				Youku.startCache(mMediaPlayerDelegate.videoInfo.getVid(), mMediaPlayerDelegate.videoInfo.getTitle(), null,
						(mMediaPlayerDelegate.videoInfo.type == VideoUrlInfo.YOUKU_TYPE ? Youku.FromType.Youku : Youku.FromType.Tudou),
						(mMediaPlayerDelegate.videoInfo.type == VideoUrlInfo.YOUKU_TYPE && Youku.isHighEnd ? format : 1), null);
				// The button is greyed out right after the cache request is queued; only
				// enableDownloadIcon makes it usable again.
				disableDownloadIcon();
			}

		});
	}
	

	/**
	 * The favourite flag is set only when a delegate and videoInfo exist, but the icon change
	 * below always runs.
	 */
	public void onFavor() {
		if(mMediaPlayerDelegate!=null && mMediaPlayerDelegate.videoInfo!=null){
			mMediaPlayerDelegate.videoInfo.isFaved = true;
		}
		fav.setImageResource(R.drawable.detail_btn_favorite_selected);
	}
	
	public void clearFav(){
		fav.setImageResource(R.drawable.play_favorite);
	}
	
	public void onUnFavor() {
		
	}
	
	public void newVideo() {
		initIneract();
	}
	
	/**
	 * nowstatus is the stored vote (1 up, -1 down, 0 none) and newstatus the requested one. A
	 * stored vote only shows a toast: stored 1 with requested -1 shows the up-then-down tip.
	 * Stored 0 sends the vote through UpDown.setStatus with this handler, and any newstatus other
	 * than 1 is sent as -1. Other stored values do nothing.
	 */
	public void updown_Toast(int nowstatus, int newstatus) {
		
		switch (nowstatus) {
		case 1:// up1
			if (newstatus == -1)
				Util.showTips(R.string.info_toast_up1_down);
			else if (newstatus == 1)
				Util.showTips(R.string.info_toast_up1);
			break;
		case -1:// down1
			if (newstatus == 1)
				Util.showTips(R.string.info_toast_down1_up);
			else if (newstatus == -1)
				Util.showTips(R.string.info_toast_down1);
			break;
		case 0:
			if (newstatus == 1)
				UpDown.setStatus(context, video_id, 1, handler);
			else
				UpDown.setStatus(context, video_id, -1, handler);
			break;
		}

	}

	/**
	 * Returns true when the video already has a vote, after showing the matching toast and setting
	 * pluginManager's up or down state. A stored 0 or any other value returns false with no
	 * effect.
	 */
	private boolean isUpdown(int newstatus) {
		int status = UpDown.getStatus(context, mMediaPlayerDelegate.videoInfo.getVid());
		boolean flag = false;
		switch (status) {
		case 1:// up1
			if (newstatus == 1)
				Util.showTips(R.string.info_toast_up1);
			else if (newstatus == -1)
				Util.showTips(R.string.info_toast_up1_down);
			flag = true;
			mMediaPlayerDelegate.pluginManager.setUp();
			break;
		case -1:// down1
			mMediaPlayerDelegate.pluginManager.setDown();
			if (newstatus == -1)
				Util.showTips(R.string.info_toast_down1);
			else if (newstatus == 1)
				Util.showTips(R.string.info_toast_down1_up);
			flag = true;
			break;
		}

		return flag;
	}

	public void upVideo() {
		// Offline, this shows the failure tip and returns before the video id is read.
		if(!Util.hasInternet()){
			DetailUtil.showFailedMsg("网络没有连接上哦");
			return;
		}
		
		upVideoNew();

	}
	
	public void upVideoNew() {
		// video_id is the key handler later uses to read the stored vote.
		video_id = mMediaPlayerDelegate.videoInfo.getVid();
		if (DetailUtil.isEmpty(video_id))
			return;

	}
	
	public void downVideo() {
		if(!Util.hasInternet()){
			DetailUtil.showFailedMsg("网络没有连接上哦");
			return;
		}
		
		if (DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getVid()))
			return;
		
		downVideoNew();
		
	}
	
	public void downVideoNew() {
		video_id = mMediaPlayerDelegate.videoInfo.getVid();
		if (DetailUtil.isEmpty(video_id))
			return;
		
	}

	/**
	 * Codes 10 and 11 call updown_Toast with newstatus 1, and 20 and 21 with -1, each after
	 * re-reading the stored vote for video_id. Code 202 sets the favourite through pluginManager,
	 * 203 shows a favourite tip, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				updown_Toast(UpDown.getStatus(context, video_id), 1);
				break;
			case 11:
				updown_Toast(UpDown.getStatus(context, video_id), 1);
				break;
			case 20:
				updown_Toast(UpDown.getStatus(context, video_id), -1);
				break;
			case 21:
				updown_Toast(UpDown.getStatus(context, video_id), -1);
				break;
			case 202:
				mMediaPlayerDelegate.pluginManager.setFav();
				break;
			case 203:
				Util.showTips(R.string.info_toast_fav_5);
				break;
			}

		}
	};
	
	public void show() {
		playActionView.setVisibility(View.VISIBLE);

	}

	public void hide() {
		playActionView.setVisibility(View.GONE);
	}
	
	

	

	/**
	 * The button has three states: this one makes it clickable. cannotDownloadIcon and
	 * disableDownloadIcon both disable it and differ only in their image.
	 */
	public void enableDownloadIcon() {
		download.setEnabled(true);
		download.setImageResource(R.drawable.fullscreen_play_download);
	}

	public void cannotDownloadIcon() {
		download.setEnabled(false);
		download.setImageResource(R.drawable.fullscreen_play_can_not_download);
	}

	public void disableDownloadIcon() {
		download.setEnabled(false);
		download.setImageResource(R.drawable.fullscreen_play_undown);
	}

}
