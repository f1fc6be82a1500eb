/*
 * Drives the landscape playback overlay on a detail screen that is not full screen. It inflates
 * its own overlay layout and binds a separate bottom control bar passed in by the caller. Player
 * callbacks from the media player delegate switch the view between several states: a fake-progress
 * loading cover, a bouncing bar while video info is fetched, the control layer, a retry view and
 * an end page. Controls stay unclickable until onLoadedListener enables them, and the control
 * layer hides itself five seconds after the last user action. Many callbacks arrive off the UI
 * thread, so view changes are posted with runOnUiThread.
 */
package com.eltevel.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.player.BaseMediaPlayer;
import com.eltevel.player.Track;
import com.eltevel.player.goplay.GoplayException;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.plugin.fullscreen.FullScreenUtils;
import com.eltevel.player.service.FavorService;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.YKAnTracker.TrackerEvent;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.Loading;

/**
 * Player events arrive through the overridden listener methods, and detail-page events through the
 * DetailMessage methods. The view fields below are looked up once at construction. The retry
 * button's click handler is the exception: the no-right methods near the end replace it.
 */
public class InteractPluginLand extends PluginOverlay implements DetailMessage {

	private View containerView;
	private View bottomControllerView;
	private RelativeLayout controlLayout;
	/**
	 * The main progress bar. onLoadedListener sets its max to the duration in milliseconds, so
	 * both its progress and its secondary (buffered) progress are in milliseconds.
	 */
	SeekBar videoBar;
	private TextView currentTime;
	private TextView duration;
	private ImageButton full_screenButton;
	private ImageButton playOrPause;
	private ImageButton indexClose;
	private ImageButton share;
	private ImageButton fav;
	/**
	 * When false, onLoadingListener shows no loading cover unless the delegate's changeAutoPlay
	 * flag is set, which happens once the user taps the big play button.
	 */
	private boolean autoPlay = true;
	protected long lastInteractTime = 0;
	private ImageButton play_pauseButton;
	private BaseActivity context;
	private TextView indexPlay;
	private TextView indexCom;
	private TextView indexFav;
	private TextView indexSch;
	private View indexShowView;
	private View indexBlankLeft;
	private View indexBlankRight;
	private ImageView userPlayButton;
	private FrameLayout mContainerLayout;
	/**
	 * Set by onErrorListener and cleared by onLoadedListener. While it is true, loading callbacks
	 * do not bring the loading cover back over the retry view.
	 */
	private boolean error;
	private String video_id = "";
	View black;
	private View seekLoadingContainerView;
	private TextView playNameTextView;
	private SeekBar playLoadingBar;
	private TextView loadingTips;
	private RelativeLayout loadingInfoLayout;
	private SeekBar infoSeekBar;
	private View retryView;
	private LinearLayout goRetry;
	private ImageView retryIV;
	private TextView retryTV;
	private LinearLayout nextLayout;
	private LinearLayout replayLayout;
	private View endPageView;
	/**
	 * Copied from the video info in onVideoInfoGetted. The first retry handler uses it to pick the
	 * album id or the vid, and it is passed on to every playVideo call.
	 */
	private boolean isAlbum;
	/**
	 * Counts the UI runs of onLoadedListener since the last reset. The bar's max is set only while
	 * it is 0; clearPlayState and onCompletionListener reset it.
	 */
	int count;
	/**
	 * Makes the one-time resize and button-image restore in onLoadedListener happen once per
	 * video. Every path that starts another video or shows the end page resets it.
	 */
	private boolean firstLoaded;
	/**
	 * True after a video-info fetch fails and until the next one succeeds. The retry handlers use
	 * it to choose between replaying from the id and the delegate's own retry.
	 */
	private boolean infoFail;

	/**
	 * Order matters here. containerView must be inflated and added before initPlayLayout looks up
	 * its children. initBottomController must run before disableController, which sets images on
	 * playOrPause and full_screenButton. The overlay therefore starts with every control locked
	 * until the first load.
	 */
	public InteractPluginLand(View bottomControllerView,
			BaseActivity context2, MediaPlayerDelegate mMediaPlayerDelegate) {
		super(context2, mMediaPlayerDelegate);

		count = 0;
		firstLoaded = false;
		infoFail = false;
		LayoutInflater mLayoutInflater = LayoutInflater.from(context2);
		context = context2;
		this.bottomControllerView = bottomControllerView;
		// With no inflater, containerView stays null and initPlayLayout binds nothing.
		if (mLayoutInflater != null)
			containerView = mLayoutInflater.inflate(
					R.layout.plugin_detail_play_interact_land, null);

		if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null)
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
		addView(containerView);
		initPlayLayout();
		initBottomController();
		disableController();
	}

	/**
	 * Every overlay button shares one listener that dispatches on the view id. Null views, from
	 * ids absent in the layout, are skipped.
	 */
	private void setClickListener(View view) {
		if (view != null)
			view.setOnClickListener(clickListener);
	}

	/**
	 * The close button and both blank side areas all dismiss the stats panel through the id switch
	 * in clickListener.
	 */
	private void initIndexLayout() {

		indexClose = (ImageButton) containerView
				.findViewById(R.id.ib_detail_close_index);
		setClickListener(indexClose);

		indexPlay = (TextView) containerView
				.findViewById(R.id.detail_index_play_count);

		indexCom = (TextView) containerView
				.findViewById(R.id.detail_index_comment_count);

		indexFav = (TextView) containerView
				.findViewById(R.id.detail_index_fav_count);

		indexSch = (TextView) containerView
				.findViewById(R.id.detail_index_search_count);

		indexBlankLeft = containerView.findViewById(R.id.blank_left);
		indexBlankRight = containerView.findViewById(R.id.blank_right);

		setClickListener(indexBlankLeft);
		setClickListener(indexBlankRight);

	}

	private void initPlayLayout() {

		if (containerView != null) {

			black = containerView.findViewById(R.id.black_bg);
			seekLoadingContainerView = containerView
					.findViewById(R.id.seek_loading_bg);

			// The spinner animates from construction until hidePlayLoading hides it after the
			// video-info fetch ends.
			playLoading = (Loading) containerView.findViewById(R.id.newLoading_play);
			if (playLoading != null) {
				playLoading.startAnimation();
			}

			mContainerLayout = (FrameLayout) containerView
					.findViewById(R.id.ll_detail_container);
			setClickListener(mContainerLayout);

			controlLayout = (RelativeLayout) containerView
					.findViewById(R.id.layout_play_control);
			videoBar = (SeekBar) containerView
					.findViewById(R.id.sb_detail_play_progress);

			// Dragging only moves the thumb; the actual seek is issued on release, in seekChange.
			videoBar.setOnSeekBarChangeListener(mBarChangeListener);

			play_pauseButton = (ImageButton) containerView
					.findViewById(R.id.ib_detail_play_control);
			fav = (ImageButton) containerView.findViewById(R.id.detail_play_fav);
			
			setClickListener(fav);

			share = (ImageButton) containerView
					.findViewById(R.id.detail_play_share);
			
			setClickListener(share);

			setClickListener(play_pauseButton);

			indexShowView = (View) containerView
					.findViewById(R.id.detail_pop_show_index);

			initIndexLayout();

			initSeekLoading();

			userPlayButton = (ImageView) containerView
					.findViewById(R.id.ib_user_play);
			if (userPlayButton != null) {
				userPlayButton.setOnClickListener(userPlayClickListener);
				userPlayButton.setVisibility(View.GONE);
			}
			
			// The initial big icon reflects whether the delegate is already playing when the
			// overlay is built, for example when it is recreated mid-playback.
			if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
				if (userPlayButton != null) {
					play_pauseButton.setImageResource(R.drawable.big_pause);
				}
			} else {
				if (userPlayButton != null) {
					play_pauseButton.setImageResource(R.drawable.big_play);
				}
			}
			// The end page and the info-loading page are separate layouts. They are inflated here
			// but not attached; they are only added to mContainerLayout when shown.
			initRetry();
			initEndPage();
			initLoadInfoPage();
		}

	}

	private void initBottomController() {

		playOrPause = (ImageButton) bottomControllerView
				.findViewById(R.id.play_pause_btn);
		currentTime = (TextView) bottomControllerView
				.findViewById(R.id.current_time);
		duration = (TextView) bottomControllerView.findViewById(R.id.duration);
		full_screenButton = (ImageButton) bottomControllerView
				.findViewById(R.id.ib_detail_play_full);

		setClickListener(full_screenButton);
		setClickListener(playOrPause);
	}

	/**
	 * The retry tap first checks for network. If playback failed after the info was fetched, it
	 * restarts through start and retry. If the info fetch itself failed (infoFail), it replays
	 * from the id, using the album id when isAlbum is set, and marks the delegate first-unloaded.
	 */
	private void initRetry() {
		if (containerView != null) {
			retryView = containerView.findViewById(R.id.view_restart);

			goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
			retryIV = (ImageView) containerView.findViewById(R.id.retry_iv);
			retryTV = (TextView) containerView.findViewById(R.id.retry_tv);
			if (goRetry != null) {
				goRetry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!Util.hasInternet()) {
							Util.showTips(R.string.download_no_network);
						} else {
							if (mMediaPlayerDelegate != null) {
								if (retryView != null)
									retryView.setVisibility(View.GONE);
								if (!infoFail) {
									mMediaPlayerDelegate.start();
									mMediaPlayerDelegate.retry();
								} else {
									if (mMediaPlayerDelegate.videoInfo != null) {
										mMediaPlayerDelegate
												.playVideo(
														isAlbum ? mMediaPlayerDelegate.videoInfo
																.getAlbumId()
																: mMediaPlayerDelegate.videoInfo
																		.getVid(),
														isAlbum);
										mMediaPlayerDelegate.setFirstUnloaded();
									}

								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * seekHandler drives this bar. A drag by the user only clears the Track play-loading flag, and
	 * programmatic changes are applied to the bar again.
	 */
	private void initSeekLoading() {
		if (seekLoadingContainerView != null) {
			playNameTextView = (TextView) seekLoadingContainerView
					.findViewById(R.id.detail_play_load_name);
			playLoadingBar = (SeekBar) seekLoadingContainerView
					.findViewById(R.id.loading_seekbar);
			loadingTips = (TextView) seekLoadingContainerView
					.findViewById(R.id.loading_tips);

			if (playLoadingBar != null) {
				playLoadingBar
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									Track.setTrackPlayLoading(false);
								} else {
									seekBar.setProgress(progress);
								}
							}
						});
			}
		}
	}

	private Loading playLoading;
	/**
	 * Fake percentage shown on the loading cover. It cycles between 2 and 96 while loading and
	 * climbs by tens when loading ends.
	 */
	private int seekcount = 0;
	/**
	 * Message 1111 adds 2 every 100 ms and wraps to 0 once the count reaches 95. From 0 the bar
	 * shows 2, 4 … 96, then starts again at 2, so one cycle is 48 ticks, about 4.8 s. Any other
	 * message (1112 is used) stops that loop, then adds 10 and reposts itself every 50 ms until
	 * the count is at least 90, and then hides the cover. From 40, for example, it shows 50, 60,
	 * 70, 80, 90 and hides on the sixth message.
	 */
	private Handler seekHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			// A paused host drops every pending tick, so the loop ends. The host must be a
			// NewDetailActivity, or this cast throws.
			if (((NewDetailActivity) context).onPause) {
				seekHandler.removeCallbacksAndMessages(null);
				return;
			}

			if (msg.what == 1111) {
				if (seekcount >= 95) {
					seekcount = 0;
				}

				seekcount += 2;
				seekHandler.sendEmptyMessageDelayed(1111, 100);
				if (playLoadingBar != null) {
					playLoadingBar.setProgress(seekcount);
				}
			} else {
				seekHandler.removeMessages(1111);
				if(seekcount >= 90){
					if (playLoadingBar != null) {
						playLoadingBar.setProgress(seekcount);
					}
					if (seekLoadingContainerView != null) {
						seekLoadingContainerView.setVisibility(View.GONE);
					}
				}else{
					seekcount += 10;						
					if (playLoadingBar != null) {
						playLoadingBar.setProgress(seekcount);
					}
					seekHandler.sendEmptyMessageDelayed(1112, 50);
				}
			}

		}

	};

	/**
	 * The fake progress restarts only when the cover was GONE, so repeated loading callbacks do
	 * not start parallel 1111 loops. If the saved progress is over 1000, the title, tips and
	 * background picture are hidden; otherwise they are shown.
	 */
	public void showLoading() {

		if (seekLoadingContainerView != null) {
			if (seekLoadingContainerView.getVisibility() == View.GONE) {
				seekLoadingContainerView.setVisibility(View.VISIBLE);
				seekcount = 0;
				if (seekHandler != null) {
					seekHandler.sendEmptyMessageDelayed(1111, 100);
				}
			}
		}

		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null) {
			playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
		}

		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null
				&& mMediaPlayerDelegate.videoInfo.getProgress() > 1000) {
			if (loadingTips != null)
				loadingTips.setVisibility(View.GONE);
			if (playNameTextView != null)
				playNameTextView.setVisibility(View.GONE);
			if (seekLoadingContainerView != null)
				seekLoadingContainerView.setBackgroundResource(0);
		} else {
			if (loadingTips != null)
				loadingTips.setVisibility(View.VISIBLE);
			if (playNameTextView != null)
				playNameTextView.setVisibility(View.VISIBLE);
			if (seekLoadingContainerView != null)
				seekLoadingContainerView
						.setBackgroundResource(R.drawable.little_player_default_chart);
		}

	}

	/**
	 * Nothing is hidden directly. Sending 1112 makes the bar fill up to 90 or more before
	 * seekHandler hides the cover.
	 */
	public void hideLoading() {
		if (seekLoadingContainerView != null) {
			seekHandler.sendEmptyMessageDelayed(1112, 50);
		}
	}

	/**
	 * Autoplay off, with the user not yet opted in, shows the big play button, winds down the
	 * loading cover and locks the controls. userPlayClickListener undoes all three.
	 */
	public void setAutoPlay(boolean autoplay) {

		autoPlay = autoplay;
		if (userPlayButton != null) {
			if (autoplay || mMediaPlayerDelegate == null
					|| mMediaPlayerDelegate.changeAutoPlay) {
				userPlayButton.setVisibility(View.GONE);
			} else {
				userPlayButton.setVisibility(View.VISIBLE);
				hideLoading();
				disableController();
			}
		}
	}

	/**
	 * Setting changeAutoPlay makes later onLoadingListener and setAutoPlay calls behave as if
	 * autoplay were on.
	 */
	private View.OnClickListener userPlayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mMediaPlayerDelegate != null) {
				enableController();
				mMediaPlayerDelegate.start();
				if (mMediaPlayerDelegate.videoInfo != null) {
					TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(),
							"200", Youku.isLogined);
				}
				mMediaPlayerDelegate.changeAutoPlay = true;
			}
			if (userPlayButton != null)
				userPlayButton.setVisibility(View.GONE);
		}
	};

	private ImageButton.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			// A tap on the video area toggles the control layer. Hiding it also cancels the
			// pending auto-hide; showing it goes through hideShowControl and re-arms the
			// five-second timer.
			case R.id.ll_detail_container://中心出现浮动小图标
				if (controlLayout != null) {
					if (hideHandler != null)
						hideHandler.removeCallbacksAndMessages(null);
					if (controlLayout != null
							&& controlLayout.getVisibility() == View.VISIBLE)
						controlLayout.setVisibility(View.GONE);
					else {
						hideShowControl();
						userAction();
					}
				}

				break;
				
			case R.id.detail_play_fav://收藏
				// A user who is not logged in is sent to login. Otherwise the button is locked for
				// the duration of the request. A failure unlocks it; a success leaves it locked
				// and tells the plugin manager to mark the favourite.
				if (!Youku.isLogined) {
					mMediaPlayerDelegate.login(false);

				} else {
					fav.setClickable(false);
					FavorService favor = new FavorService();
					favor.favor(mMediaPlayerDelegate.videoInfo.getVid(),
							new FavorService.NetListener() {
								@Override
								public void callback(SimpleMsgResult data) {
									if (data.getSucc()) {
										mMediaPlayerDelegate.pluginManager.setFav();
									} else {
										fav.setClickable(true);
									}
								}
							});
				}

				break;
			case R.id.detail_play_share:
				
				Youku.shareVideo(context,
						mMediaPlayerDelegate.videoInfo.getTitle(),
						mMediaPlayerDelegate.videoInfo.getWebViewUrl());
				break;

			case R.id.ib_detail_play_full://全屏按钮
				if (mMediaPlayerDelegate != null) {
					mMediaPlayerDelegate.goFullScreen();
				}
				break;

			// The small bottom-bar button only toggles playback. The big overlay button below also
			// restarts the auto-hide countdown.
			case R.id.play_pause_btn:
				playPause();
				break;

			case R.id.ib_detail_play_control:
				playPause();
				userAction();
				break;

			// Any of these three views closes the stats panel if it is open.
			case R.id.ib_detail_close_index:
			case R.id.blank_left:
			case R.id.blank_right:
				if (indexShowView != null && indexShowView.getVisibility() == View.VISIBLE) {
					indexShowView.setVisibility(View.GONE);
				}
				break;

			}
		}
	};

	/**
	 * Message codes for hideHandler. HIDE_TITLE has no action in the handler.
	 */
	private final int HIDE_CONTROL = 1001;
	private final int HIDE_TITLE = 1002;
	private final int HIDE_ALL = 1003;

	/**
	 * userAction and onVideoInfoGetted post HIDE_ALL 5000 ms after the last interaction.
	 */
	private Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CONTROL:
				if (controlLayout != null)
					controlLayout.setVisibility(View.GONE);
				break;
			case HIDE_TITLE:
				break;
			case HIDE_ALL:
				hideControl();
				break;
			}
		}
	};

	/**
	 * Every progress change, including those set from position callbacks, refreshes the play/pause
	 * icons. Seeking is left to onStopTrackingTouch.
	 */
	SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (Util.hasInternet()) {
				if (fromUser) {
					seekBar.setProgress(progress);
				}
			}
			changePlayPause();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			seekChange(seekBar);
		}
	};

	/**
	 * Releasing the thumb at the very end, where progress equals a positive max, counts as
	 * finishing: the saved progress becomes the duration and the delegate completes. Any other
	 * release seeks to the bar's millisecond progress. After clearPlayState the max is 0, so a
	 * release there seeks to 0 rather than completing.
	 */
	protected void seekChange(SeekBar seekBar) {
		if (mMediaPlayerDelegate == null
				|| mMediaPlayerDelegate.videoInfo == null) {
			return;
		}

		if (mMediaPlayerDelegate != null
				&& seekBar.getProgress() == seekBar.getMax() && seekBar.getMax() > 0) {// 播放结束
			mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
			mMediaPlayerDelegate.onComplete();
		} else {//正常播放
			

			if (seekBar != null) {
				mMediaPlayerDelegate.seekTo(seekBar.getProgress());
			}
			mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());

		}

	}

	/**
	 * Keeps the big overlay icon and the small bottom-bar icon matching the delegate's playing
	 * state.
	 */
	private void changePlayPause() {
		if (play_pauseButton != null && mMediaPlayerDelegate != null) {
			if (mMediaPlayerDelegate.isPlaying()) {

				play_pauseButton.setImageResource(R.drawable.big_pause);
				playOrPause.setImageResource(R.drawable.little_pause);
			} else {
				play_pauseButton.setImageResource(R.drawable.big_play);
				playOrPause.setImageResource(R.drawable.little_play);
			}
		}
	}

	public int getTitleHeight() {
		return 0;
	}

	/**
	 * The layout params must be FrameLayout params, or the cast throws. The width of -1 is
	 * MATCH_PARENT, so the panel always spans the full width at the given height.
	 */
	public void setIndexHeight(int height, int margintop) {
		FrameLayout.LayoutParams mLayoutParams;
		if (indexShowView != null) {
			mLayoutParams = (android.widget.FrameLayout.LayoutParams) indexShowView
					.getLayoutParams();
			if (mLayoutParams != null) {
				mLayoutParams.height = height;
				mLayoutParams.width = -1;
				indexShowView.setLayoutParams(mLayoutParams);
			}
		}

	}

	/**
	 * The play count arrives as an already formatted string; the other three counts are ints and
	 * are printed as plain numbers.
	 */
	public void setIndex(String playtimes, int comtimes, int favtimes,
			int searchtimes) {
		setText(indexPlay, playtimes);
		setText(indexCom, String.valueOf(comtimes));
		setText(indexFav, String.valueOf(favtimes));
		setText(indexSch, String.valueOf(searchtimes));
	}

	private void setText(TextView view, String txt) {
		if (view != null)
			view.setText(txt);
	}

	/**
	 * Toggles playback and updates both icons. Only the start branch records a play-button tracker
	 * event.
	 */
	public void playPause() {
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null
				&& play_pauseButton != null) {
			if (mMediaPlayerDelegate.isPlaying()) {
				mMediaPlayerDelegate.pause();
				play_pauseButton.setImageResource(R.drawable.big_play);
				playOrPause.setImageResource(R.drawable.little_play);
			} else {
				mMediaPlayerDelegate.start();
				TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(),
						"200", Youku.isLogined);
				if (play_pauseButton != null)
					play_pauseButton.setImageResource(R.drawable.big_pause);
				playOrPause.setImageResource(R.drawable.little_pause);
			}
		}
	}

	/**
	 * Toggles the stats panel and hides the control layer in either case.
	 */
	public void showIndex() {
		if (indexShowView != null) {
			if (indexShowView.getVisibility() == View.VISIBLE) {
				indexShowView.setVisibility(View.GONE);
			} else if (indexShowView.getVisibility() == View.GONE) {
				indexShowView.setVisibility(View.VISIBLE);
			}
			hideControl();
		}
	}

	/**
	 * When showing, the layer and the big button appear together, and both icons are set from the
	 * current playing state.
	 */
	private void hideShowControl() {
		if (controlLayout != null && play_pauseButton != null) {
			if (controlLayout.getVisibility() == View.VISIBLE) {
				play_pauseButton.setVisibility(View.GONE);
				controlLayout.setVisibility(View.GONE);
			} else {
				controlLayout.setVisibility(View.VISIBLE);
				play_pauseButton.setVisibility(View.VISIBLE);
				if (mMediaPlayerDelegate != null
						&& mMediaPlayerDelegate.isPlaying()) {
					play_pauseButton.setImageResource(R.drawable.big_pause);
					playOrPause.setImageResource(R.drawable.little_pause);
				} else {
					play_pauseButton.setImageResource(R.drawable.big_play);
					playOrPause.setImageResource(R.drawable.little_play);
				}
			}
		}
	}

	private void hideControl() {
		if (controlLayout != null)
			controlLayout.setVisibility(View.GONE);
	}

	/**
	 * Unlike hideShowControl, only the big icon is refreshed here; the small bottom-bar icon is
	 * left as it was.
	 */
	private void showControl() {
		if (controlLayout != null)
			controlLayout.setVisibility(View.VISIBLE);
		if (play_pauseButton != null) {
			if (mMediaPlayerDelegate == null
					|| !mMediaPlayerDelegate.isPlaying()) {
				play_pauseButton.setImageResource(R.drawable.big_play);
			} else {
				play_pauseButton.setImageResource(R.drawable.big_pause);
			}
		}
	}

	/**
	 * Clears every pending hideHandler message, not just HIDE_ALL, then schedules HIDE_ALL in 5 s.
	 * Each interaction therefore restarts the full countdown.
	 */
	protected void userAction() {
		if (hideHandler != null) {
			hideHandler.removeCallbacksAndMessages(null);
			hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
		}
	}

	int Adaptation_lastPercent = 0;

	@Override
	public void onBufferingUpdateListener(final int percent) {
		if (percent == 100 && Adaptation_lastPercent != 100) {
			Adaptation_lastPercent = percent;
		} else if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (mMediaPlayerDelegate != null
							&& mMediaPlayerDelegate.videoInfo != null) {
						int showSecond = percent
								* mMediaPlayerDelegate.videoInfo
										.getDurationMills() / 100;
						if (videoBar != null)
							videoBar.setSecondaryProgress(showSecond);
					}
				}
			});
		}
	}

	@Override
	public void onCompletionListener() {
		if (mMediaPlayerDelegate.isFullScreen
				|| mMediaPlayerDelegate.currentOriention == MediaPlayerDelegate.Orientation.VERTICAL) {
			return;
		}

		final String tag = "interactplunginLand";
		Logger.e(tag, "onCompletionListener");
		if (mMediaPlayerDelegate != null)
			mMediaPlayerDelegate.isComplete = true;

		count = 0;

		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					playComplete();
				}
			});
		}
	}

	/**
	 * Goes straight to the end page, without the play-mode handling of playComplete.
	 */
	public void onComplete() {
		goEndPage();
	}

	@Override
	public boolean onErrorListener(final int what, final int extra) {

		error = true;

		if (context != null && context.isFinishing()) {
			return true;
		}
		if (mMediaPlayerDelegate != null) {
			mMediaPlayerDelegate.isStartPlay = false;
			if (what == 1009 && mMediaPlayerDelegate.isFullScreen) {
				playComplete();
				return true;
			}
			if (mMediaPlayerDelegate.videoInfo != null
					&& "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
				if (what == BaseMediaPlayer.ERROR_NETWORK) {
					playComplete();
				} else if (what == BaseMediaPlayer.ERROR_SOURCE) {
					Util.showTips("本地文件损坏喽");
					Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(), Youku.GUID, mMediaPlayerDelegate.videoInfo.playType, "-106");
				} else if (what == BaseMediaPlayer.ERROR_INTERNAL) {
					Util.showTips("播放器内部出错啦");
					mMediaPlayerDelegate.finishActivity();
				} else if (what == 1008) {
					playComplete();
					return true;
				} else if (what == 1009) {
					playComplete();
					return true;
				} else {
					Util.showTips("本地文件损坏喽");
				}
				mMediaPlayerDelegate.setFirstUnloaded();
				mMediaPlayerDelegate.release();
				mMediaPlayerDelegate.finishActivity();
				return true;
			} else if (mMediaPlayerDelegate.videoInfo != null
					&& "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
				if (what == BaseMediaPlayer.ERROR_NETWORK) {
					if (Util.hasInternet()) {
						Util.showTips("亲，网络状态不给力啊");
					}
				} else if (what == BaseMediaPlayer.ERROR_SOURCE) {
					if (Util.hasInternet()) {
						Util.showTips("亲，网络状态不给力啊");
					}
				}
			}
		}
		showAlert();
		return true;
	}

	/**
	 * Local playback gets the native-error message id; everything else gets the timeout message
	 * id.
	 */
	private void showAlert() {

		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null
				&& "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
			alertRetry(context, R.string.player_error_native);
		} else {
			alertRetry(context, R.string.Player_error_timeout);
		}

	}

	/**
	 * Nothing happens once the activity is finishing. runOnUiThread runs the inner runnable at
	 * once when already on the UI thread, so the player is released before the controls are locked
	 * and the retry view is shown. A play-end report is sent only in full screen.
	 */
	public void alertRetry(final Activity c, final int msgId) {

		if (c == null || c.isFinishing()) {
			return;
		}
		
		c.runOnUiThread(new Runnable() {
			public void run() {
				Logger.e("interactplugin", "onErrorListener");
				if (mMediaPlayerDelegate != null) {
					mMediaPlayerDelegate.release();
				}

				if(context!= null){
					context.runOnUiThread(new Runnable() {
						public void run() {
							disableController();
							showRetryLayout();
						}
					});
				}

				if (mMediaPlayerDelegate != null) {
					mMediaPlayerDelegate.isStartPlay = false;
					if (mMediaPlayerDelegate.videoInfo != null
							&& mMediaPlayerDelegate.isFullScreen) {
						Track.onPlayEnd(context,
								mMediaPlayerDelegate.videoInfo);
					}
				}
			}
		});
	}

	@Override
	public void OnPreparedListener() {
		seekcount = 0;
		if (retryView != null) {
			retryView.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnSeekCompleteListener() {
	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {
	}

	@Override
	public void OnTimeoutListener() {
		final String tag = "interactplunginLand";
		Logger.e(tag, " OnTimeoutListener()");
		if (context != null)
			context.runOnUiThread(new Runnable() {
				public void run() {
					disableController();
					showRetryLayout();
				}
			});
	}

	/**
	 * The info page is kept detached; showLoadinfo and hideLoadinfo add it to and remove it from
	 * the container.
	 */
	private void initLoadInfoPage() {
		if (context != null) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			if (mLayoutInflater != null)
				loadingInfoLayout = (RelativeLayout) mLayoutInflater.inflate(
						R.layout.detail_loading_info_page, null);
			if (loadingInfoLayout != null) {
				infoSeekBar = (SeekBar) loadingInfoLayout.findViewById(R.id.loading_info_seekbar);
			}
		}
	}

	/**
	 * Position of the bouncing info bar, from 0 to 100. loadinfoseekend is its direction: false
	 * rises, true falls.
	 */
	private int loadinfoseek = 0;
	private boolean loadinfoseekend = false;

	/**
	 * The page is removed before it is added, so a repeat call does not hit the error for a child
	 * that already has a parent. The bounce loop then starts.
	 */
	private void showLoadinfo() {
		if (mContainerLayout != null) {
			mContainerLayout.removeView(loadingInfoLayout);
			mContainerLayout.addView(loadingInfoLayout);
		}
		if (mContainerLayout != null) {
			loadInfoHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Removing every queued message is what stops the bounce loop started in showLoadinfo.
	 */
	private void hideLoadinfo() {
		if (mContainerLayout != null) {
			mContainerLayout.removeView(loadingInfoLayout);
		}
		if (loadInfoHandler != null) {
			loadInfoHandler.removeCallbacksAndMessages(null);
		}
	}

	public void hidePlayLoading() {
		if (playLoading != null)
			playLoading.setVisibility(View.GONE);
	}

	/**
	 * Moves the bar one step per tick, about every 50 ms. The direction flips only at exactly 0
	 * and 100, so a full sweep up takes 100 ticks, about 5 s. run is called directly on the Thread
	 * object, so the repost happens on the handler's own thread and no new thread starts.
	 */
	private Handler loadInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadinfoseek == 0) {
				loadinfoseekend = false;
			}
			if (loadinfoseek == 100) {
				loadinfoseekend = true;
			}

			if (!loadinfoseekend) {
				loadinfoseek = loadinfoseek + 1;
			} else {
				loadinfoseek = loadinfoseek - 1;
			}
			if (infoSeekBar != null)
				infoSeekBar.setProgress(loadinfoseek);
			Thread temp = new Thread(new Runnable() {
				public void run() {
					loadInfoHandler.sendEmptyMessageDelayed(0, 50);
				}
			});
			temp.run();
		}
	};

	/**
	 * Does nothing in full screen or vertical orientation. For other launch sources it marks
	 * completion and reports the play end. It then follows the play mode: 1 plays the next video;
	 * 2 closes local playback or shows the end page; 3 releases, restarts and zeroes the progress.
	 * Any other mode stops after the bookkeeping.
	 */
	protected void playComplete() {

		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isFullScreen
				|| mMediaPlayerDelegate.currentOriention == MediaPlayerDelegate.Orientation.VERTICAL) {
			return;
		}

		final String tag = "interactplunginLand";
		Logger.e(tag, "playComplete");

		if (Profile.from == 2
				|| Profile.from == 3) {
			mMediaPlayerDelegate.finishActivity();
		} else {
			mMediaPlayerDelegate.isStartPlay = false;
			Track.setplayCompleted(true);
			if (mMediaPlayerDelegate.videoInfo != null) {
				Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
			}
			mMediaPlayerDelegate.isComplete = true;
			if (Profile.getPlayMode(context) == 1) {// 自动播放下一个
				playNextVideo();
			} else if (Profile.getPlayMode(context) == 2) {// 单个播放
				if (mMediaPlayerDelegate.videoInfo == null
						|| "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
					mMediaPlayerDelegate.finishActivity();
				} else {
					mMediaPlayerDelegate.videoInfo.IsSendVV = false;
					goEndPage();
				}
			} else if (Profile.getPlayMode(context) == 3) {// 单个循环播放
				mMediaPlayerDelegate.videoInfo.IsSendVV = false;
				mMediaPlayerDelegate.release();
				mMediaPlayerDelegate.start();
				if (mMediaPlayerDelegate.videoInfo != null)
					mMediaPlayerDelegate.videoInfo.setProgress(0);
			}
		}
	}

	/**
	 * The play state is cleared first, so the bar and controls stay locked until the next video
	 * loads. When offline, or for local files, the next video plays only if its download record
	 * exists; otherwise a no-network tip is shown. Online, haveNext 0 shows the end page and
	 * anything else plays nextVideoId.
	 */
	private void playNextVideo() {
		final String tag = "interactplunginLand";
		Logger.e(tag, " playNextVideo()");
		firstLoaded = false;
		clearPlayState();
		if (mMediaPlayerDelegate != null&& mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.VERTICAL) {
			if (!Util.hasInternet() || "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
				IDownload download = YoukuService.getService(IDownload.class);
				DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.nextVideoId);
				if (info == null) {
					Util.showTips(R.string.download_no_network);
					return;
				} else {
					mMediaPlayerDelegate.playVideo(info.videoid, isAlbum);
				}
			} else if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
				goEndPage();
			} else {
				mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId, isAlbum);
			}
		}
	}

	/**
	 * The replay button releases the player and resets the completion and VV flags, so a second
	 * viewing is reported again. It then restarts from progress 0, seeks to 0 and detaches the
	 * page.
	 */
	private void initEndPage() {
		endPageView = LayoutInflater.from(context).inflate(
				R.layout.detail_play_end_page, null);

		if (endPageView != null) {
			nextLayout = (LinearLayout) endPageView
					.findViewById(R.id.ll_next_play);

			replayLayout = (LinearLayout) endPageView
					.findViewById(R.id.ll_replay);

			if (nextLayout != null) {
				nextLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						playNextVideo();
						hideEndPage();
					}
				});
			}
			if (replayLayout != null) {
				replayLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mMediaPlayerDelegate != null) {
							mMediaPlayerDelegate.release();
							mMediaPlayerDelegate.setFirstUnloaded();
							mMediaPlayerDelegate.videoInfo.IsSendVV = false;
							mMediaPlayerDelegate.isComplete = false;
							Track.setplayCompleted(false);
							mMediaPlayerDelegate.start();
							if (mMediaPlayerDelegate.videoInfo != null)
								mMediaPlayerDelegate.videoInfo.setProgress(0);
							mMediaPlayerDelegate.seekTo(0);
							hideEndPage();
						}

					}
				});
			}
		}
	}

	/**
	 * Attaches the end page with the next-video option hidden. hideEndPage makes it visible again
	 * for later use.
	 */
	private void goReplayPage() {
		final String tag = "interactplunginLand";
		Logger.e(tag, "goReplayPage");

		firstLoaded = false;
		if (context != null)
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (mContainerLayout != null && endPageView != null) {// 播放结束页
						mContainerLayout.removeView(endPageView);
						mContainerLayout.addView(endPageView);
						LinearLayout nextLayout = (LinearLayout) endPageView
								.findViewById(R.id.ll_next_play);
						if (nextLayout != null) {
							nextLayout.setVisibility(View.GONE);
						}
					}
				}
			});
	}

	/**
	 * Besides detaching the page, it restores the next option that goReplayPage hid, because both
	 * end-page variants share this one view.
	 */
	private void hideEndPage() {
		if (context != null)
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (mContainerLayout != null && endPageView != null) {// 播放结束页
						mContainerLayout.removeView(endPageView);
						LinearLayout nextLayout = (LinearLayout) endPageView
								.findViewById(R.id.ll_next_play);
						if (nextLayout != null) {
							nextLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			});
	}

	private void goReplayNextPage() {
		firstLoaded = false;
		if (context != null)
			context.runOnUiThread(new Runnable() {
				public void run() {
					if (mContainerLayout != null && endPageView != null) {// 播放结束页
						mContainerLayout.removeView(endPageView);
						mContainerLayout.addView(endPageView);
					}
				}
			});
	}

	/**
	 * The loading cover and retry view are cleared first, and the player is released. haveNext
	 * equal to 1 shows the page with the next option; any other value hides that option. The time
	 * labels are then reset to zero.
	 */
	private void goEndPage() {
		hideLoading();
		hideRetryLayout();
		firstLoaded = false;
		if (mMediaPlayerDelegate != null) {
			mMediaPlayerDelegate.release();
			mMediaPlayerDelegate.setFirstUnloaded();
			if (mMediaPlayerDelegate.videoInfo != null
					&& mMediaPlayerDelegate.videoInfo.getHaveNext() == 1) {
				goReplayNextPage();
			} else {
				goReplayPage();
			}
		}
		disableController();
		currentTime.setText("00:00:00");
		duration.setText("/00:00:00");
	}

	/**
	 * With head/tail skipping on, a position more than 5 s before the head end jumps to the head.
	 * With a head end at 90000, position 3000 (below 85000) seeks to 90000, while 86000 plays on.
	 * A position within 2 s of the tail, or past it, saves tail minus 5000 as the progress and
	 * completes. For a tail at 1500000, position 1498500 is 1500 away, so 1495000 is saved.
	 */
	protected void onCurrentPostionUpdate(int postion) {
		if (userPlayButton != null)
			userPlayButton.setVisibility(View.GONE);
		if (mMediaPlayerDelegate == null
				|| mMediaPlayerDelegate.videoInfo == null)
			return;
		if (Profile.isSkipHeadAndTail()) {
			if (mMediaPlayerDelegate.videoInfo.isHasHead()
					&& postion < mMediaPlayerDelegate.videoInfo
							.getHeadPosition() - 5 * 1000) {
				Util.showTips("为您跳过片头哦");
				if (videoBar != null)
					videoBar.setProgress(mMediaPlayerDelegate.videoInfo
							.getHeadPosition());
				mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getHeadPosition());
				mMediaPlayerDelegate.seekTo(mMediaPlayerDelegate.videoInfo.getHeadPosition());
				return;
			}
			if (mMediaPlayerDelegate.videoInfo.isHasTail()
					&& mMediaPlayerDelegate.videoInfo.getTailPosition()
							- postion <= 2 * 1000) {
				Util.showTips("为您跳过片尾哦");
				mMediaPlayerDelegate.videoInfo
						.setProgress(mMediaPlayerDelegate.videoInfo
								.getTailPosition()
								- 5
								* 1000);
				playComplete();
				return;
			}
		}
		// On the normal path the bar, the time label and the saved progress all follow the
		// position.
		if (videoBar != null)
			videoBar.setProgress(postion);
		currentTime.setText(FullScreenUtils.getFormatTime(postion));
		mMediaPlayerDelegate.videoInfo.setProgress(postion);
	}

	@Override
	public void OnCurrentPositionChangeListener(int postion) {
		if (videoBar != null)
			videoBar.setProgress(postion);
		onCurrentPostionUpdate(postion);
	}

	@Override
	public void onLoadedListener() {
		final String tag = "interactplunginLand";
		Logger.e(tag, "onLoadedListener");
		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isComplete) {
			return;
		}
		if (!firstLoaded) {
			if (!mMediaPlayerDelegate.isFullScreen) {
				if(context != null && DetailUtil.getOrientation(context) != 1) {
					mMediaPlayerDelegate.resizeMediaPlayerLand();
				}
				Logger.d("zpy","onLoadedListener mMediaPlayerDelegate.resizeMediaPlayerLand() mMediaPlayerDelegate.isFullScreen :" + mMediaPlayerDelegate.isFullScreen);
				enableBtn();
			}else{
				enableBtn();
			}
			firstLoaded = true;
		}
		error = false;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					hideLoading();
					enableController();
					Logger.d("zpy","onLoadedListener enableController" );
					hideRetryLayout();
					if (mMediaPlayerDelegate != null
							&& mMediaPlayerDelegate.videoInfo != null) {
						if (count == 0) {
							if (videoBar != null)
								videoBar.setMax(mMediaPlayerDelegate.videoInfo
										.getDurationMills());
						}
						duration.setText("/"
								+ FullScreenUtils
										.getFormatTime(mMediaPlayerDelegate.videoInfo
												.getDurationMills()));
						count++;
					}
				}

			});
		}
		if (black != null)
			black.setBackgroundDrawable(null);
	}

	/**
	 * Zeroing the max as well as the progress means a drag released before the next load cannot
	 * reach the end-of-video branch in seekChange.
	 */
	public void clearPlayState() {
		count = 0;
		if (videoBar != null) {
			videoBar.setProgress(0);
			videoBar.setMax(0);
		}
		disableControllerWithoutHide();
	}

	@Override
	public void onLoadingListener() {
		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isComplete
				|| mMediaPlayerDelegate.isReleased) {
			return;
		}
		final String tag = "interactplunginLand";
		Logger.e(tag, "onLoadingListener");
		if (!error && (autoPlay || mMediaPlayerDelegate == null
				|| mMediaPlayerDelegate.changeAutoPlay)) {
			if (context != null) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						showLoading();
						hideEndPage();
						hideRetryLayout();
					}
				});
			}
		}
	}

	@Override
	public void onUp() {

	}

	@Override
	public void onDown() {

	}

	@Override
	public void onFavor() {
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null) {
			mMediaPlayerDelegate.videoInfo.isFaved = true;
		}
		setFav();
	}
	
	/**
	 * Unlocks the button locked during a favourite request and restores the unselected image.
	 */
	public void clearFav(){
		if(fav != null){
			fav.setClickable(true);
			fav.setImageResource(R.drawable.play_favorite);
		}
	}

	@Override
	public void onUnFavor() {
		
	}

	@Override
	public void newVideo() {

	}

	@Override
	public void onVolumnUp() {
		if(context != null){
			AudioManager audioMa = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if(mMediaPlayerDelegate.isFullScreen)
				audioMa.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
			else
				audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}
	}
	@Override
	public void onVolumnDown() {

		if(context != null){
			AudioManager audioMa = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if(mMediaPlayerDelegate.isFullScreen)
				audioMa.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
			else
				audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}

	}

	@Override
	public void onMute(boolean mute) {

	}

	@Override
	public void onVideoChange() {
		firstLoaded = false;
		clearFav();
		clearPlayState();
		disableControllerWithoutHide();
		hideEndPage();
		if (userPlayButton != null)
			userPlayButton.setVisibility(View.GONE);

	}

	private void setClickable(boolean isClickable, View view) {
		if (view != null)
			view.setClickable(isClickable);
	}
	
	/**
	 * Locks every control and shows their greyed-out images. It also hides the control layer,
	 * which is the only difference from disableControllerWithoutHide.
	 */
	private void disableController() {
		if (controlLayout != null) {
			controlLayout.setVisibility(View.GONE);
		}
		setClickable(false, mContainerLayout);
		setClickable(false, play_pauseButton);
		setClickable(false, videoBar);
		setClickable(false, full_screenButton);
		setClickable(false, playOrPause);
		playOrPause.setImageResource(R.drawable.little_pause_not_click);
		full_screenButton.setImageResource(R.drawable.full_screen_not_click);
	}
	
	private void disableControllerWithoutHide() {
		setClickable(false, mContainerLayout);
		setClickable(false, play_pauseButton);
		setClickable(false, videoBar);
		setClickable(false, full_screenButton);
		setClickable(false, playOrPause);
		playOrPause.setImageResource(R.drawable.little_pause_not_click);
		full_screenButton.setImageResource(R.drawable.full_screen_not_click);
	}
	
	/**
	 * Only clickability is restored here; enableBtn is what restores the active images.
	 */
	private void enableController() {
		setClickable(true, mContainerLayout);
		setClickable(true, play_pauseButton);
		setClickable(true, videoBar);
		setClickable(true, full_screenButton);
		setClickable(true, playOrPause);
	}
	
	public void enableBtn() {
		playOrPause.setImageResource(R.drawable.little_pause);
        full_screenButton.setImageResource(R.drawable.full_screen);
	}

	private void hideRetryLayout() {
		if (retryView != null) {
			retryView.setVisibility(View.GONE);
		}
	}

	/**
	 * The end page and loading cover are cleared first, so the retry view is the only state
	 * showing.
	 */
	private void showRetryLayout() {
		hideEndPage();
		hideLoading();
		if (retryView != null) {
			retryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVideoInfoGetting() {
		final String tag = "interactplunginLand";
		Logger.e(tag, "onVideoInfoGetting");
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					showLoadinfo();
				}
			});
		}
	}

	@Override
	public void onVideoInfoGetted() {
		final String tag = "interactplunginLand";
		Logger.e(tag, "onVideoInfoGetted");
		firstLoaded = false;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					hideLoadinfo();
					hidePlayLoading();
					if (hideHandler != null) {
						hideHandler.removeMessages(HIDE_ALL);
						hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
					}
				}
			});
		}
		if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
			video_id = mMediaPlayerDelegate.videoInfo.getVid();
			isAlbum = mMediaPlayerDelegate.videoInfo.isAlbum;
		}
		infoFail = false;
	}

	@Override
	public void onVideoInfoGetFail(boolean needRetry) {
		final String tag = "interactplunginLand";
		Logger.e(tag, "onVideoInfoGetFail");
		infoFail = true;
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
						showRetryLayout();
						hideLoadinfo();
						hidePlayLoading();
				}
			});
		}

	}

	@Override
	public void setVisible(boolean visible) {
		if (containerView != null) {
			if (visible) {
				containerView.setVisibility(View.VISIBLE);
				bottomControllerView.setVisibility(View.VISIBLE);
			} else {
				containerView.setVisibility(View.GONE);
				bottomControllerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * When the info reports neither the SD nor the HD stream but does have HD2, only the retry
	 * view is shown. Otherwise it unlocks the controls, clears both loading covers, shows the
	 * control layer and starts the auto-hide timer.
	 */
	public void back() {
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null) {
			if (!mMediaPlayerDelegate.videoInfo.hasM3u8SD()
					&& !mMediaPlayerDelegate.videoInfo.hasM3u8HD()
					&& mMediaPlayerDelegate.videoInfo.hasM3u8HD2()) {
				showRetryLayout();
				return;
			} else {
				enableController();
			}
		}
		hideLoading();
		hideLoadinfo();
		showControl();
		userAction();
	}

	@Override
	public void onNotifyChangeVideoQuality() {
		
	}

	@Override
	public void onPluginAdded() {
		super.onPluginAdded();
		final String tag = "interactplunginLand";
		Logger.e(tag, "onPluginAdded()");
		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.onChangeOrient) {
			Logger.e(tag, "black.setBackgroundDrawable(null)()");
			if (black != null)
				black.setBackgroundDrawable(null);
		} else {
			Logger.e(tag, "onChangeOrient()");
			if (black != null)
				black.setBackgroundResource(R.color.black);
			mMediaPlayerDelegate.onChangeOrient = false;
		}
	}

	public void set3GTips() {
		if (loadingTips != null) {
			loadingTips.setText(getResources().getString(R.string.detail_3g_tips));
		}
	}
	
	private void setFav(){
		if(fav != null){
			fav.setImageResource(R.drawable.detail_btn_favorite_selected);
		}
	}

	@Override
	public void onPlayNoRightVideo(final GoplayException e) {
		hideLoadinfo();
		hidePlayLoading();
		goRetry.setOrientation(LinearLayout.VERTICAL);
		retryIV.setImageResource(R.drawable.play_btn_play_big_detail);
		retryTV.setText("因版权问题，请点击到浏览器播放");

		goRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMediaPlayerDelegate.resetSurfaceHolder();
				Uri uri = Uri.parse(e.webUrl);

				if (Youku.isHighEnd) {
					uri = Uri.parse(e.webUrl.replace("3gphd", "flvhd"));
				}

				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);

				context.finish();
			}
		});
	}

	@Override
	public void onPlayReleateNoRightVideo() {
		goRetry.setOrientation(LinearLayout.HORIZONTAL);
		retryIV.setImageResource(R.drawable.play_over_replay);
		retryTV.setText("重试");
		goRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Util.hasInternet()) {
					Util.showTips(R.string.download_no_network);
				} else {
					if (mMediaPlayerDelegate != null) {
						if (retryView != null)
							retryView.setVisibility(View.GONE);
						if (!infoFail) {
							mMediaPlayerDelegate.start();
							mMediaPlayerDelegate.retry();
						} else {
							if (mMediaPlayerDelegate.videoInfo != null) {
								mMediaPlayerDelegate
										.playVideo(
												mMediaPlayerDelegate.videoInfo
														.getVid(), isAlbum);
								mMediaPlayerDelegate.setFirstUnloaded();
							}

						}
					}
				}
			}
		});
	}
}
