/*
 * Runs the inline detail-page player overlay. It inflates one layout, wires the play/pause,
 * fullscreen, seek, favourite and share controls, and turns the delegate's player callbacks
 * (loading, loaded, buffering, position, completion, error, timeout, video-info fetch) into view
 * changes: a seek-loading cover with a simulated progress bar, an info-loading page, a retry view
 * and an end page. Several flags carry state between callbacks: firstLoaded, error, infoFail,
 * count and seekcount, plus the delegate's isComplete flag, which blocks loading and loaded
 * handling once playback has ended. Handlers drive the progress animations and hide the control
 * bar after 5 seconds without input. On completion, the play mode decides between the next video,
 * the end page and a loop.
 */
package com.eltevel.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.eltevel.player.service.FavorService;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.YKAnTracker.TrackerEvent;
import com.youku.image.ImageResizer;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.YoukuDialog;

/**
 * 部分功能集成
 */
public class InteractPlugin extends PluginOverlay implements DetailMessage {
    private static final int MSG_INFO_FAILED = 20139;
    private static final int MSG_INFO_GETTED = 20138;
    private ImageButton share;
    private TextView downTextView;
    private TextView upTextView;
    private Drawable playDrawable;
    private TextView playNameTextView;
    private FrameLayout interactFrameLayout;
    private SeekBar infoSeekBar;
    private TextView loadingTips;
    private TextView indexPlay;
    private TextView indexCom;
    private TextView indexFav;
    private TextView indexSch;
    private View indexShowView;
    protected int selectedFormat = 5;
    protected long lastInteractTime = 0;
    private TextView favTextView;
    private View retryView;
    private LinearLayout goRetry;
    private ImageButton indexClose;
    private ImageButton play_pauseButton;
    SeekBar videoBar;
    private ImageButton fav;
    /**
     * Set to 100 the first time buffering reports 100 percent. That single report is then skipped
     * for the secondary progress, and later reports at 100 are drawn.
     */
    int Adaptation_lastPercent = 0;
    private ImageButton full_screenButton;
    /**
     * Refreshed from the delegate's video info by the constructor, onVideoInfoGetted, upVideoNew,
     * downVideo, downVideoNew and startCache. updown_setButtonStatus and commmitFav read it.
     */
    private String video_id; //当前视频id，用于获取up、down、fav信息
    private String id;
    private LinearLayout mContainerLayout;
    private RelativeLayout controlLayout;
    /**
     * Painted black in onPluginAdded when no orientation change is under way. onLoadedListener
     * clears its background once the video has loaded.
     */
    View black;
    private BaseActivity context;
    private View containerView;
    private YoukuDialog myDialog;
    /**
     * Set by every error callback and cleared by onLoadedListener. While it is set,
     * onLoadingListener does not bring up the loading cover.
     */
    private boolean error;
    private View indexBlankLeft;
    private View indexBlankRight;
    /**
     * Makes the vertical resize in onLoadedListener happen only once per video. It is reset
     * whenever a new video, next video or end page begins.
     */
    private boolean firstLoaded;
    private RelativeLayout loadingInfoLayout;
    private View seekLoadingContainerView;
    private View endPageView;
    private LinearLayout nextLayout;
    private LinearLayout replayLayout;
    private ImageButton userPlayImageButton;
    private final String tag = "interactplugin";

    /**
     * The layout is inflated with no parent and then added to this overlay. initPlayLayout must
     * run after containerView is set, because every view lookup goes through it.
     */
    public InteractPlugin(BaseActivity context,
                          MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        containerView = mLayoutInflater.inflate(R.layout.plugin_detail_play_interact, null);
        if (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null) {
            video_id = mediaPlayerDelegate.videoInfo.getVid();
        }
        addView(containerView);
        initPlayLayout();
    }

    private FrameLayout playerView;
    private SeekBar playLoadingBar;

    /**
     * Drops view references and listeners. It must run at most once, and only after initPlayLayout
     * found the container and the user-play button, because both are dereferenced without null
     * checks. After this, seekHandler returns early because playLoadingBar is null.
     */
    public void clear() {
        playLoadingBar = null;
        seekLoadingContainerView = null;
        black = null;
        mContainerLayout.setOnClickListener(null);
        mContainerLayout = null;
        interactFrameLayout = null;
        userPlayButton.setOnClickListener(null);
        userPlayButton.setImageBitmap(null);
        userPlayButton = null;
        containerView = null;
    }

    /**
     * Builds the retry tap. With no network it only shows a tip. Otherwise it hides the retry view
     * and either restarts the current stream or, if the info request failed, asks for the video
     * again.
     */
    private void initRetry() {
        if (containerView != null) {
            retryView = containerView.findViewById(R.id.view_restart);
            goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
            if (goRetry != null) {
                goRetry.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.download_no_network);
                        } else {
                            if (retryView != null) {
                                retryView.setVisibility(View.GONE);
                            }
                            if (mMediaPlayerDelegate != null) {
                                // infoFail is false when the video info did arrive. In that case
                                // the same stream is rebuilt: release, mark as not first load,
                                // start, retry, then show the cover.
                                if (!infoFail) {
                                    mMediaPlayerDelegate.release();
                                    mMediaPlayerDelegate.setFirstUnloaded();
                                    mMediaPlayerDelegate.start();
                                    mMediaPlayerDelegate.retry();
                                    showLoading();
                                } else {
                                    if (mMediaPlayerDelegate != null
                                            && mMediaPlayerDelegate.videoInfo != null) {
                                        // An album is replayed by its album id and anything else
                                        // by its video id, and the isAlbum flag is passed along.
                                        mMediaPlayerDelegate.playVideo(
                                                mMediaPlayerDelegate.videoInfo.isAlbum ? mMediaPlayerDelegate.videoInfo
                                                        .getAlbumId()
                                                        : mMediaPlayerDelegate.videoInfo.getVid(),
                                                mMediaPlayerDelegate.videoInfo.isAlbum);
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
     * Looks up every control under containerView and wires it up. seekLoadingContainerView must be
     * found before initSeekLoading, and videoBar before setMax. mContainerLayout and
     * interactFrameLayout are used without null checks, so the layout must contain them.
     */
    private void initPlayLayout() {
        if (containerView != null) {
            seekLoadingContainerView = containerView.findViewById(R.id.seek_loading_bg);
            black = containerView.findViewById(R.id.black_bg);
            mContainerLayout = (LinearLayout) containerView.findViewById(R.id.ll_detail_container);
            interactFrameLayout = (FrameLayout) containerView.findViewById(R.id.fl_interact);
            setClickListener(mContainerLayout);
            // This comes after setClickListener because setOnClickListener makes a view clickable.
            // Container taps stay off until enableController runs after loading.
            mContainerLayout.setClickable(false);

            fav = (ImageButton) interactFrameLayout.findViewById(R.id.detail_play_fav);
            setClickListener(fav);
            share = (ImageButton) interactFrameLayout.findViewById(R.id.detail_play_share);
            setClickListener(share);

            controlLayout = (RelativeLayout) containerView.findViewById(R.id.layout_play_control);
            if (controlLayout != null) {
                // The control bar starts hidden. A tap on the container or back() brings it up.
                controlLayout.setVisibility(View.GONE);
            }

            videoBar = (SeekBar) containerView.findViewById(R.id.sb_detail_play_progress);
            if (videoBar != null) {
                videoBar.setOnSeekBarChangeListener(mBarChangeListener);
            }

            play_pauseButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control);
            full_screenButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_full);

            setClickListener(play_pauseButton);
            setClickListener(full_screenButton);

            indexShowView = containerView.findViewById(R.id.detail_pop_show_index);
            initIndexLayout();

            initSeekLoading();
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                // The bar's maximum is the duration in milliseconds, the same unit that position
                // updates and seekTo use.
                videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
            }

            userPlayButton = (ImageView) containerView.findViewById(R.id.ib_user_play);
            if (userPlayButton != null) {
                userPlayButton.setOnClickListener(userPlayClickListener);
                // Hidden until setAutoPlay(false) asks the user to start playback by hand.
                userPlayButton.setVisibility(View.GONE);
            }

            // The icon follows the current state: the pause image while playing, the play image
            // otherwise.
            if (mMediaPlayerDelegate != null) {
                if (mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                } else {
                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                }
            }

            // 重试布局
            initRetry();

            initEndPage();

            initLoadInfoPage();
        }
    }

    /**
     * The end page is inflated once, detached. goReplayPage and goReplayNextPage attach it to
     * interactFrameLayout, and hideEndPage removes it.
     */
    private void initEndPage() {
        if (context != null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            if (mLayoutInflater != null) {
                endPageView = mLayoutInflater.inflate(R.layout.detail_play_end_page, null);
                if (endPageView != null) {
                    nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                    replayLayout = (LinearLayout) endPageView.findViewById(R.id.ll_replay);
                    if (nextLayout != null) {
                        nextLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The next-video tap loads the next item, removes the end page,
                                // and clears the delegate's end state.
                                playNextVideo();
                                hideEndPage();
                                restartFromComplete();
                            }
                        });
                    }
                    if (replayLayout != null) {
                        replayLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Replay rebuilds the player from position 0. isComplete must be
                                // cleared before start, because onLoadingListener and
                                // onLoadedListener ignore callbacks while it is true.
                                if (mMediaPlayerDelegate != null) {
                                    mMediaPlayerDelegate.release();
                                    // 设置为非首次播放
                                    mMediaPlayerDelegate.setFirstUnloaded();
                                    mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                                    mMediaPlayerDelegate.isComplete = false;
                                    mMediaPlayerDelegate.onVVBegin();
                                    mMediaPlayerDelegate.start();

                                    // 播放进度
                                    if (mMediaPlayerDelegate.videoInfo != null) {
                                        mMediaPlayerDelegate.videoInfo.setProgress(0);
                                    }

                                    // Seeking to 0 together with setProgress(0) makes the replay
                                    // begin at the start, not at the stored position.
                                    mMediaPlayerDelegate.seekTo(0);
                                    hideEndPage();
                                    restartFromComplete();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The info-loading page is kept detached here. showLoadinfo attaches it and animates
     * infoSeekBar.
     */
    private void initLoadInfoPage() {
        if (context != null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            if (mLayoutInflater != null) {
                loadingInfoLayout = (RelativeLayout) mLayoutInflater.inflate(
                        R.layout.detail_loading_info_page, null);
                if (loadingInfoLayout != null) {
                    infoSeekBar = (SeekBar) loadingInfoLayout.findViewById(R.id.loading_info_seekbar);
                }
            }
        }
    }

    /**
     * Finds the views of the seek-loading cover. playLoadingBar is moved by seekHandler, not by
     * playback.
     */
    private void initSeekLoading() {
        if (seekLoadingContainerView != null) {
            playNameTextView = (TextView) seekLoadingContainerView
                    .findViewById(R.id.detail_play_load_name);
            playLoadingBar = (SeekBar) seekLoadingContainerView.findViewById(R.id.loading_seekbar);
            loadingTips = (TextView) seekLoadingContainerView.findViewById(R.id.loading_tips);
            if (playLoadingBar != null) {
                playLoadingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // A drag by the user clears the Track loading flag. Programmatic updates
                        // simply re-apply the progress.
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

    /**
     * Commits a seek when the user releases the bar. Dragging to the very end is treated as
     * completion instead of a seek. Example: with max 120000, progress 120000 stores the duration
     * and calls onComplete, while 60000 stores and seeks to 60000. With max 0, after
     * clearPlayState, 0 == 0 but max > 0 fails, so seekTo(0) runs.
     */
    protected void seekChange(SeekBar seekBar) {
        if (mMediaPlayerDelegate != null) {
            if (seekBar != null && seekBar.getProgress() == seekBar.getMax() && seekBar.getMax() > 0) {
                // 播放位置
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo
                            .getDurationMills());
                }

                mMediaPlayerDelegate.onComplete();
            } else {
                if (mMediaPlayerDelegate != null) {
                    // 播放位置
                    if (mMediaPlayerDelegate.videoInfo != null) {
                        mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
                    }
                    mMediaPlayerDelegate.seekTo(seekBar.getProgress());
                    //统计
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器拖动seek", "详情页");
                }
            }
        }
    }

    /**
     * Every progress change, including position updates from playback, refreshes the play/pause
     * icon. The seek itself happens only in onStopTrackingTouch.
     */
    SeekBar.OnSeekBarChangeListener mBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekBar.setProgress(progress);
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
     * Shared tap handler; it dispatches on the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_play_share:
                    Youku.shareVideo(context,
                            mMediaPlayerDelegate.videoInfo.getTitle(),
                            mMediaPlayerDelegate.videoInfo.getWebViewUrl());
                    break;
                case R.id.detail_play_fav:
                    // Favouriting needs a logged-in user. Otherwise the delegate's login flow
                    // starts and nothing is sent.
                    if (!Youku.isLogined) {
                        mMediaPlayerDelegate.login(false);
                        return;
                    }
                    // The button is disabled while the request is pending, which blocks repeat
                    // taps. It is re-enabled only when the request fails; a success leaves it
                    // disabled and shows the selected state through pluginManager.
                    fav.setClickable(false);
                    FavorService service = new FavorService();
                    service.favor(mMediaPlayerDelegate.videoInfo.getVid(), new FavorService.NetListener() {
                        @Override
                        public void callback(SimpleMsgResult ret) {
                            if (ret.getSucc()) {
                                mMediaPlayerDelegate.pluginManager.setFav();
                            } else {
                                fav.setClickable(true);
                            }
                        }
                    });

                    break;
                case R.id.ib_detail_play_control:
                    // 小播放器播放点击
                    if (mMediaPlayerDelegate != null) {
                        if (mMediaPlayerDelegate.videoInfo != null) {
                            // Toggles playback, swaps the icon to match, and records a tracking
                            // event for each direction.
                            if (mMediaPlayerDelegate.isPlaying()) {
                                mMediaPlayerDelegate.pause();
                                if (play_pauseButton != null) {
                                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                                }
                                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器播放点击", "详情页");
                            } else {
                                mMediaPlayerDelegate.start();
                                TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(),
                                        "200", Youku.isLogined);
                                if (play_pauseButton != null) {
                                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                                }
                                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("小播放器暂停点击", "详情页");
                            }
                            // 用户有行为的逻辑操作
                            userAction();
                        }
                    }

                    break;
                case R.id.ll_detail_container:
                    if (controlLayout != null) {
                        // Pending hides are dropped first. A visible bar is then hidden at once;
                        // otherwise hideShowControl shows the bar and button and userAction
                        // re-arms the 5-second hide.
                        if (hideHandler != null)
                            hideHandler.removeCallbacksAndMessages(null);
                        if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
                            if (controlLayout != null) {
                                controlLayout.setVisibility(View.GONE);
                            }
                        } else {
                            hideShowControl();
                            userAction();
                        }
                    }
                    break;
                case R.id.ib_detail_play_full:
                    // 全屏播放
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.goFullScreen();
                    }
                    break;

            }
        }
    };
    /**
     * Starts playback for a video that is waiting for a manual start. changeAutoPlay becomes true,
     * so setAutoPlay and onLoadingListener then treat the video as auto-playing.
     */
    private View.OnClickListener userPlayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            enableController();
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.start();
                if (mMediaPlayerDelegate.videoInfo != null) {
                    TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200", Youku.isLogined);
                }
                mMediaPlayerDelegate.changeAutoPlay = true;
            }
            if (userPlayButton != null) {
                userPlayButton.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Progress of the simulated loading bar, from 0 to about 100. showLoading and
     * OnPreparedListener reset it to 0.
     */
    private int seekcount = 0;
    /**
     * Message 1111 loops every 100 ms, adding 2 and wrapping once the value reaches 95. Any other
     * message stops that loop and ramps up by 10 every 50 ms until the value reaches 90, then
     * hides the cover.
     */
    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After clear() has nulled playLoadingBar, queued messages become no-ops.
            if (seekHandler == null || playLoadingBar == null) {
                return;
            }
            if (msg.what == 1111) {
                // Wrap example: 94 becomes 96. At 96 the value is at least 95, so it resets to 0
                // and becomes 2. From 0, one cycle takes 48 ticks, about 4.8 seconds.
                if (seekcount >= 95) {
                    seekcount = 0;
                }
                seekcount = seekcount + 2;
                seekHandler.sendEmptyMessageDelayed(1111, 100);
                playLoadingBar.setProgress(seekcount);
            } else {
                seekHandler.removeMessages(1111);
                // Finishing example: from 40 the steps are 50, 60, 70, 80, 90 at 50 ms apart. The
                // next message sees 90, draws it and hides the cover.
                if (seekcount >= 90) {
                    if (playLoadingBar != null) {
                        playLoadingBar.setProgress(seekcount);
                    }
                    if (seekLoadingContainerView != null) {
                        seekLoadingContainerView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    seekcount = seekcount + 10;
                    if (playLoadingBar != null) {
                        playLoadingBar.setProgress(seekcount);
                    }
                    seekHandler.sendEmptyMessageDelayed(1112, 50);
                }
            }
        }
    };
    /**
     * Bumps seekcount by 1 while it is below 100. It then queues message 0 to seekHandler after 10
     * ms, which enters the finishing ramp from the current value.
     */
    private Handler seekendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (seekcount < 100) {
                seekcount = seekcount + 1;
                if (playLoadingBar != null) {
                    playLoadingBar.setProgress(seekcount);
                }
                Thread temp = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (seekHandler != null) {
                            seekHandler.sendEmptyMessageDelayed(0, 10);
                        }
                    }
                });
                temp.run();
            }
        }
    };
    /**
     * Position of the info-loading bar. It moves back and forth between 0 and 100.
     */
    private int loadinfoseek = 0;
    private boolean loadinfoseekend = false;
    /**
     * Moves infoSeekBar up by 1 until it reaches 100, then down to 0, and repeats, one step every
     * 50 ms. A full cycle is 200 ticks, about 10 seconds. It runs until hideLoadinfo removes its
     * messages.
     */
    private Handler loadInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadinfoseek == 0) {
                loadinfoseekend = false;

            }

            // Direction only flips at the exact values 0 and 100, so loadinfoseek must stay in
            // whole steps of 1.
            if (loadinfoseek == 100) {
                loadinfoseekend = true;
            }

            if (!loadinfoseekend) {
                loadinfoseek = loadinfoseek + 1;
            } else {
                loadinfoseek = loadinfoseek - 1;
            }

            if (infoSeekBar != null) {
                infoSeekBar.setProgress(loadinfoseek);
            }

            Thread temp = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (loadInfoHandler != null) {
                        loadInfoHandler.sendEmptyMessageDelayed(0, 50);
                    }
                }
            });
            temp.run();
        }
    };

    /**
     * 202 reports a favourite to the delegate, 203 resets the favourite icon and shows a tip, and
     * 205 sets the manual-play button from the saved "ifautoplay" preference.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 202:
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.onFav();
                    }
                    break;
                case 203:
                    clearFav();
                    Util.showTips(R.string.info_toast_fav_5);
                    break;
                case 205: {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    // The preference defaults to true when missing. In that case the button is
                    // hidden; it is shown only when the preference is false.
                    if (sp != null && sp.getBoolean("ifautoplay", true)) {
                        if (userPlayImageButton != null) {
                            userPlayImageButton.setVisibility(View.GONE);
                        }
                        break;
                    }
                    if (userPlayImageButton != null) {
                        userPlayImageButton.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Shows the loading cover and starts the looping animation from 0, but only when the cover was
     * hidden. Repeated calls while it is visible do not restart the animation. It then sets the
     * cover's look from the saved progress.
     */
    public void showLoading() {
        if (seekLoadingContainerView != null) {
            if (seekLoadingContainerView.getVisibility() == View.GONE) {
                if (seekLoadingContainerView != null) {
                    seekLoadingContainerView.setVisibility(View.VISIBLE);
                }
                seekcount = 0;
                if (seekendHandler != null) {
                    seekHandler.sendEmptyMessageDelayed(1111, 0);
                }
            }
        }
        // Resuming past 1000 ms hides the tip and title and makes the background transparent.
        // Example: progress 1500 gives the bare cover; 0 or 1000 gives the tip, the title and the
        // default image.
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.getProgress() > 1000){
            if (loadingTips != null) {
                loadingTips.setVisibility(View.GONE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.GONE);
            }
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView.setBackgroundResource(0);
            }
        }else {
            if (loadingTips != null) {
                loadingTips.setText(getResources().getString(R.string.player_tip_loading));
                loadingTips.setVisibility(View.VISIBLE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.VISIBLE);
            }
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView.setBackgroundResource(R.drawable.little_player_default_chart);
            }
        }
        // The title is written only when it is non-empty, so an empty title keeps whatever text
        // the view already had.
        if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                && !DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getTitle())){
            if(playNameTextView != null){
                playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            }
        }
    }

    /**
     * Does not hide the cover directly. It posts 1112, so seekHandler runs the finishing ramp and
     * hides the cover when that ends. Posting through runOnUiThread makes it callable from player
     * threads.
     */
    public void hideLoading() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (seekHandler != null) {
                        seekHandler.sendEmptyMessageDelayed(1112, 50);
                    }
                }
            });
        }
    }

    /**
     * The page is removed before it is added because addView throws when the child already has a
     * parent, so repeated calls are allowed. The bounce animation then starts.
     */
    private void showLoadinfo() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null) {
                        interactFrameLayout.removeView(loadingInfoLayout);
                        interactFrameLayout.addView(loadingInfoLayout);
                    }
                    if (loadInfoHandler != null) {
                        loadInfoHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Detaches the info page and drops every pending animation message, which stops the bounce.
     */
    private void hideLoadinfo() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null) {
                        interactFrameLayout.removeView(loadingInfoLayout);
                    }
                    if (loadInfoHandler != null) {
                        loadInfoHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }

    /**
     * The last value given to setAutoPlay. onLoadingListener uses it to decide whether to show the
     * loading cover.
     */
    private boolean autoPlay = true;

    /**
     * When autoplay is off, no delegate is set, or the user has already started, the manual-play
     * button stays hidden. Otherwise the button is shown, the controls are disabled and the
     * loading cover is finished, so playback waits for a tap. Nothing changes on screen when the
     * button was not found.
     */
    public void setAutoPlay(boolean autoplay) {
        autoPlay = autoplay;
        if (userPlayButton != null) {
            if (autoplay || mMediaPlayerDelegate == null || mMediaPlayerDelegate.changeAutoPlay) {
                if (userPlayButton != null) {
                    userPlayButton.setVisibility(View.GONE);
                }
            } else {
                if (userPlayButton != null) {
                    userPlayButton.setVisibility(View.VISIBLE);
                }
                disableController();
                hideLoading();
            }
        }
    }

    public int getTitleHeight() {
        return 0;
    }

    /**
     * Makes the icon match the delegate's playing state: the pause image while playing, the play
     * image otherwise.
     */
    private void changePlayPause() {
        if (play_pauseButton != null && mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
            } else {
                play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
            }
        }
    }

    private void setClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Writes all four counts only when all four views exist. The numbers are turned into text by
     * string concatenation.
     */
    public void setIndex(String playtimes, int comtimes, int favtimes, int searchtimes) {
        if (indexPlay != null && indexCom != null && indexFav != null && indexSch != null) {
            indexPlay.setText(playtimes);
            indexCom.setText(comtimes + "");
            indexFav.setText(favtimes + "");
            indexSch.setText(searchtimes + "");
        }
    }

    private void initIndexLayout() {
        // 索引
        if (containerView != null) {
            indexClose = (ImageButton) containerView.findViewById(R.id.ib_detail_close_index);
            setClickListener(indexClose);
            indexPlay = (TextView) containerView.findViewById(R.id.detail_index_play_count);
            indexCom = (TextView) containerView.findViewById(R.id.detail_index_comment_count);
            indexFav = (TextView) containerView.findViewById(R.id.detail_index_fav_count);
            indexSch = (TextView) containerView.findViewById(R.id.detail_index_search_count);
            indexBlankLeft = containerView.findViewById(R.id.blank_left);
            indexBlankRight = containerView.findViewById(R.id.blank_right);
            setClickListener(indexBlankLeft);
            setClickListener(indexBlankRight);
        }
    }

    /**
     * Sets the index view to the given height and full width. The cast assumes the view's parent
     * is a FrameLayout.
     */
    public void setIndexHeight(int height, int margintop) {
        if (indexShowView != null) {
            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) indexShowView
                    .getLayoutParams();
            if (mLayoutParams != null) {
                mLayoutParams.height = height;
                mLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                indexShowView.setLayoutParams(mLayoutParams);
            }
        }
    }

    /**
     * Shows or hides the bar and the play/pause button together. When shown, the icon is refreshed
     * to match playback.
     */
    private void hideShowControl() {
        if (controlLayout != null && play_pauseButton != null) {
            if (controlLayout.getVisibility() == View.VISIBLE) {
                controlLayout.setVisibility(View.GONE);
                play_pauseButton.setVisibility(View.GONE);
            } else {
                controlLayout.setVisibility(View.VISIBLE);
                play_pauseButton.setVisibility(View.VISIBLE);
                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
                } else {
                    play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
                }
            }
        }
    }

    /**
     * Hides only the bar. The play/pause button keeps its own visibility.
     */
    private void hideControl() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * play_pauseButton is dereferenced without a null check, so it must have been found in the
     * layout.
     */
    private void showControl() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
            play_pauseButton.setImageResource(R.drawable.play_btn_pause_big_detail);
        } else {
            play_pauseButton.setImageResource(R.drawable.play_btn_play_big_detail);
        }
    }

    /**
     * Removing first leaves exactly one pending HIDE_ALL, 5 seconds after the latest user action.
     */
    protected void userAction() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
        }
    }

    /**
     * HIDE_CONTROL hides the bar and the play/pause button, and HIDE_ALL hides only the bar.
     * Within this class, only HIDE_ALL is ever sent.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CONTROL:
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.GONE);
                    }
                    if (play_pauseButton != null) {
                        play_pauseButton.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_ALL:
                    hideControl();
                    break;

            }
        }
    };


    private final int HIDE_CONTROL = 1001;
    private final int HIDE_TITLE = 1002;
    private final int HIDE_ALL = 1003;

    // 视频加载图片
    public void setVideoImage(ImageResizer maker, String imageurl) {

    }

    /**
     * Shows the failure message when offline. Otherwise upVideoNew runs, which only refreshes
     * video_id from the current video info.
     */
    public void upVideo() {
        if (!Util.hasInternet()) {
            DetailUtil.showFailedMsg("网络没有连接上哦");
        } else {
            upVideoNew();
        }
    }

    public void upVideoNew() {
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.videoInfo != null) {
                video_id = mMediaPlayerDelegate.videoInfo.getVid();
                if (DetailUtil.isEmpty(video_id)) {
                    return;
                }
            }
        }
    }

    /**
     * Refreshes video_id, then shows the failure message when offline. Otherwise downVideoNew
     * runs, provided the id is non-empty.
     */
    public void downVideo() {
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.videoInfo != null) {
                video_id = mMediaPlayerDelegate.videoInfo.getVid();
                if (!Util.hasInternet()) {
                    DetailUtil.showFailedMsg("网络没有连接上哦");
                } else {
                    if (DetailUtil.isEmpty(video_id))
                        return;
                    downVideoNew();
                }
            }
        }
    }

    public void downVideoNew() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            video_id = mMediaPlayerDelegate.videoInfo.getVid();
            if (DetailUtil.isEmpty(video_id))
                return;
        }
    }

    /**
     * Maps the stored status for video_id onto the labels and the delegate. 0 resets both labels,
     * 1 marks the up label and calls onUp, -1 calls onDown, and any other value changes nothing.
     * Any exception is swallowed, so the views stay as they were.
     */
    public void updown_setButtonStatus() {
        try {
            switch (UpDown.getStatus(context, video_id)) {
                case 0:
                    if (upTextView != null)
                        upTextView.setText("顶");
                    if (downTextView != null)
                        downTextView.setText("踩");

                    break;
                case 1:
                    if (upTextView != null)
                        upTextView.setText("已顶");
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.onUp();
                    }
                    break;
                case -1:
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.onDown();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void setFav() {
        if (fav != null)
            fav.setImageResource(R.drawable.detail_btn_favorite_selected);
    }

    /**
     * Without login, the delegate's login flow starts. With login, the icon is marked selected
     * before commmitFav, which here only shows a tip when offline.
     */
    public void favoriteVideo() {
        // 未登陆状态，拦截
        if (!Youku.isLogined) {
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.login(false);
            }

        } else {
            setFav();
            commmitFav();
        }

    }

    private void commmitFav() {
        if (!DetailUtil.isEmpty(video_id)) {
            if (!Util.hasInternet()) {
                DetailUtil.showFailedMsg("网络没有连接上哦");
            }
        }
    }


    /**
     * Each time one download item is prepared, the delegate is told through downloadSucc.
     * Completion of all items triggers nothing here.
     */
    private IDownload.OnPreparedCallback mStartCacheOnProcessorPrepared = new IDownload.OnPreparedCallback() {
        @Override
        public void onOnePrepared() {
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.downloadSucc();
            }
        }

        @Override
        public void onAllPrepared() {

        }
    };


    // 开始缓存
    protected void startCache() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if (!DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) {
                video_id = mMediaPlayerDelegate.videoInfo.getVid();
                String title = mMediaPlayerDelegate.videoInfo.getTitle();
                if (!DetailUtil.isEmpty(video_id) && !DetailUtil.isEmpty(title)) {
                    IDownload download = YoukuService.getService(IDownload.class);
                    if (download.ifDownloadInfoExists(video_id)) {
                        Util.showTips(R.string.detail_already_cached);
                        return;
                    }
                    if (!Util.hasInternet()) {
                        DetailUtil.showFailedMsg("网络没有连接上哦");
                    } else {
                        DetailUtil.readCachedLanguage(context);
                        // 高端机才有清晰度选择
                        if (Youku.isHighEnd) {
                            DetailUtil.readCachedFormat(context);
                        }
                    }
                }
            }
        }
    }


    /**
     * Sharing needs a logged-in user. Otherwise the login screen opens and nothing is shared.
     */
    public void share() {
        // 未登陆状态，拦截
        if (!Youku.isLogined) {
            Youku.Login(context, 0, 301, false);
        } else {
            if (mMediaPlayerDelegate != null) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    Youku.shareVideo(context, mMediaPlayerDelegate.videoInfo.getTitle(),
                            mMediaPlayerDelegate.videoInfo.getWebViewUrl());
                }
            }
        }
    }


    public void clearFav() {
        if (fav != null)
            fav.setImageResource(R.drawable.play_favorite);
    }

    /**
     * Disables control taps without hiding anything and zeroes the bar. count is reset so the next
     * onLoadedListener sets the bar's maximum again.
     */
    public void clearPlayState() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    disableControllerHide();
                    count = 0;
                    if (videoBar != null) {
                        videoBar.setProgress(0);
                        videoBar.setMax(0);
                    }
                }
            });
        }
    }

    /**
     * Buffering percent is turned into a position on the secondary progress: percent times
     * duration in milliseconds, divided by 100. Example: 40 percent of 200000 ms gives 80000.
     */
    @Override
    public void onBufferingUpdateListener(final int percent) {

        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the first report at 100 is absorbed here, because
                    // Adaptation_lastPercent is 100 from then on.
                    if (percent == 100 && Adaptation_lastPercent != 100) {
                        Adaptation_lastPercent = percent;
                    } else {
                        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                            int showSecond = percent * mMediaPlayerDelegate.videoInfo.getDurationMills() / 100;
                            if (videoBar != null) {
                                videoBar.setSecondaryProgress(showSecond);

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Handled only in the small, non-landscape player. count is reset and isComplete is set at
     * once, so later loading and loaded callbacks are ignored. The views are then reset on the UI
     * thread before playComplete picks what comes next.
     */
    @Override
    public void onCompletionListener() {
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isFullScreen && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.LAND) {
            Logger.e(tag, "playComplete");
            count = 0;
            mMediaPlayerDelegate.isComplete = true;

            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (videoBar != null) {
                        videoBar.setProgress(0);
                    }
                    hideLoading();
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.setOrientionDisable();
                    }
                    disableController();
                    playComplete();
                }
            });
        }
    }

    /**
     * Sets the error flag and, unless the activity is finishing, handles the error by play type.
     * It always returns true, so the error counts as handled.
     */
    @Override
    public boolean onErrorListener(int what, final int extra) {
        Logger.e(tag, " onErrorListener(");
        error = true;
        if (context == null || !context.isFinishing()) {
            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.isStartPlay = false;
                // Code 1009 in portrait: with no network, only the retry alert appears. Otherwise,
                // for a non-album on systems older than ICS, the player is released and the
                // activity is finished, and then playComplete runs.
                if (what == 1009
                        && mMediaPlayerDelegate.currentOriention == MediaPlayerDelegate.Orientation.VERTICAL) {
                    if (!Util.hasInternet()) {
                        showAlert();
                        return true;
                    }
                    if (!mMediaPlayerDelegate.videoInfo.isAlbum) {
                        if (!UIUtils.hasICS()) {
                            mMediaPlayerDelegate.release();
                            mMediaPlayerDelegate.finishActivity();
                        }
                    }
                    playComplete();
                    return true;
                }
                // 本地视频播放的错误
                if (mMediaPlayerDelegate.videoInfo != null
                        && "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                    // A local file with ERROR_NETWORK gets playComplete and then still falls
                    // through to the release and finish below. Only 1008 and 1009 return right
                    // after playComplete.
                    if (what == BaseMediaPlayer.ERROR_NETWORK) {
                        // 播放结束
                        playComplete();
                    } else if (what == BaseMediaPlayer.ERROR_SOURCE) {
                        Util.showTips("本地文件损坏喽");
                        Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(),
                                Youku.GUID, mMediaPlayerDelegate.videoInfo.playType, "-106");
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
                    // For network playback, a tip is shown for network or source errors only while
                    // the device reports connectivity. Every case then reaches showAlert.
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
        }
        return true;
    }

    /**
     * Chooses between the native-error and timeout messages from the play type and passes the
     * choice to alertRetry.
     */
    private void showAlert() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                && mMediaPlayerDelegate.videoInfo.getPlayType() == "local") {
            alertRetry(context, R.string.player_error_native);
        } else {
            alertRetry(context, R.string.Player_error_timeout);
        }
    }

    /**
     * Does nothing when the activity is finishing. Otherwise it releases the player (finishing the
     * activity if release throws), disables the controls, shows the retry view, and, when not
     * fullscreen, marks playback as not started and reports the end of play.
     */
    public void alertRetry(final Activity activity, int msgId) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e(tag, "onErrorListener");
                    if (mMediaPlayerDelegate != null) {
                        try {
                            mMediaPlayerDelegate.release();
                        } catch (Exception e) {
                            mMediaPlayerDelegate.finishActivity();
                        }
                    }
                    // Already on the UI thread here, so Activity.runOnUiThread runs this at once,
                    // before the tracking below.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            disableController();
                            showRetryLayout();
                        }
                    });

                    if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isFullScreen) {
                        mMediaPlayerDelegate.isStartPlay = false;
                        if (mMediaPlayerDelegate.videoInfo != null) {
                            Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);

                        }
                    }
                }
            });
        }

    }

    /**
     * A prepared player resets the simulated progress and removes any retry view from an earlier
     * failure.
     */
    @Override
    public void OnPreparedListener() {
        Logger.e(tag, " OnPreparedListener()");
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



    /**
     * Shows the retry view with the controls disabled but, unlike alertRetry, leaves the player
     * unreleased.
     */
    @Override
    public void OnTimeoutListener() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    disableController();
                    showRetryLayout();
                }
            });

            Logger.e(tag, " OnTimeoutListener()");
        }
    }

    private ImageView userPlayButton;
    /**
     * Ignored once playback is complete. The first load of each video in a portrait,
     * non-fullscreen view resizes the player vertically. The error flag is cleared, the loading
     * animation is finished, and the controls are enabled.
     */
    @Override
    public void onLoadedListener() {
        Logger.e(tag, " onLoadedListener()");
        if (mMediaPlayerDelegate != null) {
            if(mMediaPlayerDelegate.isComplete)
            {
                return;
            }
            if (!firstLoaded) {
                if (mMediaPlayerDelegate != null) {
                    if (!mMediaPlayerDelegate.isFullScreen) {
                        if (context != null
                                && DetailUtil.getOrientation(context) != Configuration.ORIENTATION_LANDSCAPE) {
                            mMediaPlayerDelegate.resizeMediaPlayerVertical();
                        }
                    }
                }
                firstLoaded = true;
            }
            error = false;
            if (seekHandler != null) {
                // Drops the looping animation and any queued finishing steps. seekendHandler then
                // bumps the value by 1 and starts one finishing ramp from there.
                seekHandler.removeCallbacksAndMessages(null);
            }
            if (seekendHandler != null) {
                seekendHandler.sendEmptyMessage(0);
            }

            if (context != null) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        hideLoading();
                        enableController();
                        hideRetryLayout();
                        // count keeps this to one setMax per video. clearPlayState and
                        // onCompletionListener reset it to 0.
                        if (count == 0 && mMediaPlayerDelegate != null
                                && mMediaPlayerDelegate.videoInfo != null) {
                            if (videoBar != null) {
                                videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
                            }

                            count++;
                        }
                    }
                });
            }
            // When the activity is finishing, the same view updates also run directly, not only
            // through the posted runnable.
            if (context != null && context.isFinishing()) {
                hideLoading();
                enableController();
                hideRetryLayout();
            }
            // Once loaded, the black backdrop set in onPluginAdded is cleared.
            if (black != null) {
                black.setBackgroundDrawable(null);
            }
        }
    }


    /**
     * Removes the end page before showing the retry view.
     */
    private void showRetryLayout() {
        hideEndPage();

        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (retryView != null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void hideRetryLayout() {

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (retryView != null) {
                        retryView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading cover only when there is no pending error, playback is neither complete
     * nor released, and the video either auto-plays or was started by the user. A video waiting
     * for a manual tap keeps its play button uncovered.
     */
    @Override
    public void onLoadingListener() {
        Logger.e(tag, "onLoadingListener");
        if (!error && mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isComplete && !mMediaPlayerDelegate.isReleased) {
            if (autoPlay || mMediaPlayerDelegate == null || mMediaPlayerDelegate.changeAutoPlay) {
                if (context != null) {
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideEndPage();
                            // 显示播放器盖子和loading
                            showLoading();
                            hideRetryLayout();
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears the delegate's end state and calls setOrientionDisable. Replay, next video, loop and
     * video change all call this.
     */
    private void restartFromComplete() {
        if (mMediaPlayerDelegate != null) {
            // 清空播放完成标识
            mMediaPlayerDelegate.clearEnd();
            mMediaPlayerDelegate.setOrientionDisable();
        }
    }


    @Override
    public void newVideo() {
    }

    /**
     * Handled only in the small, non-landscape player. Playback state is cleared and marked
     * complete. For Profile.from values 2 and 3 the activity finishes; otherwise the end is
     * reported and the play mode picks the next step.
     */
    protected void playComplete() {
        Logger.e(tag, "playComplete()");
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isFullScreen && mMediaPlayerDelegate.currentOriention != MediaPlayerDelegate.Orientation.LAND) {
            clearPlayState();
            mMediaPlayerDelegate.isComplete = true;

            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.setOrientionDisable();
            }
            if(Profile.from == 2 || Profile.from == 3 )
            {
                mMediaPlayerDelegate.finishActivity();
            }
            else
            {
                mMediaPlayerDelegate.isStartPlay = false;
                Track.setplayCompleted(true);
                if (mMediaPlayerDelegate.videoInfo != null && !mMediaPlayerDelegate.isFullScreen) {
                    Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
                }
                mMediaPlayerDelegate.isComplete = true;
                // Play modes 1, 2 and 3 choose between the next item, the end page and a loop. Any
                // other value leaves the player stopped with nothing more done.
                if (Profile.getPlayMode(context) == 1) {
                    // 播放列表播放
                    playNextVideo();
                } else if (Profile.getPlayMode(context) == 2) {
                    // 单次播放
                    if (mMediaPlayerDelegate.videoInfo != null
                            && mMediaPlayerDelegate.videoInfo.getPlayType() != "local") {
                        mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                        goEndPage();
                    } else {
                        mMediaPlayerDelegate.finishActivity();
                    }
                } else if (Profile.getPlayMode(context) == 3) {
                    // 循环播放
                    mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                    // Loop: release, start, reset the stored progress and seek to 0, after
                    // clearing the end state so loading callbacks are handled again.
                    mMediaPlayerDelegate.release();
                    mMediaPlayerDelegate.start();
                    if (mMediaPlayerDelegate.videoInfo != null) {
                        mMediaPlayerDelegate.videoInfo.setProgress(0);
                    }
                    restartFromComplete();
                    mMediaPlayerDelegate.seekTo(0);
                }
            }

        }

    }

    /**
     * Resets the end state and the bar, and allows a new vertical resize. Offline, it moves to the
     * next downloaded item. Online, getHaveNext() == 0 shows the end page and any other value
     * plays nextVideoId.
     */
    private void playNextVideo() {
        restartFromComplete();
        clearPlayState();
        firstLoaded = false;
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            // 无网络时播放下一个本地视频
            if (!Util.hasInternet()) {
                playLocalNext();
            } else {
                if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
                    goEndPage();
                } else {
                    mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId,
                            mMediaPlayerDelegate.videoInfo.isAlbum);
                }
            }
        }
    }

    /**
     * Asks the download service for the item after the current video id. No such item finishes the
     * activity; otherwise that item plays, flagged local when the current video is local.
     */
    private void playLocalNext() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            IDownload download = YoukuService.getService(IDownload.class);
            DownloadInfo info = download
                    .getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
            if (info == null) {
                mMediaPlayerDelegate.finishActivity();
            } else {
                firstLoaded = false;
                mMediaPlayerDelegate.playVideo(info.videoid,
                        "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()));
            }
        }
    }

    /**
     * Shows the end page with the next option hidden, so only replay is offered. Remove-then-add
     * makes it safe to call while the page is already attached.
     */
    private void goReplayPage() {
        Logger.e(tag, "goReplayPage");
        firstLoaded = false;
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                        LinearLayout nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Detaches the end page and makes the next option visible again. goReplayNextPage relies on
     * this after a goReplayPage.
     */
    private void hideEndPage() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        LinearLayout nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Attaches the end page as it is. It relies on hideEndPage having restored the next option
     * after any earlier goReplayPage.
     */
    private void goReplayNextPage() {
        firstLoaded = false;
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                    }
                }
            });
        }
    }


    /**
     * Ends every overlay (info loading, loading cover, retry), releases the player, and marks the
     * next start as not first. getHaveNext() == 1 offers next and replay; any other value offers
     * replay only.
     */
    public void goEndPage() {
        firstLoaded = false;
        hideLoadinfo();
        hideLoading();
        hideRetryLayout();

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            mMediaPlayerDelegate.release();
            mMediaPlayerDelegate.setFirstUnloaded();
            if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 1) {
                goReplayNextPage();
            } else {
                goReplayPage();
            }
        }
    }

    /**
     * Once-per-video guard for setting the bar's maximum in onLoadedListener.
     */
    int count = 0;
    /**
     * ADJUST_SAME leaves the level unchanged. In fullscreen only the feedback sound plays;
     * otherwise the system volume panel for the music stream is shown.
     */
    @Override
    public void onVolumnUp() {
        if (context != null) {
            AudioManager audioMa = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen) {
                audioMa.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
            } else {
                audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Behaves exactly like onVolumnUp: no level change, only the sound or the panel.
     */
    @Override
    public void onVolumnDown() {
        if (context != null) {
            AudioManager audioMa = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen) {
                audioMa.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
            } else {
                audioMa.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                        AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    @Override
    public void onMute(boolean mute) {
    }

    /**
     * A position update means playback is running, so the manual-play button goes away. With head
     * and tail skipping on, the head is skipped when still more than 5 s before it, and the tail
     * when within 2 s of it. Otherwise the bar and stored progress follow the position.
     */
    protected void onCurrentPostionUpdate(int currentPostion) {
        Logger.e(tag, "onCurrentPostionUpdate");
        // 此处判断是否隐藏点播视频播放前的播放按钮
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        // 自定义片头片尾逻辑
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            // 如果有片头是否跳转
            if (Profile.isSkipHeadAndTail()) {
                if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
                    int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
                    // Example: head 60000, position 10000 is below 55000, so playback jumps to
                    // 60000. Position 56000 plays normally.
                    if (currentPostion < (headPosition - 5000)) {

                        Util.showTips("为您跳过片头哦");
                        if (videoBar != null) {
                            videoBar.setProgress(headPosition);
                        }
                        mMediaPlayerDelegate.videoInfo.setProgress(headPosition);

                        mMediaPlayerDelegate.seekTo(headPosition);
                        return;
                    }
                }
                if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
                    int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();// 毫秒为单位
                    // Example: tail 1200000, position 1198500 gives 1500, which is at most 2000,
                    // so progress is stored as 1195000 and playback completes. A position past the
                    // tail gives a negative gap and completes as well.
                    if ((tailPosition - currentPostion) <= 2000) {// 不足两秒认为已经到片尾了
                        Util.showTips("为您跳过片尾哦");
                        mMediaPlayerDelegate.videoInfo.setProgress(tailPosition - 5000);

                        playComplete();
                        return;
                    }
                }
            }
            if (videoBar != null) {
                videoBar.setProgress(currentPostion);
            }
            mMediaPlayerDelegate.videoInfo.setProgress(currentPostion);
        }
    }

    /**
     * Sets the bar, then runs the skip checks, which may move the bar again to the head position.
     */
    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
        if (videoBar != null) {
            videoBar.setProgress(currentPosition);
        }
        onCurrentPostionUpdate(currentPosition);
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDown() {

    }

    /**
     * Records the favourite on the video info and shows the selected icon.
     */
    @Override
    public void onFavor() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            mMediaPlayerDelegate.videoInfo.isFaved = true;
        }
        setFav();
    }

    @Override
    public void onUnFavor() {

    }

    public void setPlayImg( Drawable mDrawable) {
        playDrawable = mDrawable;
    }

    /**
     * Hides the bar and turns off taps on play/pause, the seek bar, the container and fullscreen.
     */
    private void disableController() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
        setClickable(false, play_pauseButton);
        setClickable(false, videoBar);
        setClickable(false, mContainerLayout);
        setClickable(false, full_screenButton);
        setClickable(false, videoBar);
    }

    /**
     * Turns off the same taps as disableController but leaves the bar's visibility alone.
     */
    private void disableControllerHide() {
        setClickable(false, play_pauseButton);
        setClickable(false, videoBar);
        setClickable(false, mContainerLayout);
        setClickable(false, full_screenButton);
        setClickable(false, videoBar);
    }

    private void enableController() {
        setClickable(true, play_pauseButton);
        setClickable(true, videoBar);
        setClickable(true, mContainerLayout);
        setClickable(true, full_screenButton);
        setClickable(true, videoBar);
    }

    private void setClickable(boolean state, View view) {
        if (view != null) {
            view.setClickable(state);
        }
    }

    /**
     * Resets everything tied to the previous video: vertical resize, manual-play button, favourite
     * icon, bar state, end page and end state. The controls are re-enabled.
     */
    @Override
    public void onVideoChange() {
        firstLoaded = false;
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        clearFav();

        clearPlayState();
        hideEndPage();
        enableController();
        restartFromComplete();
    }

    @Override
    public void onVideoInfoGetting() {
        Logger.e(tag, "onVideoInfoGetting");
        showLoadinfo();
    }

    /**
     * Hides the info loader and schedules the bar to hide in 5 seconds. infoFail is cleared so a
     * later retry restarts the stream instead of requesting the info again.
     */
    @Override
    public void onVideoInfoGetted() {
        firstLoaded = false;
        Logger.e(tag, "onVideoInfoGetted");
        hideLoadinfo();
        if (hideHandler != null) {
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
        }

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            video_id = mMediaPlayerDelegate.videoInfo.getVid();
        }
        infoFail = false;
    }

    /**
     * Picks the retry path in initRetry. It is set when the info request fails and cleared when it
     * succeeds.
     */
    private boolean infoFail = false;

    @Override
    public void onVideoInfoGetFail(boolean needRetry) {
        Logger.e(tag, "onVideoInfoGetFail");
        // Set before the retry view is shown, so a tap on retry requests the video info again.
        infoFail = true;
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showRetryLayout();
                    hideLoadinfo();
                }
            });
        }

    }

    @Override
    public void setVisible(boolean visible) {
        if (containerView != null) {
            if (visible) {
                containerView.setVisibility(View.VISIBLE);
            } else {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }


    /**
     * Shows the bar and arms the 5-second hide.
     */
    public void back() {
        showControl();
        userAction();
    }

    @Override
    public void onPlayReleateNoRightVideo() {

    }

    @Override
    public void onPlayNoRightVideo(GoplayException ex) {
    }

    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
        Logger.e(tag, "onPluginAdded()");
        // When no orientation change is under way, the backdrop is painted black until
        // onLoadedListener clears it. During an orientation change it stays transparent.
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.onChangeOrient) {
            Logger.e(tag, "onChangeOrient()");
            if (black != null) {
                black.setBackgroundResource(R.color.black);
            }
            mMediaPlayerDelegate.onChangeOrient = false;
        } else {
            Logger.e(tag, "black.setBackgroundDrawable(null)()");
            if (black != null)
                black.setBackgroundDrawable(null);
        }

    }



    /**
     * showLoading overwrites this text with the loading tip when it shows the full cover, so this
     * must run after showLoading for the tip to remain.
     */
    public void set3GTips() {
        if (loadingTips != null) {
            loadingTips.setText(getResources().getString(R.string.detail_3g_tips));
        }
    }
}
