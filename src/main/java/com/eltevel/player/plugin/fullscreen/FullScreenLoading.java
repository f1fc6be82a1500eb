/*
 * Runs a simulated buffering progress bar for the full-screen player. initSeekLoading must run
 * first, since it looks up the views that showLoading and the handler use. showLoading shows the
 * container and starts a SHOW_LOADING message that reposts itself to advance the bar. hideLoading
 * sends HIDE_LOADING, which stops that loop, steps the bar quickly up to 90 and then hides the
 * container. seekcount holds the shared progress and is reset each time the container becomes
 * visible again.
 */
package com.eltevel.player.plugin.fullscreen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;

public class FullScreenLoading {
	/** 缓冲时间出现*/
	public static final int SHOW_LOADING = 1111;
	/** 缓冲时间消失*/
	public static final int HIDE_LOADING = 1112;
	PluginFullScreenPlay pluginFullScreenPlay;
	private View loadingTipView;
	String text;
	// 视频缓冲显示
	TextView playNameTextView;
	private SeekBar playLoadingBar;
	View containerView;
	View seekLoadingContainerView;
	View seekBackground;
	private int seekcount = 0;
	public FullScreenLoading(View containerView,String text,PluginFullScreenPlay pluginFullScreenPlay){
		this.containerView = containerView;
		this.text = text;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
	}
	
	void initSeekLoading() {
		loadingTipView = containerView.findViewById(R.id.loading_tips);
		playNameTextView = (TextView) containerView.findViewById(R.id.detail_play_load_name);
		playLoadingBar = (SeekBar) containerView.findViewById(R.id.loading_seekbar);
		seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
		seekLoadingContainerView.setBackgroundDrawable(null);
		if (playLoadingBar != null) {
			playLoadingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {}
				public void onStartTrackingTouch(SeekBar seekBar) {}
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if (!fromUser) {
						seekBar.setProgress(progress);
					}
				}
			});
		}
	}
	
	/**
	 * Each message is handled on the UI thread. pluginFullScreenPlay.context has to be a
	 * NewDetailActivity for the pause check below.
	 */
	private Handler seekHandler = new Handler() {
		public void handleMessage(Message msg) {
			pluginFullScreenPlay.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
		            // While the activity is paused, every pending message is dropped, which ends
		            // either loop and leaves the container as it is.
		            if(((NewDetailActivity)pluginFullScreenPlay.context).onPause){
		                seekHandler.removeCallbacksAndMessages(null);
		                return ;
		            }
		            if(msg.what == SHOW_LOADING){
						// Progress wraps: from 94 it goes to 96, and on the next tick 96 resets to
						// 0 and then becomes 2. One cycle is 48 ticks of 100 ms, about 4.8 s.
						if(seekcount >=95){
							seekcount = 0;
						}
	                	seekcount+=2;
		            	seekHandler.sendEmptyMessageDelayed(SHOW_LOADING, 100);
		                playLoadingBar.setProgress(seekcount);
		            }else{
		            	// Cancels the SHOW loop so it cannot keep advancing the bar while it
		            	// finishes.
		            	removeMessages(SHOW_LOADING);
		                // Example from 40: it goes to 50, 60, 70, 80 and 90, one step every 50 ms,
		                // and the next message sees 90 and hides the container.
		                if(seekcount >=90){
		                    playLoadingBar.setProgress(seekcount);
		                    seekLoadingContainerView.setVisibility(View.GONE);
		                }else{
		                    seekcount+=10;
		                    playLoadingBar.setProgress(seekcount);
		                    seekHandler.sendEmptyMessageDelayed(HIDE_LOADING, 50);
		                }
		            }
				}
			});
		}
	};

	public void showLoading() {
		// If the container is already visible the method returns, so repeated calls never start a
		// second loop. A null container skips the reset and still starts the loop.
		if (seekLoadingContainerView != null) {
			if(seekLoadingContainerView.getVisibility() == View.GONE){
				seekLoadingContainerView.setVisibility(View.VISIBLE);
				seekcount = 0;
			}else{
				return;
			}
		}
		// The tip and video name show only when the load is not the first one and is not a quality
		// change.
		if(!pluginFullScreenPlay.firstLoaded && !pluginFullScreenPlay.changeVideoQuality){
			loadingTipView.setVisibility(View.VISIBLE);
			playNameTextView.setVisibility(View.VISIBLE);
		}else{
			loadingTipView.setVisibility(View.GONE);
			playNameTextView.setVisibility(View.GONE);
		}
		seekHandler.sendEmptyMessageDelayed(SHOW_LOADING, 0);
	}

	public void hideLoading() {
		seekHandler.sendEmptyMessageDelayed(HIDE_LOADING, 50);
	}
}
