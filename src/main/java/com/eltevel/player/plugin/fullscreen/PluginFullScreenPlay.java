/*
 * Drives the full-screen player overlay: it inflates one layout, binds its header, footer, seek
 * bar, settings panel, error page and hotpoint markers, and reacts to the player callbacks it
 * overrides. The constructor builds helper objects (user-action timing, click handling, video,
 * brightness and audio settings, the loading view, related videos) that share containerView,
 * sharedPrefs and the delegate. initView then wires every view in a fixed order, because later
 * steps read fields that earlier steps assign. Player events drive the rest: onVideoInfoGetted
 * fills the UI from videoInfo, and OnCurrentPositionChangeListener moves the bar and may skip the
 * head or tail. Completion and errors route through playComplete, playNextVideo, goEndPage or the
 * retry page. The stopUserAction, firstLoaded and isComplete flags gate when the controller and
 * the centre play button may appear.
 */
package com.eltevel.player.plugin.fullscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.player.BaseMediaPlayer;
import com.eltevel.player.PopupWindow_Hotpoint_Top;
import com.eltevel.player.SoftPlayer;
import com.eltevel.player.Track;
import com.eltevel.player.goplay.GoplayException;
import com.eltevel.player.goplay.Point;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.player.plugin.PluginOverlay;
import com.eltevel.player.ui.widget.AlwaysMarqueeTextView;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.YKAnTracker.TrackerEvent;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 全屏plugin
 */
public class PluginFullScreenPlay extends PluginOverlay implements MessageID, DetailMessage {
    /**
     * Divisor that sets the "near" window around a hotpoint. With a seek bar max of 3,500,000 ms
     * the window is 3,500,000 / 35 = 100,000 ms, and markers inside it are made unclickable by
     * resetPointViews and setHotPointVisible.
     */
    private static final float NEAR_POINT_MULTIPLE = 35;
    /**
     * Static, so one value is shared by every instance and outlives any one of them;
     * onLoadedListener sets it to true on the first load, and no code here sets it back to false.
     */
    public static boolean isNotNeedChangeSize = false;
    BaseActivity context;
    LayoutInflater mLayoutInflater;
    View containerView, black;
    private TextView totalTime, currentTime;
    TextView videolan;
    private TextView playTabSelector, picTabSelector;
    TextView lanTabSelector, playCenterTime;
    View lanTab, lanTabSplite;
    RadioGroup lanRadioGroup;
    View picTab, playTab, playSettingView, smallBtn, videoLanHolder;
    public ImageView playPause;
    private View videoQualityHolder;
    /**
     * play_stop_grey is the dimming layer: every settings panel shows it when opening and hides it
     * again on each close path.
     */
    View container, picBottom, playBottom, lanBottom, play_stop_grey; // 上下菜单的容器
    private ImageView playOrPause; // 播放中间的暂停播放按钮
    private ImageView closeSetting;
    private RadioButton noSeqPlay, singleSeqPlay, allSeqPlay;
    private View settingHeader, // 上部分菜单
            settingFooter, // 下部分菜单
            settingRight,
            bottomNoticeBar,
            bottomNoticeCloseBtn,
            playSeqSetting;
    View setting, // 菜单设置按钮
            seqSetting; // 顺序播放设置
    private RelativeLayout videoBarLayout, videoTestBarLayout;
    private ImageView testImageViewLine;
    private View loading, retry, playNext, errorPage;
    private LinearLayout ll_detail_end, ll_replay;
    protected FrameLayout playerView;
    private SeekBar videoBar;
    private AlwaysMarqueeTextView title;
    /**
     * Scale percent from the "video_size" preference, defaulting to 100; resizeMediaPlayer
     * re-reads it before handing it to the delegate.
     */
    int videoSize = 100;
    /**
     * True while a centre settings panel or the local sequence panel is open; every close path and
     * hideControllerAndSystemUI reset it to false.
     */
    boolean stopUserAction = false;
    /**
     * Set once in initView when either display dimension is under 700 px. On such screens the
     * settings buttons hide the controller first, and the seek bar keeps its default thumb.
     */
    boolean isSmallScreen = false;
    /**
     * Set in onVideoInfoGetted for local playback or Profile.from 2; it switches the logo button
     * from goSmall to finishActivity.
     */
    boolean isFromLocal = false;
    /**
     * Created on each hotpoint marker click and anchored to the footer; locs receives the footer's
     * screen position, which supplies the popup's vertical coordinate.
     */
    public PopupWindow_Hotpoint_Top ph;
    int[] locs;
    /**
     * This handler is handed to FullScreenUserAction and to every PopupWindow_Hotpoint_Top, so
     * messages arrive from those objects. Any exception while handling a message is swallowed.
     */
    Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            try
            {

                switch (msg.what)
                {
                    // Message 204 carries a seek target in milliseconds in arg1; the hotpoint
                    // markers are refreshed for that target before the seek.
                    case 204:
                        int start = msg.arg1;

                        // The inner catch stops a failure while updating markers from cancelling
                        // the seek below.
                        try
                        {
                            setHotPointVisible(start);
                        } catch (Exception e)
                        {
                        }
                        mMediaPlayerDelegate.seekTo(msg.arg1);
                        break;
                    default:
                        break;
                }
            } catch (Exception e)
            {
            }
        }
    };
    /**
     * isNeedHideSystemUI matches these names exactly against the trimmed Build.MODEL. Only these
     * models get the navigation bar hidden or restored by reflection.
     */
    String[] needHideSystemUIList = new String[] {
            "Galaxy Nexus", "Nexus 7", "Nexus 4"
    };
    /**
     * Each view is tagged with its Point; initPointView removes all of them from both bar layouts
     * and rebuilds the list.
     */
    private List<ImageView> pointViewList = new ArrayList<ImageView>(); // 快进快退保存标签图层的数组
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch on the seek bar.
     */
    boolean thumbMoving = false;
    /**
     * False until onLoadedListener runs firstLoadStuff. Until then showPlayPause never shows the
     * centre button and the volume keys do not open the controller. playNextVideo, playLocalNext
     * and resetFirstPlay clear it, so the next video repeats the first-load steps.
     */
    boolean firstLoaded = false;
    boolean changeVideoQuality = false; // 点击改变清晰度
    /**
     * Cleared by resetFirstPlay. While it is false and the video is online, firstLoadStuff asks
     * getRelateVideo for the video type.
     */
    boolean detailGeted = false;
    FullScreenUserAction userAction;
    private SharedPreferences sharedPrefs;
    FullscreenUserInteraction userInterAction;
    FullScreenClickOperate listener;
    /**
     * Decides whether the language bottom strip is hidden with INVISIBLE, which keeps its space in
     * the row, or with GONE when a tab is selected.
     */
    boolean hasMultiLan;
    public FullScreenAudio audio;
    FullScreenLoading progressLoading;
    /**
     * Filled by hasVideoHead with the start of the last "head" hotpoint and the last "tail"
     * hotpoint it finds.
     */
    private double head, tail;
    /**
     * Created only in onVideoInfoGetted. The language tab and the language button dereference it,
     * so they rely on video info having arrived first.
     */
    private FullScreenLanguageInfo languageInfo;
    /**
     * Created in initView only when a network connection exists, which is why its uses are
     * null-checked.
     */
    FullScreenGetRelateVideo getRelateVideo;
    /**
     * Copied from videoInfo.getPoints() in onVideoInfoGetted. When it is null the bar gets no
     * markers and setHotPointVisible does nothing.
     */
    private ArrayList<Point> hotPoints;
    private FullScreenVideoSetting videoSetting;

    /**
     * The order matters: containerView must exist before any helper that takes it, and userAction
     * must exist before listener. videoSetting and userInterAction must exist before initView,
     * because initPlayerController and initSettingHeader call into them. addContainerClickListener
     * comes last because it needs the container view found by outsideClick.
     */
    public PluginFullScreenPlay(BaseActivity context, MediaPlayerDelegate mediaPlayerDelegate)
    {
        super(context, mediaPlayerDelegate);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        containerView = mLayoutInflater.inflate(R.layout.fullscreenplayer, null);
        userAction = new FullScreenUserAction(mHandler, this);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        userInterAction = new FullscreenUserInteraction(containerView, mMediaPlayerDelegate, context);
        listener = new FullScreenClickOperate(context, this, mMediaPlayerDelegate, sharedPrefs, userAction);
        videoSetting = new FullScreenVideoSetting(context, containerView, listener, sharedPrefs, mMediaPlayerDelegate);
        initView(true);
        addView(containerView);
        addContainerClickListener();
    }

    /**
     * Delegates to videoSetting; initSettingFooter does the same with the quality stored in
     * Profile.
     */
    void changeVideoQuality(int quality) {
        videoSetting.changeVideoQuality(quality);
    }

    /**
     * Steps run in dependency order. outsideClick finds settingHeader, which initSettingHeader
     * uses. initSettingFooter assigns playPause, playSeqSetting and videoQualityHolder, which
     * hideController and the isHighEnd check below read. isNeedSetThumb only decides whether the
     * seek bar gets the custom thumb.
     */
    private void initView(boolean isNeedSetThumb) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        playerView = (FrameLayout) containerView.findViewById(R.id.player_view);
        play_stop_grey = containerView.findViewById(R.id.play_canvas_grey);
        ll_detail_end = (LinearLayout) containerView.findViewById(R.id.ll_detail_end);
        ll_replay = (LinearLayout) containerView.findViewById(R.id.ll_replay);

        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();

        // Example: 1280x720 leaves isSmallScreen false, while 800x480 sets it because 480 < 700.
        if (dm.widthPixels < 700 || dm.heightPixels < 700) {
            isSmallScreen = true;
        }
        outsideClick();
        initPlayerController();
        initSettingHeader();
        initSettingFooter(isNeedSetThumb);
        audio = new FullScreenAudio(containerView, context, userAction);
        tabChangeClose();
        hideController(); // 隐藏controller，默认不显示
        // The title stays empty when no video info exists yet; onVideoInfoGetted later writes the
        // real title into the loading view.
        String t = "";
        if (mMediaPlayerDelegate != null
                && mMediaPlayerDelegate.videoInfo != null)
        {
            t = mMediaPlayerDelegate.videoInfo.getTitle();
        }
        progressLoading = new FullScreenLoading(containerView, t, this);
        progressLoading.initSeekLoading();
        // Skipped when offline or when a related-video loader already exists, so a second initView
        // call does not start another request.
        if ((Util.hasInternet() && getRelateVideo == null))
        {
            getRelateVideo = new FullScreenGetRelateVideo(this, videoSetting, mLayoutInflater,
                    mMediaPlayerDelegate, containerView, userAction, sharedPrefs);
            getRelateVideo.getRelateVideo();
        }
        videoSize = sharedPrefs.getInt("video_size", 100);
        // When the isHighEnd flag is false, the quality button and both picture-setting rows stay
        // hidden.
        if (!Youku.isHighEnd)
        {
            videoQualityHolder.setVisibility(View.GONE);
            containerView.findViewById(R.id.full_pic_setting_view).setVisibility(View.GONE);
            containerView.findViewById(R.id.full_pic_prefer_setting).setVisibility(View.GONE);
        }
        loading = containerView.findViewById(R.id.layout_loading);
        errorPage = containerView.findViewById(R.id.view_restart);
        retry = errorPage.findViewById(R.id.go_retry);
        // Retry hides the error page and restarts the view-count session if the last playback had
        // completed. It then either resumes the player (Profile.from 2) or reloads by album id or
        // vid, depending on videoInfo.isAlbum, and calls setFirstUnloaded.
        retry.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                errorPage.setVisibility(View.GONE);
                if (mMediaPlayerDelegate.isComplete)
                {

                    mMediaPlayerDelegate.onVVBegin();
                }
                if (Profile.from == 2)
                {
                    mMediaPlayerDelegate.start();
                } else if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null)
                {
                    mMediaPlayerDelegate
                            .playVideo(
                                    mMediaPlayerDelegate.videoInfo.isAlbum ? mMediaPlayerDelegate.videoInfo
                                            .getAlbumId() : mMediaPlayerDelegate.videoInfo.getVid(),
                                    mMediaPlayerDelegate.videoInfo.isAlbum);
                    mMediaPlayerDelegate.setFirstUnloaded();
                }
            }
        });
        black = containerView.findViewById(R.id.black_bg);
        progressLoading.seekLoadingContainerView.setBackgroundDrawable(null);
    }

    /**
     * Hides the centre settings panel, then lets the brightness helper and videoSetting bind their
     * own controls inside containerView; the brightness helper is used only for this call.
     */
    private void initPlayerController()
    {
        playSettingView = containerView.findViewById(R.id.play_setting);
        playSettingView.setVisibility(View.GONE);
        FullScreenBrightnessSetting brightnessSetting = new FullScreenBrightnessSetting(context,
                containerView, sharedPrefs);
        brightnessSetting.brightnessSetting();
        videoSetting.videoSizeChangeSetting();
        videoSetting.initVideoQualitySetting();
        videoSetting.videoPlayRuleSetting();
    }

    /**
     * Binds the picture, play and language tabs and the close button, selecting the picture tab by
     * default. Every click first reports the interaction to userAction. Closing hides the panel
     * and the grey layer, clears stopUserAction and lets showPlayPause restore the centre button.
     */
    protected void tabChangeClose()
    {
        picTabSelector = (TextView) containerView.findViewById(R.id.button_picture);
        playTabSelector = (TextView) containerView.findViewById(R.id.button_play);
        lanTabSelector = (TextView) containerView.findViewById(R.id.button_language);
        lanTabSplite = containerView.findViewById(R.id.lan_splite);
        picBottom = containerView.findViewById(R.id.pic_bottom);
        playBottom = containerView.findViewById(R.id.play_bottom);
        lanBottom = containerView.findViewById(R.id.lan_bottom);
        picTab = containerView.findViewById(R.id.tab_picture);
        playTab = containerView.findViewById(R.id.tab_play);
        lanTab = containerView.findViewById(R.id.tab_lan);
        lanRadioGroup = (RadioGroup) containerView.findViewById(R.id.radiogroup_language);
        closeSetting = (ImageView) containerView.findViewById(R.id.btn_close);

        picTabSelected();
        picTabSelector.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                picTabSelected();
            }
        });

        playTabSelector.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                playTabSelected();
            }
        });

        lanTabSelector.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                // languageInfo exists only after onVideoInfoGetted, so this tab relies on video
                // info having been loaded.
                languageInfo.lanTabSelected();
            }
        });

        closeSetting.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                playSettingView.setVisibility(View.GONE);
                play_stop_grey.setVisibility(View.GONE);
                stopUserAction = false;
                showPlayPause();
            }
        });
    }

    /**
     * Shows the play tab content and its bottom strip and hides the other tabs. INVISIBLE keeps
     * the hidden strips' space, so the strip row does not shift.
     */
    protected void playTabSelected()
    {
        playTab.setVisibility(View.VISIBLE);
        picTab.setVisibility(View.GONE);
        lanTab.setVisibility(View.GONE);
        picBottom.setVisibility(View.INVISIBLE);
        playBottom.setVisibility(View.VISIBLE);
        if (hasMultiLan)
        {
            lanBottom.setVisibility(View.INVISIBLE);
        } else
        {
            lanBottom.setVisibility(View.GONE);
        }
    }

    /**
     * The logo returns to the small screen for online playback and finishes the activity for local
     * playback. onVideoInfoGetted calls this method again for online videos, which replaces these
     * listeners and reruns initIneract.
     */
    private void initSettingHeader()
    {
        title = (AlwaysMarqueeTextView) containerView.findViewById(R.id.video_title);
        View logo = settingHeader.findViewById(R.id.play_controller_logo);
        logo.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (!isFromLocal)
                {
                    mMediaPlayerDelegate.goSmall();
                } else
                {
                    mMediaPlayerDelegate.finishActivity();
                }
            }
        });

        setting = settingHeader.findViewById(R.id.play_controller_setting);
        setting.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Reads videoInfo without a null check, so the button expects video info to be
                // loaded. Local playback toggles the sequence panel; every other play type toggles
                // the centre settings panel.
                if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()))
                {
                    userAction.userAction();
                    hideAllSettingWindow();
                    if (playSeqSetting.getVisibility() == View.GONE)
                    {
                        playSeqSetting.setVisibility(View.VISIBLE);
                        play_stop_grey.setVisibility(View.VISIBLE);
                        stopUserAction = true;
                        playPause.setVisibility(View.GONE);
                    } else
                    {
                        playSeqSetting.setVisibility(View.GONE);
                        play_stop_grey.setVisibility(View.GONE);
                        stopUserAction = false;
                        showPlayPause();
                    }
                } else
                {

                    userAction.userAction();
                    hideAllSettingWindow();
                    if (getRelateVideo != null)
                    {
                        getRelateVideo.hideAllEpisodes();
                    }

                    if (isSmallScreen)
                    {
                        hideControllerAndSystemUI();
                    }
                    if (getRelateVideo != null)
                    {
                        getRelateVideo.hideAllEpisodes();
                    }
                    // Open on the picture tab closes the panel; open on another tab switches to
                    // the picture tab; closed opens it. The trailing picTabSelected runs in all
                    // three cases, so the tab state always ends on the picture tab.
                    if (playSettingView.getVisibility() == View.VISIBLE)
                    {
                        if (picTab.getVisibility() == View.VISIBLE)
                        {
                            playSettingView.setVisibility(View.GONE);
                            play_stop_grey.setVisibility(View.GONE);
                            stopUserAction = false;
                            showPlayPause();
                        } else
                        {
                            playPause.setVisibility(View.GONE);
                            picTabSelected();
                        }
                    } else
                    {
                        showCenterSettingView();
                    }
                    picTabSelected();
                }
            }
        });
        userInterAction.initIneract();

    }

    /**
     * Mirror of playTabSelected for the picture tab; constructing the plugin selects this tab by
     * default.
     */
    protected void picTabSelected()
    {
        picTab.setVisibility(View.VISIBLE);
        playTab.setVisibility(View.GONE);
        lanTab.setVisibility(View.GONE);
        picBottom.setVisibility(View.VISIBLE);
        playBottom.setVisibility(View.INVISIBLE);
        if (hasMultiLan)
        {
            lanBottom.setVisibility(View.INVISIBLE);
        } else
        {
            lanBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a null listener still makes an Android View clickable. Taps on the header, footer,
     * right bar and middle panel are therefore consumed there and never reach the container, whose
     * click toggles the controller.
     */
    protected void outsideClick()
    {
        container = containerView.findViewById(R.id.player_controller);
        settingHeader = containerView.findViewById(R.id.play_controller_header);
        settingHeader.setOnClickListener(null);
        settingFooter = containerView.findViewById(R.id.play_controller_bottom);
        settingFooter.setOnClickListener(null);
        settingRight = containerView.findViewById(R.id.play_controller_right);
        settingRight.setOnClickListener(null);
        seqSetting = containerView.findViewById(R.id.play_seq_setting);
        // This local variable shadows the setting field; initSettingHeader assigns that field to
        // the header's setting button instead.
        View setting = containerView.findViewById(R.id.play_middle_setting);
        setting.setOnClickListener(null);
    }

    /**
     * showPlayPause runs first, so a paused, loaded video keeps its centre play button once the
     * header, footer, right bar, sequence panel, grey layer and interaction bar are gone.
     */
    void hideController()
    {
        showPlayPause();
        play_stop_grey.setVisibility(View.GONE);
        playSeqSetting.setVisibility(View.GONE);
        settingHeader.setVisibility(View.GONE);
        settingFooter.setVisibility(View.GONE);
        settingRight.setVisibility(View.GONE);
        userInterAction.hide();
    }

    /**
     * Shows the centre button only while paused and after the first load. It never hides the
     * button, so callers that need it hidden set GONE themselves.
     */
    private void showPlayPause()
    {
        if (!mMediaPlayerDelegate.isPlaying() && firstLoaded)
        {
            playPause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears stopUserAction before hiding. In full screen it also asks the system to hide the
     * navigation bar, which takes effect only on the listed models.
     */
    void hideControllerAndSystemUI()
    {
        stopUserAction = false;
        hideController();
        if (mMediaPlayerDelegate.isFullScreen)
        {
            setFullscreenCompatibility();
        }

    }

    /**
     *  设置是否全屏显示
     */
    private void setFullscreenCompatibility() {
        // Reflection reads View.SYSTEM_UI_FLAG_HIDE_NAVIGATION and invokes setSystemUiVisibility
        // on the window's decor view, so the code holds no compile-time reference to either
        // member. Every exception is caught and ignored, which leaves the system UI unchanged.
        boolean need = isNeedHideSystemUI();
        if (need) {
            try {
                // 反射机制 调用view 的 SYSTEM_UI_FLAG_HIDE_NAVIGATION
                Class<View> classView = View.class;
                Field system_ui_flag_hide_navigation = classView
                        .getDeclaredField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                // 调用该变量的值
                Object o = system_ui_flag_hide_navigation.get(classView);
                // 调用setSystemUiVisibility方法
                Method setSystemUiVisibility = classView.getMethod("setSystemUiVisibility",
                        int.class);
                setSystemUiVisibility.invoke(context.getWindow().getDecorView(), o);
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * 是否需要隐藏系统状态
     */
    private boolean isNeedHideSystemUI() {

        // Example: a Build.MODEL of "Nexus 4 " trims to "Nexus 4" and matches, while "nexus 4"
        // does not, since equals is case-sensitive.
        boolean need = false;
        String model = Build.MODEL;
        model = model.trim();

        for (String tempStr : needHideSystemUIList) {

            if (tempStr.equals(model))

            {
                need = true;
                break;

            }
        }
        return need;

    }

    /**
     * Makes the controller visible and syncs the play/pause icon. The interaction bar appears when
     * no video info exists yet, or for an online video not opened with Profile.from 2.
     */
    private void showController() {
        container.setVisibility(View.VISIBLE);
        settingHeader.setVisibility(View.VISIBLE);
        settingFooter.setVisibility(View.VISIBLE);
        settingRight.setVisibility(View.VISIBLE);
        setPlayPauseIcon(); // 设置暂停播放按钮是否显示暂停
        if (mMediaPlayerDelegate.videoInfo == null) {
            userInterAction.show();
        } else if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
                && Profile.from != 2) {
            userInterAction.show();
        }
    }

    private void showControllerAndSystemUI()
    {
        showController();
    }

    /**
     * Only restores the centre play button through showPlayPause; each caller sets the panel
     * visibility itself.
     */
    void hideAllSettingWindow()
    {
        showPlayPause();
    }

    /**
     * Zeroes lastInteractTime, shows the controller, then reports the interaction through
     * userAction.
     */
    private void showMediaController()
    {
        userAction.lastInteractTime = 0; // 重置自动隐藏时间
        showController();
        userAction.userAction();
    }

    /**
     * Binds the notice bar, the seek bar and its markers, both play/pause buttons, the quality and
     * language buttons, the sequence radios and the next button. playSeqSetting, playPause and
     * videoQualityHolder are first assigned here, which callers later in initView depend on.
     */
    private void initSettingFooter(boolean isNeedSetThumb)
    {

        bottomNoticeBar = containerView.findViewById(R.id.bottom_notice_bar);
        bottomNoticeBar.setVisibility(View.GONE);
        bottomNoticeCloseBtn = containerView.findViewById(R.id.bottom_notice_close);
        bottomNoticeCloseBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                bottomNoticeBar.setVisibility(View.GONE);
            }
        });
        // Tapping the notice forces quality 2 through Profile and listener.changVideoQuality, then
        // hides the bar and the controller. onNotifyChangeVideoQuality shows this bar only while
        // the stored quality is not 2.
        bottomNoticeBar.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                progressLoading.hideLoading();
                Profile.setVideoQuality(2);
                listener.changVideoQuality();
                bottomNoticeBar.setVisibility(View.GONE);
                hideController();
            }
        });
        videoBarLayout = (RelativeLayout) containerView.findViewById(R.id.player_controller_progress);
        videoTestBarLayout = (RelativeLayout) containerView.findViewById(R.id.testing_point_container);
        testImageViewLine = (ImageView) containerView.findViewById(R.id.test_image_seekBar);

        videoBar = (SeekBar) containerView.findViewById(R.id.player_controller_progressbar);
        if (!isSmallScreen && isNeedSetThumb)
        {
            videoBar.setThumb(context.getResources().getDrawable(R.drawable.play_icon_time_bar_ball));
        }
        // Marker positions need the bar's measured width. The listener therefore waits for a
        // layout pass with a width above 0, builds the markers once and removes itself; passes
        // with width 0 leave it installed.
        ViewTreeObserver vto = videoBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {

                if (videoBar.getWidth() > 0) {
                    initPointView();
                    initHotPoint();
                    resetPointViews();
                    ViewTreeObserver obs = videoBar.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
        videoBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            // On release it records the interaction time and seeks, or completes, through
            // seekChange. It then shows the target time, updates marker clickability and logs a
            // tracking event.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                userAction.lastInteractTime = System.currentTimeMillis();
                thumbMoving = false;
                seekChange(seekBar);
                showCenterTime(seekBar);
                setHotPointVisible(seekBar.getProgress());
                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("拖动seek", "播放页");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                userAction.lastInteractTime = System.currentTimeMillis();
                thumbMoving = true;
                showCenterTime(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags update the time label and stamp the interaction. Every progress
                // change, including those set by OnCurrentPositionChangeListener, refreshes marker
                // clickability.
                if (fromUser)
                {
                    Track.setTrackPlayLoading(false);
                    userAction.lastInteractTime = System.currentTimeMillis();
                    showCenterTime(seekBar);
                    currentTime.setText(FullScreenUtils.getFormatTime(progress));
                }
                setHotPointVisible(progress);
            }
        });

        smallBtn = containerView.findViewById(R.id.small);
        smallBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mMediaPlayerDelegate.goSmall();
                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("切至小屏", "播放页");
            }
        });

        playPause = (ImageView) containerView.findViewById(R.id.play_controller_play_pause);
        playPause.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                // Pausing switches the controller icon to play but leaves playPause visible.
                // Starting hides it and switches the icon to pause. The play-button event is
                // tracked only for a non-empty vid.
                if (mMediaPlayerDelegate.isPlaying())
                {
                    mMediaPlayerDelegate.pause();
                    playOrPause.setImageResource(R.drawable.play_btn_play_small);

                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("暂停点击", "播放页");

                } else
                {
                    mMediaPlayerDelegate.start();
                    Track.play();
                    if (mMediaPlayerDelegate.videoInfo != null
                            && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid()))
                    {
                        TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200",
                                Youku.isLogined);
                    }
                    playOrPause.setImageResource(R.drawable.play_btn_pause_small);
                    playPause.setVisibility(View.GONE);

                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("播放点击", "播放页");

                }
            }
        });

        playCenterTime = (TextView) containerView.findViewById(R.id.play_controller_center_text);
        playOrPause = (ImageView) containerView.findViewById(R.id.play_logo);
        videoQualityHolder = containerView.findViewById(R.id.video_quality_holder);
        // This button checks videoInfo before tracking, like playPause above.
        playOrPause.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                // Pausing here also calls showPlayPause, so the centre button appears once the
                // video has loaded; the play-button event is sent before start is called.
                if (mMediaPlayerDelegate.isPlaying())
                {
                    mMediaPlayerDelegate.pause();
                    showPlayPause();
                    playOrPause.setImageResource(R.drawable.play_btn_play_small);

                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("暂停点击", "播放页");

                } else
                {
                    if (mMediaPlayerDelegate.videoInfo != null)
                    {
                        TrackerEvent.playButton(mMediaPlayerDelegate.videoInfo.getVid(), "200",
                                Youku.isLogined);
                    }
                    mMediaPlayerDelegate.start();
                    playPause.setVisibility(View.GONE);
                    playOrPause.setImageResource(R.drawable.play_btn_pause_small);

                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("播放点击", "播放页");

                }
            }
        });
        videoQualityHolder.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same toggle as the header setting button: it hides the episodes and, on small
                // screens, the controller, then closes the panel, switches it to the picture tab,
                // or opens it.
                userAction.userAction();
                hideAllSettingWindow();
                if (getRelateVideo != null)
                {
                    getRelateVideo.hideAllEpisodes();
                }
                if (isSmallScreen)
                {
                    hideControllerAndSystemUI();
                }
                if (playSettingView.getVisibility() == View.VISIBLE)
                {
                    if (picTab.getVisibility() == View.VISIBLE)
                    {
                        playSettingView.setVisibility(View.GONE);
                        play_stop_grey.setVisibility(View.GONE);
                        stopUserAction = false;
                        showPlayPause();
                    } else
                    {
                        playPause.setVisibility(View.GONE);
                        picTabSelected();
                    }
                } else
                {
                    showCenterSettingView();
                }
                picTabSelected();
            }
        });
        // Applies the stored quality, so the settings reflect it from the start.
        videoSetting.changeVideoQuality(Profile.getVideoQuality(context));

        playSeqSetting = containerView.findViewById(R.id.play_seq_setting);
        playSeqSetting.setVisibility(View.GONE);
        noSeqPlay = (RadioButton) containerView.findViewById(R.id.no_seq_play);
        singleSeqPlay = (RadioButton) containerView.findViewById(R.id.single_seq_play);
        allSeqPlay = (RadioButton) containerView.findViewById(R.id.all_seq_play);

        // The mode value is read before the radio listeners are attached. updatePlayMode then
        // shows it; from then on, radio clicks go to listener.
        int playMode = Profile.getPlayMode(context);

        noSeqPlay.setOnClickListener(listener);
        singleSeqPlay.setOnClickListener(listener);
        allSeqPlay.setOnClickListener(listener);

        updatePlayMode(playMode);

        currentTime = (TextView) containerView.findViewById(R.id.current_time);
        totalTime = (TextView) containerView.findViewById(R.id.total_time);

        videolan = (TextView) containerView.findViewById(R.id.video_lan);
        videoLanHolder = containerView.findViewById(R.id.video_lan_holder);
        videoLanHolder.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Mirrors the quality button but targets the language tab, so it relies on
                // languageInfo having been created by onVideoInfoGetted.
                userAction.userAction();
                hideAllSettingWindow();
                if (getRelateVideo != null)
                {
                    getRelateVideo.hideAllEpisodes();
                }
                if (isSmallScreen)
                {
                    hideControllerAndSystemUI();
                }
                if (playSettingView.getVisibility() == View.VISIBLE)
                {
                    if (lanTab.getVisibility() == View.VISIBLE)
                    {
                        playSettingView.setVisibility(View.GONE);
                        play_stop_grey.setVisibility(View.GONE);
                        stopUserAction = false;
                        showPlayPause();
                    } else
                    {
                        playPause.setVisibility(View.GONE);
                        languageInfo.lanTabSelected();
                    }
                } else
                {
                    showCenterSettingView();
                }
                languageInfo.lanTabSelected();
            }
        });

        playNext = containerView.findViewById(R.id.play_controller_play_next);
        playNext.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clears the completion tracking and ends the current view-count session. It then
                // runs the same next-video logic that play mode 1 uses on completion.
                Track.setplayCompleted(false);
                mMediaPlayerDelegate.onVVEnd();
                playNextVideo();

                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("下集点击", "播放页");

            }
        });
    }

    /**
     * 切换播放模式的UI提示
     * @param playMode 播放模式
     */
    void updatePlayMode(int playMode)
    {
        // Mode 1 checks allSeqPlay, 2 checks noSeqPlay, 3 checks singleSeqPlay; any other value
        // leaves all three unchecked.
        allSeqPlay.setChecked(playMode == 1);
        noSeqPlay.setChecked(playMode == 2);
        singleSeqPlay.setChecked(playMode == 3);
    }

    /**
     * 切换播放模式
     * @param playMode
     */
    void changeLoop(int playMode)
    {
        // Delegates to videoSetting, which owns the stored play mode.
        videoSetting.changeLoop(playMode);
    }

    /**
     * Each call queues its own hide runnable and none is cancelled, so the label disappears three
     * seconds after the earliest pending call.
     */
    protected void showCenterTime(SeekBar seekBar) {
        playCenterTime.setVisibility(View.VISIBLE);
        playCenterTime.setText(FullScreenUtils.getFormatTime(seekBar
                .getProgress()));
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playCenterTime.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Example: with a max of 60,000, releasing at 60,000 stores the full duration and calls
     * onComplete instead of seeking. Releasing at 42,000 stores 42,000 as the progress and seeks
     * there.
     */
    protected void seekChange(SeekBar seekBar) {
        if (seekBar.getProgress() >= seekBar.getMax()) {
            mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo
                    .getDurationMills());
            mMediaPlayerDelegate.onComplete();
        } else {

            if (mMediaPlayerDelegate != null) {
                mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
                mMediaPlayerDelegate.seekTo(seekBar.getProgress());
            }
        }
    }

    /**
     * Requires context to be a NewDetailActivity, because it sets that activity's autoPaly flag.
     * Offline it uses playLocalNext. Online, a local play type looks for the next downloaded item,
     * and any other type follows nextVideoId or goes to the end page.
     */
    private void playNextVideo()
    {
        firstLoaded = false;
        ((NewDetailActivity) context).autoPaly = true;
        if (!Util.hasInternet())
        {
            playLocalNext();
            return;
        } else
        {
            if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()))
            {
                IDownload download = YoukuService.getService(IDownload.class);
                // Looks up the same album's next episode: a current sequence of 4 asks for episode
                // 5.
                DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getAlbumId(), mMediaPlayerDelegate.videoInfo.getShow_videoseq() + 1);
                if(info != null)
                {
                    mMediaPlayerDelegate.playVideo(info.videoid, true, true);
                } else 
                {
                    final DownloadInfo downloadInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
                    // A non-series download moves to the next downloaded item or ends playback.
                    // For a series without the next episode on disk, the player is released. If
                    // more episodes exist (show_videoseq < showepisode_total), a dialog is shown
                    // on the UI thread; otherwise playback ends.
                    if (!downloadInfo.isSeries())
                    {
                        DownloadInfo nextInfo = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
                        if (nextInfo == null)
                        {
                            goEndPage();
                        } else
                        {
                            mMediaPlayerDelegate.playVideo(nextInfo.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()), false);
                        }
                    } else if (!context.isFinishing())
                    {
                        mMediaPlayerDelegate.release();
                        final DownloadInfo currentInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
                        if (currentInfo != null && currentInfo.show_videoseq < currentInfo.showepisode_total)
                        {
                            context.runOnUiThread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    FullScreenUtils.showPlayNextDialog(context, currentInfo,
                                            mMediaPlayerDelegate, PluginFullScreenPlay.this);
                                }
                            });
                        } else
                        {
                            goEndPage();
                        }
                    }
                }

            } else
            {
                // Both conditions must hold: a nonzero haveNext with an empty nextVideoId still
                // leads to the end page.
                if (mMediaPlayerDelegate.videoInfo.getHaveNext() != 0 && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.nextVideoId))
                {
                    mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.nextVideoId, false);
                } else
                {
                    goEndPage();
                }
            }
        }

    }

    /**
     * Offline path: plays the next downloaded item after the current vid with firstLoaded reset,
     * or finishes the activity when there is none.
     */
    private void playLocalNext()
    {
        IDownload download = YoukuService.getService(IDownload.class);
        DownloadInfo info = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
        if (info == null)
        {
            mMediaPlayerDelegate.finishActivity();
        } else
        {
            firstLoaded = false;
            mMediaPlayerDelegate.playVideo(info.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()), true);
        }

    }

    /**
     * Secondary progress is duration × percent / 100 in milliseconds, matching the bar's scale: a
     * duration of 600,000 and 40 percent give 240,000. A value of 100 is ignored, so the last
     * partial value stays.
     */
    @Override
    public void onBufferingUpdateListener(int percent)
    {
        if (percent == 100)
        {
            return;
        }
        if (mMediaPlayerDelegate.videoInfo != null)
        {
            videoBar.setSecondaryProgress(mMediaPlayerDelegate.videoInfo.getDurationMills()
                    * percent / 100);
        }
    }

    @Override
    public void onCompletionListener() {
        playComplete();
    }

    /**
     * Profile.from 2 or 3 always finishes the activity. Otherwise only a full-screen delegate
     * whose isComplete is false goes on. isComplete is set at once, so repeated triggers such as
     * position updates at the end, errors or the tail skip run the rest only once.
     */
    protected void playComplete() {
        if (Profile.from == 2
                || Profile.from == 3) {
            mMediaPlayerDelegate.finishActivity();
            return;
        }
        if (mMediaPlayerDelegate == null || !mMediaPlayerDelegate.isFullScreen
                || mMediaPlayerDelegate.isComplete) {
            return;
        }

        mMediaPlayerDelegate.isComplete = true;
        Track.setplayCompleted(true);
        mMediaPlayerDelegate.isStartPlay = false;
        if (mMediaPlayerDelegate.isFullScreen)
        { // 播放完成
            Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
        }
        // Mode 1 plays the next video. Mode 2 shows the end page when online and finishes when
        // offline. Mode 3 releases the player and restarts the same video 100 ms later.
        if (Profile.getPlayMode(context) == 1) {
            mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;

            playNextVideo();

        } else if (Profile.getPlayMode(context) == 2) {
            if (Util.hasInternet()) {
                mMediaPlayerDelegate.videoInfo.IsSendVV =false;
                goEndPage();

            } else {
                mMediaPlayerDelegate.finish();
            }
        } else if (Profile.getPlayMode(context) == 3) {
            mMediaPlayerDelegate.release();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                    mMediaPlayerDelegate.start();

                }
            }, 100);
            // Runs immediately, so progress is already 0 when the delayed start fires.
            mMediaPlayerDelegate.videoInfo.setProgress(0);
        }

    }

    /**
     * Local playback finishes the delegate directly. Any other type returns to the small screen
     * and signals the end of play on the UI thread.
     */
    void goEndPage()
    {
        if (mMediaPlayerDelegate.videoInfo != null && "local".equals(mMediaPlayerDelegate.videoInfo.playType))
        {
            mMediaPlayerDelegate.finish();

        } else
        {
            context.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    mMediaPlayerDelegate.goSmall();
                    mMediaPlayerDelegate.onPlayEnd();
                }
            });
        }
    }

    /**
     * Returns true on every path. The start flag is cleared first, and nothing more happens while
     * the activity is finishing. Code 1009 in full screen completes playback when online and shows
     * the retry page when offline. Local and net play types then get their own handling, and every
     * path that reaches the end shows the retry page.
     */
    @Override
    public boolean onErrorListener(int what, int extra) {
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.isStartPlay = false;
            if(context.isFinishing()){
                return true;
            }

            if (what == 1009
                    && mMediaPlayerDelegate.isFullScreen) {
                if (!Util.hasInternet()) {
                    showAlert();
                    return true;
                }
                playComplete();
                return true;
            }

            if (mMediaPlayerDelegate.videoInfo != null
                    && "local".equals(mMediaPlayerDelegate.videoInfo.playType))
            {
                // For local files, network and source errors run playComplete or log -106 and then
                // fall through. Together with the unmatched codes, they reach the release and
                // finishActivity below; only 1008 and 1009 return early after playComplete.
                if (what == BaseMediaPlayer.ERROR_NETWORK)
                {
                    playComplete();
                } else if (what == BaseMediaPlayer.ERROR_SOURCE)
                {
                    Util.showTips("本地文件损坏喽");
                    Track.onVVBegin(Youku.context, mMediaPlayerDelegate.videoInfo.getVid(),
                            Youku.GUID, mMediaPlayerDelegate.videoInfo.playType,
                            "-106");
                } else if (what == BaseMediaPlayer.ERROR_INTERNAL)
                {
                    Util.showTips("播放器内部出错啦");
                    mMediaPlayerDelegate.finishActivity();
                } else if (what == 1008)
                {
                    playComplete();
                    return true;
                } else if (what == 1009)
                {
                    playComplete();
                    return true;
                } else
                {
                    Util.showTips("本地文件损坏喽");
                }
                mMediaPlayerDelegate.setFirstUnloaded(); // 不保存本地的FirstUnload
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.finishActivity();
                return true;
            } else if (mMediaPlayerDelegate.videoInfo != null
                    && "net".equals(mMediaPlayerDelegate.videoInfo.playType))
            {
                // For net playback, network and source errors show a tip only while connected; the
                // end of play is tracked in full screen before the retry page appears.
                if (what == BaseMediaPlayer.ERROR_NETWORK)
                {
                    if (Util.hasInternet())
                    { // 网络错误， 有网络 给提示
                        Util.showTips("亲，网络状态不给力啊");
                    }
                } else if (what == BaseMediaPlayer.ERROR_SOURCE)
                {
                    if (Util.hasInternet())
                    {
                        Util.showTips("亲，网络状态不给力啊");
                    }
                }
                if (mMediaPlayerDelegate.videoInfo != null
                        && mMediaPlayerDelegate.isFullScreen) {
                    Track.onPlayEnd(context, mMediaPlayerDelegate.videoInfo);
                }
            }
        }
        showAlert();
        return true;
    }

    @Override
    public void OnPreparedListener() {
        // A successful prepare clears any error page left by an earlier failure.
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public void OnSeekCompleteListener()
    {
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height)
    {
    }

    @Override
    public void OnTimeoutListener()
    {
        // Shows the retry page only in full screen with video info present.
        if (mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.isFullScreen)
        {
            showAlert();
        }
    }

    private void showAlert()
    {
        // Uses the timeout message unless the play type is local. A null delegate or null video
        // info counts as not local.
        if (!(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && "local".equals(mMediaPlayerDelegate.videoInfo
                .getPlayType())))
        {
            alertRetry(context, R.string.Player_error_timeout);
        } else
        {
            alertRetry(context, R.string.player_error_native);
        }
    }

    /**
     * Skipped when the activity is finishing. Otherwise, on the UI thread, it releases the player,
     * hides the controller and panels and shows the error page, whose retry button restarts
     * playback.
     */
    public void alertRetry(Activity context, int resId)
    {
        final Activity c = context;
        if (c.isFinishing())
        {
            return;
        }
        context.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                mMediaPlayerDelegate.release();
                hideControllerAndSystemUI();
                hideAllSettingWindow();
                playSettingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        });

    }

    public void back()
    {
        // Resyncs both play/pause icons with the player state; any exception is ignored.
        try
        {
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying())
            {
                playOrPause.setImageResource(R.drawable.play_btn_pause_small);
                playPause.setVisibility(View.GONE);
            } else
            {
                playOrPause.setImageResource(R.drawable.play_btn_play_small);
                showPlayPause();
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public void OnCurrentPositionChangeListener(int currentPosition)
    {
        // Head and tail skipping runs only while Profile.isSkipHeadAndTail() is true and reads
        // videoInfo unchecked, so this callback expects video info to be set.
        if (Profile.isSkipHeadAndTail())
        {
            if (mMediaPlayerDelegate.videoInfo.isHasHead())
            {
                int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
                // Example, head at 90,000: a position of 84,000 is below 85,000, so playback seeks
                // to 90,000. A position of 86,000 is inside the 5-second margin and plays on.
                if (currentPosition < headPosition - 5000)
                {
                    mMediaPlayerDelegate.seekTo(headPosition);
                    Util.showTips("为您跳过片头哦");
                }
            }
            if (mMediaPlayerDelegate.videoInfo.isHasTail())
            {
                int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();
                // Example, tail at 1,200,000: a position of 1,198,500 is 1,500 away, which is at
                // most 2,000. Progress resets to 0, the player is released and playComplete
                // decides what follows.
                if (tailPosition - currentPosition <= 2000)
                {
                    Util.showTips("为您跳过片尾哦");
                    mMediaPlayerDelegate.setFirstUnloaded();
                    mMediaPlayerDelegate.videoInfo.setProgress(0);
                    mMediaPlayerDelegate.release();
                    playComplete();
                    return;
                }
            }
        }
        // The bar runs 1,000 ms ahead of the reported position, capped at the position itself near
        // the end. With a duration of 60,000, position 30,000 shows 31,000 and position 59,500
        // shows 59,500.
        if (currentPosition + 1000 >= mMediaPlayerDelegate.videoInfo.getDurationMills())
        {
            videoBar.setProgress(currentPosition);
        } else
        {
            videoBar.setProgress(currentPosition + 1000);
        }
        mMediaPlayerDelegate.videoInfo.setProgress(currentPosition);
        currentTime.setText(FullScreenUtils.getFormatTime(currentPosition));
        if (mMediaPlayerDelegate.isPlaying())
        {
            playOrPause.setImageResource(R.drawable.play_btn_pause_small);
            playPause.setVisibility(View.GONE);
            // 播放
        } else
        {
            playOrPause.setImageResource(R.drawable.play_btn_play_small);
            // 暂停
        }
        // Reaching the duration also completes playback, but a duration of 0 never does, which
        // avoids ending before the length is known.
        if (currentPosition >= mMediaPlayerDelegate.videoInfo.getDurationMills()
                && mMediaPlayerDelegate.videoInfo.getDurationMills() != 0)
        {
            playComplete();
        }
        // Any position update means playback is running, so a leftover error page is hidden.
        if (errorPage != null)
        {
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the first-load steps once per video. The seek-loading background is cleared 100 ms
     * later unless the player reports a timeout; the cast requires mediaPlayer to be a SoftPlayer.
     */
    @Override
    public void onLoadedListener()
    {
        progressLoading.hideLoading();
        if (!firstLoaded) {
            firstLoadStuff();
            firstLoaded = true;
        }
        if (!isNotNeedChangeSize)
        {
            isNotNeedChangeSize = true;
        }
        if (progressLoading.seekLoadingContainerView != null
                && !((SoftPlayer) mMediaPlayerDelegate.mediaPlayer).getTimeOut())
        {
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    progressLoading.seekLoadingContainerView
                    .setBackgroundDrawable(null);
                }
            }, 100);
        }
        black.setBackgroundDrawable(null);
        bottomNoticeBar.setVisibility(View.GONE);
    }

    /**
     * Needs a non-empty vid. In full screen it resizes, then sets the title. For online playback,
     * or local playback with a network, a duration of 0 is filled from the player, and the bar max
     * and total label are set on the UI thread. The related-video type request runs while
     * detailGeted is false.
     */
    private void firstLoadStuff() {
        if (mMediaPlayerDelegate != null
                && mMediaPlayerDelegate.videoInfo != null
                && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) {

            playPause.setClickable(true);
            if (mMediaPlayerDelegate.isFullScreen) {
                resizeMediaPlayer();
            }
            changeVideoQuality = false;
            title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
                    || Util.hasInternet()) {
                if (mMediaPlayerDelegate.videoInfo.getDurationMills() == 0) {
                    mMediaPlayerDelegate.videoInfo.setDurationMills(mMediaPlayerDelegate
                            .getDuration());
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoBar.setMax(mMediaPlayerDelegate.getDuration());
                            totalTime
                                    .setText("/"
                                            + FullScreenUtils
                                                    .getFormatTime(mMediaPlayerDelegate.videoInfo
                                                            .getDurationMills()));
                        }
                    });
                }
                if(Profile.from != 2 && !detailGeted 
                		&& !"local".equals(mMediaPlayerDelegate.videoInfo
                        .getPlayType()) && getRelateVideo != null) {
                    getRelateVideo.getVideoType(mMediaPlayerDelegate.videoInfo.isAlbum);
                }
            }
        }

    }

    private void addContainerClickListener()
    {
        // Header visibility decides whether a tap hides or shows the controller. Every tap also
        // closes the settings panel, the grey layer and the episode view.
        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                userAction.userAction();
                if (settingHeader.getVisibility() == View.VISIBLE)
                {
                    hideControllerAndSystemUI();
                } else
                {
                    stopUserAction = false;
                    showMediaController();
                    userAction.userAction();
                }
                hideAllSettingWindow();
                play_stop_grey.setVisibility(View.GONE);

                if (playSettingView != null)
                {
                    playSettingView.setVisibility(View.GONE);
                }
                if (getRelateVideo != null)
                {
                    getRelateVideo.hideEpisodeView();
                }

            }
        });
    }

    @Override
    public void onLoadingListener() {
        // Ignored after completion so the spinner does not cover the end state. Otherwise it shows
        // the spinner and hides the centre play button and the time label.
        if(!mMediaPlayerDelegate.isComplete){
            progressLoading.showLoading();
            if (!(mMediaPlayerDelegate.isPause)
                    || mMediaPlayerDelegate.isPlaying())
            {
                playPause.setVisibility(View.GONE);
            }
            playCenterTime.setVisibility(View.GONE);
            playPause.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVolumnUp() {
        // The controller opens only after the first load; the volume change is forwarded either
        // way.
        if (firstLoaded) {
            showMediaController();
        }
        audio.onVolumnUp();
    }

    @Override
    public void onVolumnDown() {
        if (firstLoaded) {
            showMediaController();
        }
        audio.onVolumnDown();
    }

    @Override
    public void onMute(boolean mute) {
        audio.onMute(mute);
    }

    /**
     * Removes old markers from both bar layouts, then adds one clickable ImageView per hotpoint to
     * videoBarLayout, tagged with its Point. A click opens a popup above the footer that receives
     * mHandler and the seek bar.
     */
    private void initPointView()
    {
        try
        {
            for (ImageView pointview : pointViewList)
            {
                videoBarLayout.removeView(pointview);
                videoTestBarLayout.removeView(pointview);
            }
            pointViewList.clear();
        } catch (Exception e)
        {
        }
        if (hotPoints != null)
        {
            for (int i = 0; i < hotPoints.size(); i++)
            {
                ImageView pointView = new ImageView(context);
                pointView.setTag(hotPoints.get(i));
                pointView.setScaleType(ImageView.ScaleType.CENTER);
                pointView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        userAction.userAction();
                        int[] loc = new int[2];
                        v.getLocationOnScreen(loc);
                        locs = new int[2];
                        settingFooter.getLocationOnScreen(locs);
                        // The popup's x is the marker's screen x plus 24, and its y is the
                        // footer's screen y.
                        ph = new PopupWindow_Hotpoint_Top(context, mHandler, loc[0] + 24,
                                locs[1], (Point) v.getTag(), videoBar);
                        ph.show(settingFooter);
                    }
                });
                // RelativeLayout.LayoutParams sizes are in pixels, so each marker is 44×44 px; it
                // is centred vertically and offset left by getPointPos.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        44, 44);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.setMargins(getPointPos(hotPoints.get(i).start), lp.topMargin,
                        lp.rightMargin, lp.bottomMargin);
                videoBarLayout.addView(pointView, lp);
                pointViewList.add(pointView);
            }
        }

    }

    /**
     * 重设黄区（热点区域）图标的显示
     */
    public void resetPointViews()
    {
        // Example with a max of 3,500,000, so a 100,000 window: progress 500,000 against a point
        // at 420,000 differs by 80,000, so that marker is unclickable. Since 80,000 is at least
        // 25,000 past its start, it also shows the played icon.
        for (ImageView pointView : pointViewList)
        {
            Point point = (Point) pointView.getTag();
            if (Math.abs(point.start - videoBar.getProgress()) <= videoBar.getMax()
                    / NEAR_POINT_MULTIPLE)
            {
                pointView.setClickable(false);
            } else
            {
                pointView.setClickable(true);
            }
            if (videoBar.getProgress() - point.start >= 25 * 1000)
            {
                pointView.setImageResource(R.drawable.hotpoint_played);
            } else
            {
                pointView.setImageResource(R.drawable.hotpoint);
            }
        }
    }

    /**
     * 把热点区域对应到进度条块的位置
     */
    private int getPointPos(double start) // 得到热点图片位置
    {
        // Maps a start time to pixels along testImageViewLine: width 700, start 1,800,000 and max
        // 3,600,000 give 350. Before layout the width is 0, so every marker sits at 0.
        int result = (int) (testImageViewLine.getWidth() * start / videoBar
                .getMax());

        return result;
    }

    /**
     * hasVideoHead fills head and tail as a side effect; the result of the Profile call is
     * discarded.
     */
    private void initHotPoint() {
        if (hasVideoHead()) {
            Profile.isSkipHeadAndTail();
        }
    }

    /**
     * Returns true when any point is typed "head" or "tail". With several of one type, the last
     * one's start wins. A null or empty list returns false and leaves head and tail untouched.
     */
    private boolean hasVideoHead() {
        if (hotPoints == null || hotPoints.size() == 0) {
            return false;
        } else {
            boolean hasHead = false;
            for (int i = 0; i < hotPoints.size(); i++) {
                if ("head".equals(hotPoints.get(i).type)) {
                    head = hotPoints.get(i).start;
                    hasHead = true;
                }
                if ("tail".equals(hotPoints.get(i).type)) {
                    tail = hotPoints.get(i).start;
                    hasHead = true;
                }
            }
            return hasHead;
        }

    }

    @Override
    public void onVideoChange() {
        // On the UI thread it refreshes the title, rebuilds the markers, updates the related list
        // and the next button, and clears the favourite state for the new video.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
                play_stop_grey.setVisibility(View.GONE);
                resetPoints();
                if (getRelateVideo != null) {
                    getRelateVideo.changePlayingVideo();
                }
                setNext();
                userInterAction.clearFav();
            }
        });

    }

    private void resetPoints()
    {
        initPointView();
        initHotPoint();
        resetPointViews();
    }

    public void resizeMediaPlayer()
    {
        // Re-reads the preference each time, so a size changed elsewhere applies at the next first
        // load.
        videoSize = sharedPrefs.getInt("video_size", 100);
        mMediaPlayerDelegate.resizeMediaPlayer(videoSize);
    }

    /**
     * Online videos show next when haveNext is nonzero. Local videos show it only for a series
     * that has a next downloaded item. The local branch expects a download record for the current
     * vid.
     */
    private void setNext() {
        if (mMediaPlayerDelegate.videoInfo != null) {
            if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {// 是ONLINE视频
                // 显示下一个按钮
                if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
                    playNext.setVisibility(View.GONE);
                } else {
                    playNext.setVisibility(View.VISIBLE);
                }
            } else { // 本地视频
                IDownload download = YoukuService.getService(IDownload.class);
                DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
                if(!info.isSeries()){
                    playNext.setVisibility(View.GONE);
                }else {
                    DownloadInfo nextInfo = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
                    if(nextInfo == null){
                        playNext.setVisibility(View.GONE);
                    }else {
                        playNext.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

    @Override
    public void onVideoInfoGetting() {
        // Runs on the UI thread because info loading may call back from another thread; it shows
        // the spinner and hides the centre play button.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPause.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onVideoInfoGetted() {

        context.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Local playback and Profile.from 2 hide the interaction bar; Profile.from 2 also
                // hides the setting button.
                if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
                        || Profile.from == 2)
                {
                    userInterAction.hide();
                    if (Profile.from == 2)
                    {
                        setting.setVisibility(View.GONE);
                    }

                }
                loading.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null)
                {
                    progressLoading.playNameTextView.setText(mMediaPlayerDelegate.videoInfo
                            .getTitle());
                    setupDefinitionRadioBtn();

                    // Local files disable the download icon, a limit of 1 marks it unavailable,
                    // and everything else enables it.
                    if("local".equals(mMediaPlayerDelegate.videoInfo.playType)){
                        userInterAction.disableDownloadIcon();
                    } else if (mMediaPlayerDelegate.videoInfo.limit == 1) {
                        userInterAction.cannotDownloadIcon();
                    } else {
                        userInterAction.enableDownloadIcon();
                    }


                    // Picks the highest available stream: HD2 gives 0, HD gives 1, SD gives 2.
                    // With none of them present, the stored quality is unchanged.
                    if (mMediaPlayerDelegate.videoInfo.m3u8HD2 != null)
                    {
                        Profile.setVideoQuality(0);
                    } else if (mMediaPlayerDelegate.videoInfo.m3u8HD != null)
                    {
                        Profile.setVideoQuality(1);
                    } else if (mMediaPlayerDelegate.videoInfo.m3u8SD != null)
                    {
                        Profile.setVideoQuality(2);
                    }
                    title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
                    if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
                            && Profile.from != 2)
                    {
                        // Online playback rebinds the header listeners and shows quality,
                        // small-screen and language controls. The local branch shows the sequence
                        // setting, hides those controls and sets isFromLocal.
                        initSettingHeader();
                        seqSetting.setVisibility(View.GONE);
                        videoQualityHolder.setVisibility(View.VISIBLE);
                        smallBtn.setVisibility(View.VISIBLE);
                        lanBottom.setVisibility(View.VISIBLE);
                    } else
                    {
                        seqSetting.setVisibility(View.VISIBLE);
                        videoQualityHolder.setVisibility(View.GONE);
                        smallBtn.setVisibility(View.GONE);
                        lanBottom.setVisibility(View.GONE);
                        isFromLocal = true;
                        videoLanHolder.setVisibility(View.GONE);
                        lanTabSelector.setVisibility(View.GONE);
                        smallBtn.setVisibility(View.GONE);
                        videoQualityHolder.setVisibility(View.GONE);
                    }
                    currentTime.setText(FullScreenUtils
                            .getFormatTime(mMediaPlayerDelegate.videoInfo.getProgress()));
                    totalTime.setText("/"
                            + FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo
                                    .getDurationMills()));
                    hotPoints = mMediaPlayerDelegate.videoInfo.getPoints();
                    setNext();
                    if (mMediaPlayerDelegate.videoInfo.isFaved)
                    {
                        onFavor();
                    }

                    // The bar works in milliseconds: max is the duration and progress the saved
                    // position.
                    videoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
                    videoBar.setProgress(mMediaPlayerDelegate.videoInfo.getProgress());
                    languageInfo = new FullScreenLanguageInfo(PluginFullScreenPlay.this,
                            mMediaPlayerDelegate, sharedPrefs, mLayoutInflater, userAction);
                    languageInfo.initLanData();
                    // Videos of the type checked here get the restricted quality set; all others
                    // get the full set.
                    if (mMediaPlayerDelegate.videoInfo.type == VideoUrlInfo.TUDOU_TYPE)
                    {
                        videoSetting.videoQualitySetting(false);
                    } else
                    {
                        videoSetting.videoQualitySetting(true);
                    }
                    // The centre play button appears only when the activity is not set to
                    // autoplay.
                    if (!((NewDetailActivity) context).autoPaly)
                    {
                        playPause.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Enables definition radios from the streams present. The type checked here allows only the
     * high option. Otherwise 1080p needs a non-empty segment list for index 8, and the other three
     * follow hasM3u8HD2, hasM3u8HD and hasM3u8SD.
     */
    private void setupDefinitionRadioBtn()
    {
        if (mMediaPlayerDelegate.videoInfo.type == VideoUrlInfo.TUDOU_TYPE)
        {
            videoSetting.set1080pEnable(false);
            videoSetting.setSuperEnable(false);
            videoSetting.setHighEnable(true);
            videoSetting.setStdEnable(false);
        } else
        {
            videoSetting
                    .set1080pEnable(mMediaPlayerDelegate.videoInfo.getvSeg(8) == null
                            || mMediaPlayerDelegate.videoInfo.getvSeg(8).size() <= 0 ? false
                            : true);
            videoSetting.setSuperEnable(mMediaPlayerDelegate.videoInfo.hasM3u8HD2());
            videoSetting.setHighEnable(mMediaPlayerDelegate.videoInfo.hasM3u8HD());
            videoSetting.setStdEnable(mMediaPlayerDelegate.videoInfo.hasM3u8SD());
        }
    }

    @Override
    public void onVideoInfoGetFail(boolean needRetry) {
        // Without needRetry the failure leaves the UI as it is.
        if (needRetry) {
            errorPage.setVisibility(View.VISIBLE);
            mMediaPlayerDelegate.release();
        }

    }

    /**
     * Without a vid it shows loading and hides the play button. An orientation-change flag paints
     * the black background once and is then cleared. A paused or stopped player hides the
     * seek-loading view behind the black background, and a saved "video_lock" preference
     * re-applies the orientation lock in full screen.
     */
    @Override
    public void onPluginAdded() {
        super.onPluginAdded();
        if (mMediaPlayerDelegate.isFullScreen) {
            hideControllerAndSystemUI();
        }
        if (mMediaPlayerDelegate.videoInfo == null
                || TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) {
            loading.setVisibility(View.VISIBLE);
            playPause.setVisibility(View.GONE);
        }
        if (mMediaPlayerDelegate.videoInfo != null) {
            title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
        }
        setNext();
        if (mMediaPlayerDelegate.onChangeOrient) {
            black.setBackgroundResource(R.color.black);
            mMediaPlayerDelegate.onChangeOrient = false;
        } else {
            black.setBackgroundDrawable(null);
        }

        setPlayPauseIcon();
        if (mMediaPlayerDelegate.isPause || !mMediaPlayerDelegate.isPlaying()) {
            progressLoading.seekLoadingContainerView.setVisibility(View.GONE);
            black.setBackgroundResource(R.color.black);
        }
        if (sharedPrefs.getBoolean("video_lock", false)
                && mMediaPlayerDelegate.isFullScreen) {
            videoSetting.setOrientLocked();
            videoSetting.setOrientationLocked();
        }

    }

    /**
     * Pause icon while playing, play icon otherwise.
     */
    private void setPlayPauseIcon() {
        if (mMediaPlayerDelegate.isPlaying()) {
            playOrPause.setImageResource(R.drawable.play_btn_pause_small);
        } else {
            playOrPause.setImageResource(R.drawable.play_btn_play_small);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Toggles the whole inflated layout; the child views keep their own visibility.
        if (visible) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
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
        // Favourite state lives in userInterAction; onVideoInfoGetted calls this for videos
        // already marked as favourites.
        userInterAction.onFavor();
    }

    @Override
    public void onUnFavor() {
        userInterAction.onUnFavor();
    }

    @Override
    public void newVideo() {
        userInterAction.newVideo();
    }

    public void hideLoading() {
        progressLoading.hideLoading();
    }
    
    /**
     *  设置是否全屏现实
     */
    public void showSystemUI()
    {
    	// Same reflection path as setFullscreenCompatibility, but with SYSTEM_UI_FLAG_VISIBLE to
    	// bring the navigation bar back. It applies only to the listed models and ignores every
    	// exception.
    	boolean  need = isNeedHideSystemUI();
    	if(need)
    	{
    		try
    		{
    			Class<View> classView = View.class;
    			Field system_ui_flag_hide_navigation = classView
    			.getDeclaredField("SYSTEM_UI_FLAG_VISIBLE");
    			Object o = system_ui_flag_hide_navigation.get(classView);
    			// 调用setSystemUiVisibility方法
    			Method setSystemUiVisibility = classView.getMethod("setSystemUiVisibility",
    			    int.class);
    			setSystemUiVisibility.invoke(context.getWindow().getDecorView(), o);
    		} catch (SecurityException e)
    		{
    		} catch (NoSuchFieldException e)
    		{
    		} catch (IllegalArgumentException e)
    		{
    		} catch (IllegalAccessException e)
    		{
    		} catch (NoSuchMethodException e)
    		{
    		} catch (InvocationTargetException e)
    		{
    		} catch (Exception e)
    		{
    		}
    	}
    }
    
    /**
     * Opening the panel sets stopUserAction and hides the centre play button; the close paths undo
     * both.
     */
    private void showCenterSettingView()
    {
    	playSettingView.setVisibility(View.VISIBLE);
    	play_stop_grey.setVisibility(View.VISIBLE);
    	stopUserAction = true;
    	playPause.setVisibility(View.GONE);
    }

    /**
     * Finds each marker through findViewWithTag using its Point. A marker is unclickable when
     * strictly within max / 35 of start: with max 3,500,000 and start 200,000, a point at 150,000
     * (50,000 away) is disabled and one at 320,000 is not.
     */
    private void setHotPointVisible(int start)
    {
        if (hotPoints != null)
        {
            for (Point point : hotPoints)
            {
                View pointView = findViewWithTag(point);
                if (pointView != null)
                {
                    if (Math.abs(start - point.start) < videoBar.getMax() / NEAR_POINT_MULTIPLE)
                    {
                        pointView.setClickable(false);
                    } else
                    {
                        pointView.setClickable(true);
                    }
                }
            }
        }
    }
    
    @Override
    public void onNotifyChangeVideoQuality()
    {
        // The notice appears only for online, full-screen, unfinished playback on high-end devices
        // not opened with Profile.from 2, and only while the stored quality is not already 2.
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.isFullScreen
                && !mMediaPlayerDelegate.isComplete && Youku.isHighEnd && !"local".equals(mMediaPlayerDelegate.videoInfo.playType)
                && Profile.from != 2 && Profile.getVideoQuality(context) != 2)
        {
            context.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    bottomNoticeBar.setVisibility(View.VISIBLE);
                    showControllerAndSystemUI();
                }
            });
        }

    }

    @Override
    public void onPlayReleateNoRightVideo()
    {
    }

    @Override
    public void onPlayNoRightVideo(GoplayException exception)
    {
    }

    /**
     * Makes the next load repeat the first-load steps and the type request. It expects
     * getRelateVideo to exist, which initView ensures only when a network was available.
     */
    public void resetFirstPlay()
    {
        firstLoaded = false;
        detailGeted = false;
        getRelateVideo.hideEpisBtn();
    }
    
    public void disableDownload(){
        userInterAction.disableDownloadIcon();
    }

    /**
     * Writes the name into the loading view's title text.
     */
    public void updateProgressLoading(String name)
    {
        progressLoading.playNameTextView.setText(name);
    }
}
