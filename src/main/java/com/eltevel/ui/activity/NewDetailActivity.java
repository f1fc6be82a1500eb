/*
 * Hosts one video's detail screen, pairing a player with a detail panel. onCreate finds what to
 * play from intent extras, a parcelable VideoUrlInfo or a custom-scheme data URI. It then builds
 * three plugins (full screen, portrait interact, landscape interact) on a PluginManager, all
 * driving one MediaPlayerDelegate whose player draws into a single surface view. Detail data comes
 * over HTTP and returns on detailHandler as message 205 or 206, and a 205 becomes a
 * DetailContentFragment. The picture is placed by sizing four invisible spacer views around the
 * surface, using screen sizes read at create and layout messages on layoutHandler. Delegate flags
 * such as isFullScreen, isStartPlay, isComplete, hasError and the isSend99x set are shared by key
 * handling, tracking and the lifecycle methods, so changes to one path must keep the others'
 * expectations.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.player.BaseMediaPlayer;
import com.eltevel.player.NewSurfaceView;
import com.eltevel.player.SoftPlayer;
import com.eltevel.player.Track;
import com.eltevel.player.goplay.ItemSeg;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.player.plugin.InteractPlugin;
import com.eltevel.player.plugin.InteractPluginLand;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.player.plugin.PluginManager;
import com.eltevel.player.plugin.fullscreen.PluginFullScreenPlay;
import com.eltevel.task.VideoDetailTask;
import com.eltevel.ui.fragment.DetailBriefFragment;
import com.eltevel.ui.fragment.DetailContentFragment;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.DeviceOrientationHelper;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.DetailFrameLayout;
import com.youku.widget.Loading;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets orientation events through DeviceOrientationHelper callbacks; onCreate switches the helper
 * off except for local or full-screen starts, and setOrientionEnable/Disable toggle it later.
 */
public class NewDetailActivity extends BaseActivity implements DetailMessage,
		DeviceOrientationHelper.OrientationChangeCallback {
	/**
	 * Spacer views around the surface view. resizeVideo and its variants set their sizes and make
	 * them INVISIBLE, which keeps their space in the layout, so the spacers position and frame the
	 * picture.
	 */
	RelativeLayout leftSpace, rightSpace, topSpace, bottomSpace;
	public static final int END_PLAY = 202;
	/**
	 * Request code that onActivityResult checks. Only a result of END_PLAY with a current
	 * videoInfo replays or switches video; any other result closes the screen.
	 */
	public static final int END_REQUEST = 201;
	/**
	 * share() starts login with this request code, and a RESULT_OK reply to it leads to shareVideo
	 * in onActivityResult.
	 */
	public static final int LOGIN_REQUEST = 301;
	public static final int REQUEST_FORCUS = 201308;
	private Context context;
	String from;
	private LinearLayout landLeftLayout;
	private RelativeLayout layout_loadingLayout;
	private Loading mLoading;
	private DetailFrameLayout mContainerLayout;
	private LinearLayout bottomInteractView;
	private LinearLayout bottomInteract;
	private TextView titleTV;
	private String titleStr = "";
	private LinearLayout contentLayout;
	private FrameLayout detailFrameLayout;
	private DetailBriefFragment brief;
	private NewVideoDetail mVideoDetail;
	private VideoDetailTask videoDetailTask;
	private DetailContentFragment mDetailContentFragment = null;
	MediaPlayerDelegate mediaPlayerDelegate;
	DeviceOrientationHelper orientationHelper;
	// 播放器相关
	SurfaceHolder surfaceHolder;
	NewSurfaceView surfaceView;
	FrameLayout smallStub;
	FrameLayout fullStub;
	InteractPlugin interactPlugin;
	InteractPluginLand interactPluginLand;
	PluginFullScreenPlay fullPlugin;
	PluginManager pluginManager;
	/**
	 * Set nowhere in the shown code, so it keeps the int default of 0.
	 */
	int surfaceMarginTop;
	/**
	 * Margins are copied from the small stub's layout params. landPlaywidth and landPlayheight are
	 * the landscape player box: setHorizontalPlayerSmall fills them, and resizeVideoLand,
	 * resizeVideoWithoutBlack and resizeVideoView read them.
	 */
	int landMarginLR, landMarginTB, landMarginTop, landPlaywidth, landPlayheight;
	/**
	 * Portrait player box, set by setVerticalPlayerSmall. resizeVideoVertical and resizeVideoView
	 * read it.
	 */
	int playwidth, playheight;
	int getSmallBoderHeight;
	/**
	 * Page id. It is a video id or a show id depending on type, and series clicks, related videos,
	 * activity results and the first load of a video replace it.
	 */
	public String id;
	private Youku.Type type;
	private Youku.Type videoOrShowType;
	private String playListId;
	/**
	 * Seeded from the "ifautoplay" preference (default true) in getIntentData. Forced back to true
	 * whenever a series click or activity result switches the video.
	 */
	public boolean autoPaly = true;
	// 以准备好竖屏宽高的常量
	private final float HEIGHT_WIDTH_RATIO = 0.5625f;
	/**
	 * Share of the usable landscape width given to the player: a land_width of 1280 gives 704 wide
	 * and (int)(704 * 0.5625) = 396 high.
	 */
	private final float WIDTH_RATIO = 0.55f;
	// 传递有无权限和无权播放地址视频的标识符
	public static boolean fromNoRightVideo = false;
	// 获得竖屏尺寸
	int playTitleHeight;
	/**
	 * Read once in onCreate. The code reads indices 1 to 5, using 5 as a width, 4 as a height, 1
	 * and 3 as top and bottom amounts, and in landscape subtracting 2 from the width.
	 */
	private int[] land_size, port_size;
	int land_width, land_height, port_width, port_height;

	private View titleView;

	/**
	 * Set by the global layout listener in initPlayerPart. fullWidth holds the display's longer
	 * side and fullHeight the shorter one, whatever the current orientation; resizeVideoView
	 * centres against both.
	 */
	private int fullHeight;

	private int fullWidth;

	private boolean firstLoaded = false;// 「首次加载」

	// 3G暂停标识
	boolean is3GPause = false;

	/**
	 * Stays 0 until the first nonzero video size is read; after that it is kept for the life of
	 * the activity. resizeVideoVertical uses it to choose its branch, while resizeVideoLand
	 * compares the live ratio.
	 */
	private double realRatio = 0;

	/**
	 * True when the intent brought a videoInfo. No playVideo request is issued then, so the global
	 * layout listener calls startPlay itself once layout is ready.
	 */
	private boolean isCreateWithVideoinfo = false;

	/**
	 * Receives clicks from the detail fragment: episode picks, seek points, related videos and
	 * cache screens.
	 */
	SeriesItemClickListener mSeriesItemClickListener = new SeriesItemClickListener() {
		@Override
		public void onSeriesItemClick(String itemcode) {
			// A null code or the vid already playing does nothing, so re-tapping the current
			// episode does not restart it.
			if (itemcode == null) {
				return;
			}
			if (mediaPlayerDelegate != null
					&& mediaPlayerDelegate.videoInfo != null) {
				// 点击的是当前正在播放的视频
				String tmpidString = mediaPlayerDelegate.videoInfo.getVid();
				if (itemcode.equals(tmpidString)) {
					return;
				}
			}
			// Both interact plugins drop their play state before the new video loads, so neither
			// shows the old state against the new video.
			if (interactPlugin != null) {
				interactPlugin.clearPlayState();
			}
			if (interactPluginLand != null) {
				interactPluginLand.clearPlayState();
			}
			if (mediaPlayerDelegate != null) {
				NewDetailActivity.this.id = itemcode;
				autoPaly = true;
				// Ends the current view report only if playback had not already completed, because
				// a completed play has already been reported.
				if (!mediaPlayerDelegate.isComplete) {
					Track.setplayCompleted(false);
					mediaPlayerDelegate.onVVEnd();
				}
				// isStartPlay false plus a cleared, not-first-loaded videoInfo makes the next
				// onLoaded treat this as a first load, which sets id and type and reports view
				// begin.
				mediaPlayerDelegate.isStartPlay = false;
				if (mediaPlayerDelegate.videoInfo != null) {
					mediaPlayerDelegate.videoInfo.clear();
					mediaPlayerDelegate.videoInfo.isFirstLoaded = false;
				}
				// The second argument false asks for the id as a video, not a show.
				mediaPlayerDelegate.playVideo(NewDetailActivity.this.id, false);
			}
			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult(
					"\u5267\u96c6\u5217\u8868\u9009\u96c6", "\u8be6\u60c5\u9875");
		}

		@Override
		public void onSeriesPointsItemClick(int time) {
			// time is in seconds and seekTo takes milliseconds: a point at 90 seeks to 90000.
			if (mediaPlayerDelegate.mediaPlayer != null && time > 0) {
				mediaPlayerDelegate.mediaPlayer.seekTo(time * 1000);
			}
		}

		@Override
		public void onGoCachedList() {
			// Releases the player directly, not through the delegate, and leaves the delegate's
			// state as it is.
			if (mediaPlayerDelegate.mediaPlayer != null) {
				mediaPlayerDelegate.mediaPlayer.release();
			}
			if (detailHandler != null) {
				detailHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 1001);
			}
		}

		@Override
		public void onGoRelatedVideo(String id) {
			goRelatedVideo(id);
		}

		@Override
		public void onGoLocalCache() {
			// Unlike onGoCachedList, this goes through the delegate and also marks it
			// first-unloaded.
			if (mediaPlayerDelegate != null) {
				mediaPlayerDelegate.release();
				mediaPlayerDelegate.setFirstUnloaded();
			}
			if (detailHandler != null) {
				detailHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
			}
		}
	};
	/**
	 * Public flag: onPause sets it, while onResume and an END_PLAY activity result clear it.
	 */
	public boolean onPause = false;

	int action_bar_height_port = 0;

	/**
	 * What codes for layoutHandler; the landscape code is the only one sent in the shown code.
	 */
	private final int GET_LAND_PARAMS = 800;
	private final int GET_PORT_PARAMS = 801;
	/**
	 * Applies the small-player layout on a later pass of the main looper. Posting with delay 0
	 * lets the current layout or configuration work finish first. Messages that arrive after
	 * onDestroy has cleared the delegate are ignored.
	 */
	private Handler layoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayerDelegate == null) {
				return;
			}
			switch (msg.what) {
			case GET_LAND_PARAMS:
				titleView.setVisibility(View.VISIBLE);
				setHorizontalPlayerSmall();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case GET_PORT_PARAMS:
				Logger.d("DetailLayout", "tablet port");
				titleView.setVisibility(View.VISIBLE);	                
                // For the portrait code, msg.obj may carry a Boolean passed on as
                // will_request_ori; when it is absent, false is used.
                if (msg.obj!=null) {
                    setVerticalPlayerSmall((Boolean)msg.obj);   
                } else {
                    setVerticalPlayerSmall(false);
                }                
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			}
			// If a full-screen switch happened while the message was queued, the full-screen
			// holder stays black.
			if (mediaPlayerDelegate.isFullScreen)
				fullStub.setBackgroundResource(R.color.black);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static flag on the full-screen plugin, reset on every create so a value from an earlier
		// screen does not carry over.
		PluginFullScreenPlay.isNotNeedChangeSize = false;
		// Keeps the screen on for the whole life of the activity, not only during playback.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		// Screen sizes are read once here and reused by every layout method. After that, only
		// onConfigurationChanged and the layout listener read the live display.
		land_size = DetailUtil.readLandScreen();
		port_size = DetailUtil.readPortScreen();

		setContentView(R.layout.new_activity_detail);
		pluginManager = new PluginManager();
		// The delegate must exist before getIntentData and initLayout, because both read or fill
		// its fields. initLayout also attaches its player to the surface holder.
		mediaPlayerDelegate = new MediaPlayerDelegate(pluginManager, this);

		getIntentData();
		initLayout();

		// May be null; playNoRightVideo can replace it next with one built from the data URI.
		mediaPlayerDelegate.videoInfo = (VideoUrlInfo) getIntent()
				.getParcelableExtra("videoInfo");
		// Needs surfaceView and the delegate from initLayout, because the URI path calls
		// initPlayAndSurface again.
		playNoRightVideo();
		initPlayerBlank();

		// With no network, only a cached videoInfo can play. Otherwise a tip is shown, plugins are
		// built and nothing is requested, neither a play nor detail data.
		if (!Util.hasInternet()
				&& (mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo
						.isCached())) {
			Util.showTips(R.string.download_no_network);
			initPlayerPart();
		} else {
			// A cached video skips the mobile-data tip; uncached play on mobile data shows it.
			if (mediaPlayerDelegate.videoInfo != null
					&& mediaPlayerDelegate.videoInfo.isCached()) {
			} else if (Util.hasInternet() && !Util.isWifi()) {
				Util.showTips(R.string.detail_no_wifi);
			}
			// With no videoInfo the player asks for one by id and type. With one already present,
			// the plugins are told it is ready and the layout listener starts playback.
			if (mediaPlayerDelegate.videoInfo == null) {
				initPlayerPart();
				getPlayVideoInfo();
			} else {
				isCreateWithVideoinfo = true;
				initPlayerPart();
				pluginManager.onVideoInfoGetted();
			}
			// Local videos get no detail panel request; everything else loads detail data by id.
			if (mediaPlayerDelegate.videoInfo == null
					|| !"local".equals(mediaPlayerDelegate.videoInfo
							.getPlayType())) {
				getDetailLayoutData();
			}
		}
		orientationHelper = new DeviceOrientationHelper(this, this);

		// Local or URI-started play (see isFromLocal) opens full screen and keeps the orientation
		// listener running. Everything else opens small with the listener off.
		if (!isFromLocal()) {
			initPadLandLayout();
			goSmall();
			orientationHelper.disableListener();
		} else {
			initPadLandLayout();
			goFullScreen();
		}
		initSound();
	}

	private void initPlayerBlank() {
		leftSpace = (RelativeLayout) findViewById(R.id.space_left);
		rightSpace = (RelativeLayout) findViewById(R.id.space_right);
		topSpace = (RelativeLayout) findViewById(R.id.space_top);
		bottomSpace = (RelativeLayout) findViewById(R.id.space_bottom);
	}

	private void playNoRightVideo() {
		// Handles a data URI in the custom scheme; any other URI, or none, sets Profile.from to 1.
		String mUri = getIntent().getDataString();
		if (mUri != null && !mUri.trim().equals("")) {
			if (mUri.startsWith("tudou://")) {
				// The custom scheme is swapped for http before parsing. Only that prefix changes,
				// and the rest of the URI stays as it is.
				mUri = mUri.replaceFirst("tudou://", "http://");
				initPlayAndSurface();
				mediaPlayerDelegate.videoInfo = new VideoUrlInfo();

				// A URI with a query is played at once: its URL-decoded path becomes the play URL,
				// which a jsonplayurl parameter may later replace.
				int queryPosition = mUri.indexOf("?");
				if (queryPosition != -1) {
					mediaPlayerDelegate.videoInfo.setUrl(new String(URLUtil
							.decode(mUri.substring(0, queryPosition).getBytes())));
					String[] params = mUri.substring(queryPosition + 1).split("&");
					for (int i = 0; i < params.length; i++) {
						// Only key=value pairs are used; a pair without '=' is skipped. A value
						// that itself contains '=' keeps only the part before its second '='.
						String[] tmpParam = params[i].split("=");
						if (tmpParam.length < 2) {
							continue;
						}
						if (tmpParam[0].trim().equals("jsonplayurl")) {
							try {
								// jsonplayurl is URL-decoded JSON whose flvhd array lists segments
								// with id, seconds and url. Bad JSON is ignored, and the decoded
								// path stays the URL.
								JSONObject flvhdObject = new JSONObject(
										URLDecoder.decode(tmpParam[1].trim(),
												"UTF-8"));
								JSONArray segsArray = flvhdObject
										.optJSONArray("flvhd");
								ArrayList<ItemSeg> vSegFlvhd = new ArrayList<ItemSeg>();
								ItemSeg m_Item;
								int duration = 0;
								if (segsArray != null) {
									for (int m = 0; m < segsArray.length(); m++) {
										JSONObject segObject = segsArray
												.optJSONObject(m);
										if (segObject != null) {
											m_Item = new ItemSeg(
													segObject.optString("id"),
													null,
													segObject.optString("seconds"),
													segObject.optString("url"));
											vSegFlvhd.add(m_Item);
											duration = duration
													+ segObject.optInt("seconds");
										}
									}
								}
								// Builds a playlist text from the segments. The target duration is
								// the sum of all segment seconds (30 and 45 give 75), then each
								// segment adds its duration line and URL. The list replaces the
								// URL only if at least one segment was read.
								StringBuilder sb = new StringBuilder();
								sb.append("#PLSEXTM3U" + "\n");
								sb.append("#EXT-X-TARGETDURATION:" + duration
										+ "\n");
								sb.append("#EXT-X-DISCONTINUITY" + "\n");
								sb.append("");
								if (vSegFlvhd != null && vSegFlvhd.size() > 0) {
									for (int j = 0; j < vSegFlvhd.size(); j++) {
										sb.append("#EXTINF:"
												+ vSegFlvhd.get(j).get_Seconds()
												+ "\n"
												+ vSegFlvhd.get(j).get_Url()
												+ "\n");
									}
									sb.append("#EXT-X-ENDLIST" + "\n");
									mediaPlayerDelegate.videoInfo
											.setUrl(sb.toString());
								}
							} catch (JSONException e) {

							} catch (UnsupportedEncodingException e) {

							}
						}
						if (tmpParam[0].trim().equals("vid")) {
							mediaPlayerDelegate.videoInfo.setVid(tmpParam[1]
									.trim());
						}
						if (tmpParam[0].trim().equals("title")) {
							try {
								mediaPlayerDelegate.videoInfo
										.setTitle(URLDecoder.decode(
												tmpParam[1].trim(), "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
					// The high-end flag chooses the video and player type values passed to
					// Profile.
					if (Youku.isHighEnd)
						Profile.setVideoType_and_PlayerType(5, this);
					else
						Profile.setVideoType_and_PlayerType(4, this);
					// from 2 marks URI-started play. Later checks treat it like local play: full
					// screen, no small layout, and configuration changes ignored.
					Profile.from = 2;
					pluginManager.onVideoInfoGetted();
					goFullScreen();
					return;
				}

				// Reached only when the URI has no query. albumid takes priority over itemcode,
				// and the value runs from just past the key and one more character up to the next
				// '&' or the end. For ".../albumid=123&x=1" it yields "123". Math.min keeps the
				// start at or before the end, so a key at the very end gives an empty value rather
				// than an exception.
				int result = mUri.indexOf("albumid");
				String albumid = "", itemcode = "";

				int end;
				if (result != -1) {
					end = mUri.indexOf("&", result);
					if (end != -1) {
						albumid = mUri.substring(Math.min(result + "albumid".length() + 1, end), end);
					} else {
						end = mUri.length();
						albumid = mUri.substring(Math.min(result + "albumid".length() + 1, end),
								end);
					}
					// An albumid is loaded as a show; an itemcode falls through to the else and is
					// loaded as a single video.
					id = albumid;
					type = Youku.Type.SHOWID;
				} else {
					result = mUri.indexOf("itemcode");
					if (result != -1) {
						end = mUri.indexOf("&", result);
						if (end != -1) {
							itemcode = mUri.substring(Math.min(result + "itemcode".length()
									+ 1, end), end);
						} else {
							end = mUri.length();
							itemcode = mUri.substring(Math.min(result + "itemcode".length()
									+ 1, end), end);
						}
						id = itemcode;
						type = Youku.Type.VIDEOID;
					}
				}
			} else {
				Profile.from = 1;
			}
		} else {
			Profile.from = 1;
		}
	}

	/**
	 * Always true, so initLayout hides the content panel until a small-player layout shows it
	 * again.
	 */
	private boolean isLand() {
		return true;
	}

	/**
	 * Highlights the playing item in the detail fragment; does nothing before the fragment exists.
	 */
	public void setCurrenPlayItem(String mitemCode) {
		if (mDetailContentFragment != null)
			mDetailContentFragment.setCurrentPlayPos(mitemCode);
	}

	/**
	 * Posts to the content fragment's handler after 300 ms. Before detail data has created the
	 * fragment, this does nothing.
	 */
	public void upDateCache() {
		if (mDetailContentFragment != null)
			mDetailContentFragment.mHandler.sendEmptyMessageDelayed(
					201304, 300);
	}

	/**
	 * A SHOWID type asks the player to resolve the id as a show; any other type, including null,
	 * plays it as a video.
	 */
	private void getPlayVideoInfo() {
		mediaPlayerDelegate.playVideo(id, type == Youku.Type.SHOWID);
	}

	private void initLayout() {
		initTitleView();
		detailFrameLayout = (FrameLayout) findViewById(R.id.fl_detail);
		mContainerLayout = (DetailFrameLayout) findViewById(R.id.ll_detail_container);
		contentLayout = (LinearLayout) findViewById(R.id.ll_detail_show);
		if (isLand()) {
			contentLayout.setVisibility(View.GONE);
		}

		smallStub = (FrameLayout) findViewById(R.id.player_stub);
		fullStub = (FrameLayout) findViewById(R.id.full_holder);
		surfaceView = (NewSurfaceView) findViewById(R.id.surface_view);
		initPlayAndSurface();

		bottomInteract = (LinearLayout) findViewById(R.id.ll_detail_play_bottom);
		landLeftLayout = (LinearLayout) findViewById(R.id.ll_leftcontainer);
		layout_loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		mLoading = (Loading) findViewById(R.id.newLoading);

		// The brief fragment comes from the layout, not from a transaction, so it exists as soon
		// as setContentView returns. It receives detail data in detailHandler.
		brief = (DetailBriefFragment) getSupportFragmentManager()
				.findFragmentById(R.id.briefFragment);
		// Container handed to InteractPluginLand in initPlayerPart; setHorizontalPlayerSmall makes
		// it visible.
		bottomController = findViewById(R.id.player_stub_bottom_controller);
	}

	private void initTitleView() {
		titleView = findViewById(R.id.detail_title);
		ImageView leftImg = (ImageView) findViewById(R.id.title_left_img);
		titleTV = (TextView) titleView.findViewById(R.id.txt_title);
		titleTV.setText(titleStr);
		leftImg.setVisibility(View.VISIBLE);
		titleTV.setVisibility(View.VISIBLE);
		// Title back button; its body is the same as the BACK key path in onKeyDown.
		leftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// If the user leaves before playback began and no begin report (996, 997, 999)
					// was sent, a begin with code -997 is sent when a vid is known and there was
					// no error. Otherwise -998 is sent with the page id, so each abandoned start
					// is reported at most once.
					if ((!mediaPlayerDelegate.isStartPlay)
							&& (!mediaPlayerDelegate.isSend996)
							&& (!mediaPlayerDelegate.isSend997)
							&& (!mediaPlayerDelegate.isSend999)
							&& (!mediaPlayerDelegate.isComplete)) {
						if ((mediaPlayerDelegate.videoInfo != null)
								&& (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo
										.getVid()))) {
							if (!mediaPlayerDelegate.hasError) {
								Track.onVVBegin(
										context,
										mediaPlayerDelegate.videoInfo.getVid(),
										Youku.GUID,
										mediaPlayerDelegate.videoInfo.playType,
										"-997");
								mediaPlayerDelegate.isSend997 = true;
							}
						} else {
							Track.onVVBegin(context, id, Youku.GUID, "net",
									"-998");
						}
					}
					// Exceptions from tracking are swallowed, and the finally block always sets
					// the result and finishes.
					mediaPlayerDelegate.isStartPlay = false;
					mediaPlayerDelegate.hasError = false;
					if (!mediaPlayerDelegate.isComplete) {
						Track.onPlayEnd(context, mediaPlayerDelegate.videoInfo);
					}
				} catch (Exception e) {

				} finally {
					NewDetailActivity.this.setResult(RESULT_OK);
					NewDetailActivity.this.finish();
				}
			}
		});
	}

	public void updateTitleView(String mTitle) {
		titleTV.setText(mTitle);
	}

	public void disableFullscreenDownload() {
		fullPlugin.disableDownload();
	}

	/**
	 * Attaches the player as the surface holder's callback so it learns when the surface is
	 * created and destroyed. onPause and onDestroy remove it again.
	 */
	private void initPlayAndSurface() {

		// 初始化MediaPayer
		mediaPlayerDelegate.mediaPlayer = SoftPlayer.getInstance();

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(mediaPlayerDelegate.mediaPlayer);
		// Lower-end devices get the push-buffers surface type, which older platform versions need
		// for video surfaces.
		if (!Youku.isHighEnd) {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	private void showLayoutLoading() {
		if (contentLayout != null) {
			// Empties the content panel before showing the loading view, so old detail content or
			// the empty view never shows beside it.
			contentLayout.removeAllViews();
			if (layout_loadingLayout != null) {
				contentLayout.addView(layout_loadingLayout);
				layout_loadingLayout.setVisibility(View.VISIBLE);
				if (mLoading != null) {
					mLoading.startAnimation();
				}
			}
		}
	}

	private void dismissLayoutLoading() {
		if (contentLayout != null) {
			contentLayout.removeView(layout_loadingLayout);
		}
		if (layout_loadingLayout != null) {
			layout_loadingLayout.setVisibility(View.GONE);
		}
		if (mLoading != null) {
			mLoading.stopAnimation();
		}
	}

	/**
	 * Runs only once per activity, because playerInited guards against repeats from onCreate's
	 * branches and detailHandler's 6130 message.
	 */
	public void initPlayerPart() {
		if (!playerInited) {
			playerInited = true;
		} else {
			return;
		}

		fullPlugin = new PluginFullScreenPlay(this, mediaPlayerDelegate);
		interactPlugin = new InteractPlugin(this, mediaPlayerDelegate);
		// The landscape plugin is built on bottomController, so initLayout must run first.
		interactPluginLand = new InteractPluginLand(bottomController, this,
				mediaPlayerDelegate);
		// 重新设置播放状态

		if (!autoPaly) {
			if (interactPlugin != null) {
				interactPlugin.setAutoPlay(false);
			}
			if (interactPluginLand != null) {
				interactPluginLand.setAutoPlay(false);
			}
		} else {
			if (interactPlugin != null) {
				interactPlugin.setAutoPlay(true);
			}
			if (interactPluginLand != null) {
				interactPluginLand.setAutoPlay(true);
			}
		}

		// The full-screen plugin is attached to the full holder first. addInteractPluginLand then
		// sizes the landscape plugin into the small stub.
		pluginManager.addPlugin(fullPlugin, fullStub);
		addInteractPluginLand();
		initMediaPlayer();
		// initMediaPlayer may have set a fresh player instance, so it is given the delegate's
		// current videoInfo here.
		mediaPlayerDelegate.mediaPlayer.videoInfo = mediaPlayerDelegate.videoInfo;
		mediaPlayerDelegate.mediaPlayer
				.setOnSwitchListener(new BaseMediaPlayer.OnSwitchListener() {
					public void onSwitch(SurfaceHolder from,
							SurfaceHolder to, int width,
							int height) {

					}

					public void onSmall(SurfaceHolder holder) {
					}

					// Only a SoftPlayer is told about a new video size; other player types ignore
					// this callback.
					public void onResizeCurrent(int width, int height) {
						Logger.e("DetailPlayer",
								"onResizeCurrent, videoWidth:" + width + ";videoHeight:"
										+ height);
						if (mediaPlayerDelegate != null
								&& mediaPlayerDelegate.mediaPlayer != null
								&& mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer) {
							((SoftPlayer) mediaPlayerDelegate.mediaPlayer)
									.changeVideoSize(width, height);
						}
					}

					public void onLarge(SurfaceHolder holder,
							int width, int height) {
					}

				});
		ViewTreeObserver vto = smallStub.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Waits for a layout where the small stub has a width and a videoInfo exists.
				// Until then the listener stays registered and runs again on each layout pass.
				if (smallStub.getWidth() > 0
						&& mediaPlayerDelegate.videoInfo != null) {
					// The display width and height are swapped as needed so fullWidth is the
					// longer side: a 1080×1920 portrait display gives fullWidth 1920 and
					// fullHeight 1080.
					Display display = getWindowManager().getDefaultDisplay();
					fullWidth = display.getHeight();
					fullHeight = display.getWidth();
					if (display.getHeight() > display.getWidth()) {
						fullWidth = display.getHeight();
						fullHeight = display.getWidth();
					} else {
						fullWidth = display.getWidth();
						fullHeight = display.getHeight();
					}
					// Local and URI-started play go full screen without asking for an orientation;
					// other play gets the small landscape layout.
					if ("local".equals(mediaPlayerDelegate.videoInfo
							.getPlayType()) || Profile.from == 2) {
						// 播放本地视频时
						setPlayerFullScreen(true);
					} else {
						setPlayerSmall(false);
					}
					// Removing itself makes the layout setup and auto-start happen once.
					ViewTreeObserver obs = smallStub.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);

					// Only a videoInfo that came with the intent is started here; otherwise the
					// plugins show the pause control and wait.
					if (isCreateWithVideoinfo && autoPaly) {
						startPlay();
					} else {
						if (interactPlugin != null)
							interactPlugin.setAutoPlay(autoPaly);
						if (interactPluginLand != null)
							interactPluginLand.setAutoPlay(autoPaly);
						fullPlugin.hideLoading();
						fullPlugin.playPause.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	/**
	 * Blocks playback only when all of these hold: not on wifi, the video is not cached, and the
	 * "allowONline3G" preference is false. Then a mobile-data tip is shown and a -999 begin is
	 * reported.
	 */
	private void startPlay() {
		// 设置播放状态
		if (!Util.isWifi()
				&& (mediaPlayerDelegate == null || mediaPlayerDelegate.videoInfo == null || !mediaPlayerDelegate.videoInfo
						.isCached())
				&& !PreferenceManager.getDefaultSharedPreferences(this)
						.getBoolean("allowONline3G", true)) {

			if (Util.hasInternet() && !Util.isWifi() && !isLocalPlay()) {
				if (Youku.getPreferenceBoolean("allowONline3G", true))
					Util.showTips(R.string.detail_no_wifi);
				else {
					Util.showTips(R.string.detail_3g_play_toast);
					set3GTips();
					Track.onVVBegin(this, id, Youku.GUID, "net", "-999");
					mediaPlayerDelegate.isSend999 = true;
				}
			}
		} else if (mediaPlayerDelegate != null) {
			// A paused delegate only has its flag cleared here; it does not start, and it does not
			// seek.
			if (mediaPlayerDelegate.isPause) {
				mediaPlayerDelegate.isPause = false;
			} else {
				if (!mediaPlayerDelegate.changeAutoPlay) {
					// Without changeAutoPlay, playback starts if auto-play is on or the play is
					// URI-started or local. Otherwise the small player is stopped, while a
					// full-screen player is left alone.
					if (autoPaly || Profile.from == 2
							|| (mediaPlayerDelegate.videoInfo != null && "local"
									.equals(mediaPlayerDelegate.videoInfo
											.getPlayType()))) {
						mediaPlayerDelegate.start();
					} else {
						if (!mediaPlayerDelegate.isFullScreen) {
							mediaPlayerDelegate.stop();
						}
					}
				} else {
					mediaPlayerDelegate.start();
				}
				// Resumes from the progress stored in videoInfo.
				mediaPlayerDelegate.seekTo(mediaPlayerDelegate.videoInfo
						.getProgress());
			}
		}
	}

	private void setPadVerticalLayout() {
		if (smallStub != null) {
			smallStub.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * The argument is ignored. This overload only clears the full-screen flag and queues the
	 * landscape small layout.
	 */
	private void setPlayerSmall(boolean will_request_ori) {
		mediaPlayerDelegate.isFullScreen = false;
		layoutHandler.sendEmptyMessageDelayed(GET_LAND_PARAMS, 0);

	}

	/**
	 * Drops any queued layout messages first so one landscape layout is pending. It then restores
	 * system UI and closes the full-screen plugin's ph popup if one exists.
	 */
	private void setPlayerSmall() {
		layoutHandler.removeCallbacksAndMessages(null);
		mediaPlayerDelegate.isFullScreen = false;
		fullPlugin.showSystemUI();
		if (fullPlugin.ph != null) {
			fullPlugin.ph.dismiss();
		}
		setHorizontalLayout();
		fullStub.setBackgroundResource(R.color.detail_backround);
		layoutHandler.sendEmptyMessageDelayed(GET_LAND_PARAMS, 0);

	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			// Reads video_id, title, type, isFromFav and playlist_id; an empty video_id leaves id
			// as it was.
			String tidString = intent.getExtras().getString("video_id");

			titleStr = intent.getStringExtra("title");
			this.type = (Youku.Type) getIntent().getSerializableExtra("type");
			isFromFav = intent.getExtras().getBoolean("isFromFav", false);
			if (!DetailUtil.isEmpty(tidString)) {
				id = tidString;
				// The log line calls type.toString(), so a video_id with no type extra throws
				// here.
				Logger.d("Youku", "getIntentData id = " + id + " type = "
						+ type.toString());
			}
			playListId = intent.getExtras().getString("playlist_id");
		}

		autoPaly = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("ifautoplay", true);

		// Fallback id from the delegate's videoInfo when no video_id was given.
		if (DetailUtil.isEmpty(id) && mediaPlayerDelegate != null
				&& mediaPlayerDelegate.videoInfo != null) {
			id = mediaPlayerDelegate.videoInfo.getId();
			Logger.d("Youku", "getIntentData id = " + id + " type = "
					+ type.toString());
		}
	}

	/**
	 * Connects player events to the PluginManager so each plugin hears them. It sets the player
	 * again and must run before the player is used.
	 */
	private void initMediaPlayer() {

		// 初始化MediaPayer
		mediaPlayerDelegate.mediaPlayer = SoftPlayer.getInstance();

		mediaPlayerDelegate.mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// A buffering update after the activity started finishing releases that
						// player instead of passing the update on.
						if (NewDetailActivity.this.isFinishing()) {
							Logger.e("DetailPlayer",
									"activity is finish but mediaplayer is not release");
							mp.release();
						} else {
							if (pluginManager != null) {
								pluginManager.onBufferingUpdateListener(percent);
							}
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (pluginManager != null) {
							pluginManager.onCompletionListener();
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Any player error first tries the -996 report; then hasError is set and the
				// plugins' onError result becomes the return value.
				onLoadingFailError();
				if (pluginManager != null && mediaPlayerDelegate != null) {
					mediaPlayerDelegate.hasError = true;
					return pluginManager.onError(what, extra);
				}
				return false;
			}
		});

		mediaPlayerDelegate.mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (pluginManager != null) {
							pluginManager.onPrepared();
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {
						if (pluginManager != null) {
							pluginManager.onSeekComplete();
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer
				.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						if (pluginManager != null) {
							pluginManager.onVideoSizeChanged(width, height);
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer
				.setOnTimeOutListener(new BaseMediaPlayer.OnTimeOutListener() {

					@Override
					public void onTimeOut() {

						// On timeout the player is released at once. The failure report and the
						// tracking pause run on the UI thread, and the plugins are told right
						// away.
						if (mediaPlayerDelegate != null) {
							mediaPlayerDelegate.release();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Track.pause();
									onLoadingFailError();
								}
							});
							if (pluginManager != null) {
								pluginManager.onTimeout();
							}
						}
					}
				});

		mediaPlayerDelegate.mediaPlayer
				.setOnCurrentPositionUpdateListener(new BaseMediaPlayer.OnCurrentPositionUpdateListener() {

					@Override
					public void onCurrentPositionUpdate(final int currentPosition) {
						// Position updates are moved to the UI thread before the plugins see them.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pluginManager != null) {
									pluginManager
											.onCurrentPositionChange(currentPosition);
									if ((mediaPlayerDelegate.videoInfo != null)
											&& (!mediaPlayerDelegate.videoInfo
													.isCached()) && Util.isWifi()) {

									}
								}
							}
						});
					}
				});

		mediaPlayerDelegate.mediaPlayer.setOnLoadingListener(new BaseMediaPlayer.OnLoadingListener() {
			@Override
			public void onLoading() {
				// Loading start is tracked with the player position at that moment, on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pluginManager != null) {
							Track.onPlayLoadingStart(mediaPlayerDelegate.mediaPlayer
									.getCurrentPosition());
							pluginManager.onLoading();
						}
					}
				});
			}

			@Override
			public void onLoaded() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pluginManager != null) {
							pluginManager.onLoaded();
						}
					}
				});
				Track.onChangVideoQualityEnd(NewDetailActivity.this);
				Track.onPlayLoadingEnd();
				// Marks playback started and clears errors. On the first load of a videoInfo the
				// page id switches to its album id as a show, or else to its vid as a video, then
				// isFirstLoaded is set. Each path ends in one view-begin report per load.
				if (mediaPlayerDelegate != null) {
					mediaPlayerDelegate.isStartPlay = true;
					mediaPlayerDelegate.hasError = false;
					if ((mediaPlayerDelegate.videoInfo == null)
							|| (mediaPlayerDelegate.videoInfo.isFirstLoaded)) {
						if (mediaPlayerDelegate.videoInfo != null) {
							mediaPlayerDelegate.onVVBegin();
						}
					} else {
						if (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo
								.getAlbumId())) {
							NewDetailActivity.this.id = mediaPlayerDelegate.videoInfo
									.getAlbumId();
							NewDetailActivity.this.type = Youku.Type.SHOWID;
						} else if (!TextUtils
								.isEmpty(mediaPlayerDelegate.videoInfo.getVid())) {
							NewDetailActivity.this.id = mediaPlayerDelegate.videoInfo
									.getVid();
							NewDetailActivity.this.type = Youku.Type.VIDEOID;
						}
						mediaPlayerDelegate.videoInfo.isFirstLoaded = true;
						mediaPlayerDelegate.onVVBegin();
					}
				}
			}

			@Override
			public void notifyChangeVideoQuality() {
				if (pluginManager != null) {
					pluginManager.notifyChangeQuality();
				}
			}
		});
	}

	private void goEndPage() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.e("DetailPlayer", "onActivityResult");

		if (requestCode == END_REQUEST) {
			if (resultCode == END_PLAY
					&& (mediaPlayerDelegate.videoInfo != null)) {
				// data must be non-null here; video_id becomes the page id.
				id = data
						.getStringExtra("video_id");
				boolean replay = data.getBooleanExtra(
						"replay", false);

				// playType is saved before clear so a replay keeps local or net play.
				String playType = mediaPlayerDelegate.videoInfo.playType;
				mediaPlayerDelegate.videoInfo.clear();

				onPause = false;
				this.autoPaly = true;

				// replay plays the same id again, as local when it was local. Otherwise play
				// switches to net and goes through goRelatedVideo.
				if (replay) {
					mediaPlayerDelegate.playVideo(id,
							"local".equals(playType),
							-1,
							(NewDetailActivity.this.type == Youku.Type.SHOWID));
				} else {
					mediaPlayerDelegate.videoInfo.playType = "net";
					goRelatedVideo(id);
				}
			} else {
				finish();
			}
		} else if (LOGIN_REQUEST == requestCode) {
			if (resultCode == RESULT_OK) {
				shareVideo();
			}
		}
	}

	private void shareVideo() {
		if ((mediaPlayerDelegate != null
				&& (mediaPlayerDelegate.videoInfo != null) && (mediaPlayerDelegate.videoInfo
				.getVid() != null))) {
			Youku.shareVideo(this, mediaPlayerDelegate.videoInfo.getTitle(),
					mediaPlayerDelegate.videoInfo.getShareViewUrl());
		}
	}

	/**
	 * Asks for the detail by id, choosing the show or video URL form from the current type. The
	 * reply reaches detailHandler as 205 with the parsed NewVideoDetail, or 206 on a failed
	 * request or any parse exception.
	 */
	public void excuegetVideoDetail(String video) {
		if (Youku.Type.SHOWID == this.type) {
			isShowid = true;
		} else {
			isShowid = false;
		}
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
				true);
		HttpIntent httpIntent = new HttpIntent(
				TudouURLContainer.getVideoNewDetailURL(video, isShowid), true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			public void onSuccess(HttpRequestManager httpRequestManager) {
				httpRequestManager.getDataString();
				Message message = new Message();
				NewVideoDetail newvideodetail;
				try {
					newvideodetail = new NewVideoDetail();
					// A parse that leaves detail null throws inside the try, and that is also
					// reported as 206.
					newvideodetail = httpRequestManager.parse(newvideodetail);
					if (newvideodetail.detail.hdType != null)
						Arrays.sort(newvideodetail.detail.hdType.toArray());
					message.obj = newvideodetail;
					message.what = 205;
				} catch (Exception e) {
					message.what = 206;
				}

				// detailHandler is null after onDestroy, so a late reply is dropped.
				if (detailHandler != null) {
					detailHandler.sendMessage(message);
				}
			}

			public void onFailed(String s) {
				if (detailHandler != null) {
					detailHandler.sendEmptyMessage(206);
				}
			}
		});
	}

	private boolean isShowid;
	/**
	 * 205 fills the brief fragment and builds the content fragment. 206 shows the empty view with
	 * its retry link. 6130 builds the player part if needed and tells the plugins the video
	 * changed.
	 */
	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 205:
				mVideoDetail = (NewVideoDetail) msg.obj;
				// A reply without an item code is treated as a failure and turned into 206.
				if (TextUtils.isEmpty(mVideoDetail.detail.itemCode)) {
					sendEmptyMessage(206);
				} else {
					if (brief != null) {
						brief.setData(mVideoDetail);
					}
					dismissLayoutLoading();
					clearEmptyTab();
					inflateTabContent();
				}
				break;
			case 206:
				setEmptyTab();
				dismissLayoutLoading();
				break;
			case 6130:
				if (mediaPlayerDelegate.videoInfo != null) {
					initPlayerPart();
				}
				pluginManager.onChangeVideo();
				break;
			}
		}
	};
	private View bottomController;
	public boolean playerInited = false;

	/**
	 * An empty id fails at once with 206 and issues no request; otherwise the loading view shows
	 * until 205 or 206 arrives.
	 */
	public void getDetailLayoutData() {
		if (DetailUtil.isEmpty(id)) {
			if (detailHandler != null) {
				detailHandler
						.sendEmptyMessage(206);
			}
		} else {
			showLayoutLoading();
			excuegetVideoDetail(id);
		}
	}

	/**
	 * Switches the whole page to another video. The player is released, the content panel cleared
	 * and the old detail fragment removed. Play and detail loading follow 200 ms later.
	 */
	private void goRelatedVideo(String id) {
		if (mediaPlayerDelegate != null) {
			// Plugins are told when the video being left had no play right.
			if (!mediaPlayerDelegate.hasRight) {
				pluginManager.onPlayReleateNoRightVideo();
			}
			mediaPlayerDelegate.release();
			mediaPlayerDelegate.setFirstUnloaded();
		}
		if (contentLayout != null)
			contentLayout.removeAllViews();
		type = Youku.Type.VIDEOID;
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mDetailContentFragment != null) {
			transaction.remove(mDetailContentFragment);
		}

		// commit can throw once the activity's state has been saved, and that failure is ignored.
		try {
			transaction.commit();
		} catch (Exception e) {

		}

		if (detailHandler != null) {
			// Clears pending work first, so with quick repeated taps only the last chosen video
			// loads.
			detailHandler.removeCallbacksAndMessages(null);
			detailHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					NewDetailActivity.this.id = id;
					NewDetailActivity.this.type = Youku.Type.VIDEOID;
					NewDetailActivity.this.playListId = null;
					// Resets the full-screen plugin's first-play state, and ends the old view
					// report unless it already completed.
					fullPlugin.resetFirstPlay();
					if (!mediaPlayerDelegate.isComplete) {
						mediaPlayerDelegate.onVVEnd();
					}
					mediaPlayerDelegate.playVideo(id,
							(NewDetailActivity.this.type == Youku.Type.SHOWID));
					getDetailLayoutData();
				}
			}, 200);
		}
	}

	/**
	 * Sends the fragment's handler message 6132 with the vid; does nothing before the fragment
	 * exists.
	 */
	public void goUpdateComments(String vid) {
		if (mDetailContentFragment != null) {
			Message mMessage = new Message();
			mMessage.what = 6132;
			mMessage.obj = vid;
			mDetailContentFragment.mHandler.sendMessage(mMessage);
		}
	}

	/**
	 * Passes the detail under the key "detail" and adds the fragment to the content panel; any
	 * transaction failure is ignored.
	 */
	private void inflateTabContent() {
		if (mVideoDetail != null) {
			try {
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", mVideoDetail);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				mDetailContentFragment = new DetailContentFragment(bundle, this,
						mSeriesItemClickListener);
				transaction.add(R.id.ll_detail_show, mDetailContentFragment);
				transaction.commit();
			} catch (Exception e) {

			}
		}
	}

    /**
     * Saves nothing, not even base-class state, so a recreated activity builds everything again
     * from its intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

	/**
	 * Inflates a new instance of the empty layout, which is not a child of the panel, before the
	 * remove call.
	 */
	private void clearEmptyTab() {
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.detail_layout_no_results, null);
		if (contentLayout != null) {
			contentLayout.removeView(emptyView);
		}
	}

	/**
	 * Fills the content panel with the no-results layout. Its clicktext view retries the detail
	 * request and removes the empty view.
	 */
	private void setEmptyTab() {
		clearEmptyTab();
		final View emptyView = LayoutInflater.from(this).inflate(
				R.layout.detail_layout_no_results, null);
		if (contentLayout != null) {
			contentLayout.removeView(emptyView);
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			contentLayout.addView(emptyView, mParams);
		}

		if (emptyView != null) {
			View emtyImageView = emptyView.findViewById(R.id.clicktext);
			if (emtyImageView != null) {
				emtyImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDetailLayoutData();
						contentLayout.removeView(emptyView);
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		// The position is saved before release so onResume can seek back to it. Release and
		// first-unloaded make the next play load fresh.
		onPause = true;
		Logger.e("DetailPlayer", "onPause");
		super.onPause();
		// handler is static and shared by all instances, so clearing it here also drops a pending
		// resume runnable.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayerDelegate != null) {
			position = mediaPlayerDelegate.getCurrentPosition();
			mediaPlayerDelegate.isPause = true;
			mediaPlayerDelegate.release();
			mediaPlayerDelegate.setFirstUnloaded();
			mediaPlayerDelegate.onChangeOrient = true;
		}
		
		// The surface callback is removed only for videos without play right; others keep it for
		// resume.
		if (surfaceHolder != null && mediaPlayerDelegate.mediaPlayer != null) {
			if(!mediaPlayerDelegate.hasRight)
				surfaceHolder.removeCallback(mediaPlayerDelegate.mediaPlayer);
		}
		Track.pause();
		// unregisterReceiver throws if the receiver is not registered, which happens when onResume
		// skipped registering it. The exception is ignored.
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		onPause = false;
		Logger.e("DetailPlayer", "onResume");
		super.onResume();

		// Restarting playback and registering the network receiver happen only when the delegate
		// is null or has play right.
		if (mediaPlayerDelegate == null || mediaPlayerDelegate.hasRight) {
			if (Track.isTrackChangeVideoQualtiy()) {
				Track.setChangeVideoQualityStartTime(System.nanoTime() / 1000000);
			}

			if (handler != null) {
				// Runs 100 ms later through the static handler. It restarts playback when a
				// videoInfo exists and the delegate is not paused.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						surfaceHolder = surfaceView.getHolder();
						if (NewDetailActivity.this.mediaPlayerDelegate != null) {
							if (NewDetailActivity.this.surfaceHolder != null) {
								if ((NewDetailActivity.this.mediaPlayerDelegate.videoInfo != null)
										&& (!mediaPlayerDelegate.isPause)) {
									startPlay();

									// Seeks back only when the saved position is positive and at
									// least 2000 ms before the end. With a 60000 ms video, 59000
									// is not restored.
									if (position > 0) {
										if (position <= mediaPlayerDelegate.videoInfo
												.getDurationMills() - 2000) {
											mediaPlayerDelegate.seekTo(position);
										}
									}
								}
							}
						}
					}
				}, 100);
			}
			// Returning from mobile-data settings asks for the video info again.
			if (mediaPlayerDelegate.goFor3gSetting) {
				getPlayVideoInfo();
			}
			if (interactPlugin != null) {
				interactPlugin.back();
			}
			if (interactPluginLand != null) {
				interactPluginLand.back();
			}
			if (fullPlugin != null) {
				fullPlugin.back();
			}
			mediaPlayerDelegate.dialogShowing = false;
			mediaPlayerDelegate.goFor3gSetting = false;

			// Listens for connectivity changes only while resumed; onPause unregisters.
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkReceiver, mFilter);// 监听网络变化
		}
	}

	@Override
	protected void onDestroy() {
		Logger.e("DetailPlayer", "onDestroy");
		super.onDestroy();
		Track.clear();
		try {
			// The UI-thread handlers are cleared, and detailHandler is set to null so late HTTP
			// callbacks, which check it, send nothing.
			if (surfaceHolder != null&& mediaPlayerDelegate.mediaPlayer != null) {
				surfaceHolder.removeCallback(mediaPlayerDelegate.mediaPlayer);
			}
			mediaPlayerDelegate.mediaPlayer = null;
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (detailHandler != null) {
				detailHandler.removeCallbacksAndMessages(null);
				detailHandler = null;
			}

		} catch (Exception e) {
		}
		orientationHelper.disableListener();
		mVideoDetail = null;
		mDetailContentFragment = null;
		// interactPlugin is cleared before all plugin and view references are dropped.
		interactPlugin.clear();
		interactPlugin = null;
		interactPluginLand = null;
		pluginManager = null;
		fullPlugin = null;
		mediaPlayerDelegate = null;
		orientationHelper = null;

		surfaceView = null;
		surfaceHolder = null;
		fullStub = null;
		smallStub = null;
		mContainerLayout = null;
		contentLayout = null;
		bottomInteract = null;
		landLeftLayout = null;
		detailFrameLayout = null;
		leftSpace = null;
		rightSpace = null;
		topSpace = null;

		networkReceiver = null;
		mStartCacheOnProcessorPrepared = null;
	}

	/**
	 * Called only for changes the manifest lets the activity handle itself; the full holder is
	 * stretched to fill the new size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (fullStub != null) {
			fullStub.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		Logger.e("DetailVideoSize", "onConfigurationChanged");
		// Full screen, local and URI-started play keep their layout through the change.
		if (2 == Profile.from
				|| (mediaPlayerDelegate.videoInfo != null && "local".equals(mediaPlayerDelegate.videoInfo.getPlayType()))
				|| mediaPlayerDelegate.isFullScreen) {
			return;
		}

		// fullWidth is updated from the current display before the small landscape layout is
		// applied again.
		fullWidth = getWindowManager().getDefaultDisplay().getWidth();

		Logger.d("DetailLayout", "isLand");
		setHorizontalLayout();
		Logger.d("DetailLayout", "wrong!!!!");
		layoutHandler.removeCallbacksAndMessages(null);
		setPlayerSmall();
	}

	/**
	 * Sizes the portrait interact plugin. The width is the portrait screen width minus both side
	 * margins, and the height is 9/16 of that: 1080 with 20 margins gives 1040 by 585.
	 */
	private void addInteractPlugin() {
		LinearLayout.LayoutParams spliteParams = (LinearLayout.LayoutParams) smallStub
				.getLayoutParams();
		landMarginLR = spliteParams.leftMargin;
		landMarginTB = spliteParams.topMargin;
		if (port_size != null && port_size.length != 0) {
			port_width = port_size[5];
			port_height = port_size[4];
		}
		playwidth = port_width - landMarginLR * 2;
		playheight = (int) (playwidth * HEIGHT_WIDTH_RATIO);
		if (interactPlugin != null)
			interactPlugin.setIndexHeight(playheight, playTitleHeight);
		if (pluginManager != null) {
			pluginManager.addPlugin(interactPlugin, smallStub, playwidth,
					playheight + playTitleHeight);
		}
	}

	private void setVerticalPlayerSmall(boolean will_request_ori) {
		// ADJUST_NOTHING keeps the soft keyboard from resizing or moving the player.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (mediaPlayerDelegate != null)
			mediaPlayerDelegate.currentOriention = MediaPlayerDelegate.Orientation.VERTICAL;

		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}

		if (smallStub != null) {
			LinearLayout.LayoutParams spliteParams = (LinearLayout.LayoutParams) smallStub
					.getLayoutParams();
			landMarginLR = spliteParams.leftMargin;
			landMarginTB = spliteParams.topMargin;


			int port_top = 0;
			int port_bottom = 0;
			
			if (port_size != null && port_size.length != 0) {
				port_width = port_size[5];
				port_height = port_size[4];
				port_top = port_size[1];
				port_bottom = port_size[3];
				int port_right = port_size[2];
			}
			
			// Usable portrait height is the screen height minus the top and bottom amounts.
			int whole_height = port_height - port_top - port_bottom;
			
			playwidth = port_width - landMarginLR * 2;
			playheight = (int) (playwidth * HEIGHT_WIDTH_RATIO);

            if (interactPlugin != null) {
                interactPlugin.setIndexHeight(playheight, playTitleHeight);
            }
			// Sizes the surface to the portrait box before resizeVideoVertical, which then places
			// the spacers and may make the picture smaller.
			surfaceView.setDimensions(playwidth, playheight);
			resizeVideoVertical();
			if (fullStub != null){
				// The full holder takes the portrait width and the usable height minus
				// action_bar_height_port.
				FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(port_size[5],port_size[4]- port_size[1]-port_size[3]-action_bar_height_port);
				fullStub.setLayoutParams(fullParams);
			}
            if (smallStub != null){
            		LinearLayout.LayoutParams smallparams = new LinearLayout.LayoutParams(playwidth, playheight + playTitleHeight);
                smallStub.setLayoutParams(smallparams);
                smallparams = (LinearLayout.LayoutParams) smallStub.getLayoutParams();
                smallparams.setMargins(landMarginLR, landMarginTB, landMarginLR, landMarginTB);
            }
            if (pluginManager != null) {
                // The interact plugin is attached last, sized to the box plus the title height.
                pluginManager.addPlugin(interactPlugin, smallStub, playwidth, playheight + playTitleHeight);
            }
		}
	}

	/**
	 * Fits the video inside the portrait box with spacer views. Width and height are the player's
	 * reported size, and a width of 0 means it is not yet known.
	 */
	public void resizeVideoVertical() {
		Logger.e("DetailVideoSize", "resizeVideoVertical");
		int port_top = 0;
		int port_bottom = 0;
		
		if (port_size != null && port_size.length != 0) {
			port_width = port_size[5];
			port_height = port_size[4];
			port_top = port_size[1];
			port_bottom = port_size[3];
			int port_right = port_size[2];
		}

		int whole_height = port_height - port_top -port_bottom;
		
		int action_bar_height = (int) getResources().getDimension(
				R.dimen.app_title_height);

		// The bottom spacer takes whatever height is left below margin, title, player and the
		// title dimension.
		int playBottomEmpty = whole_height - this.landMarginTB
				- playTitleHeight - playheight - action_bar_height;
		double videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
		double videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();
		Logger.e("DetailVideoSize", "videoHeight" + videoHeight + "videoWidth"
				+ videoWidth);
		// Before the player knows the size, the whole box is used.
		if (videoWidth == 0){
			resizeVideo(landMarginLR,  landMarginTB + playTitleHeight, landMarginLR, playBottomEmpty, playwidth, playheight);
            Logger.e("DetailVideoSize", "videoHeight" + videoHeight + "videoWidth" + videoWidth);

		}else {
			if (realRatio == 0) {
				realRatio = videoHeight / videoWidth;
			}
			// A video taller than 16:9 is pillarboxed. A 640×480 video in a 1000×562 box uses 1000
			// − 562·640/480 = 250 px of empty width, so each side spacer grows by 125 and the
			// picture is 750 wide.
			if (realRatio > HEIGHT_WIDTH_RATIO) {
	
				int playEmptyWidth = (int) (playwidth - playheight * videoWidth
						/ videoHeight);
				// 黑色区域
				int leftBlackWidth = playEmptyWidth / 2 + landMarginLR;
				int topBlackHeight = landMarginTB + playTitleHeight;
				int rightBlackWidth = playEmptyWidth / 2 + landMarginLR;
				resizeVideo(leftBlackWidth, topBlackHeight, rightBlackWidth,
						playBottomEmpty, playwidth - playEmptyWidth, playheight);
				Logger.e("DetailVideoSize", "playEmptyWidth" + playEmptyWidth);
			} else if (realRatio < HEIGHT_WIDTH_RATIO) {
	
				// A wider video is letterboxed: the empty height is split between the top and
				// bottom spacers, and the picture keeps the full width.
				int playEmptyHeight = (int) (playheight - playwidth
						* videoHeight / videoWidth);
				resizeVideo(landMarginLR, landMarginTB + playTitleHeight
						+ playEmptyHeight / 2, landMarginLR, playBottomEmpty
						+ playEmptyHeight / 2, playwidth, playheight
						- playEmptyHeight);
				Logger.e("DetailVideoSize", "playEmptyHeight" + playEmptyHeight);
			} else {// 16:9
	
				resizeVideo(landMarginLR, landMarginTB + playTitleHeight,
						landMarginLR, playBottomEmpty, playwidth, playheight);
			}
			Logger.e("DetailVideoSize", "videoHeight" + videoHeight + "videoWidth"
					+ videoWidth + "ratio" + videoHeight / videoWidth);

		}

	}

	/**
	 * Sizes the landscape interact plugin from the landscape screen sizes. The title height here
	 * is a local 0, not the field.
	 */
	private void addInteractPluginLand() {
		int playTitleHeight = 0;
		if (land_size != null && land_size.length != 0) {
			land_width = land_size[5] - land_size[2];
			land_height = land_size[4] - land_size[1] - land_size[3];
		}

		int landPlaywidth = (int) (land_width * WIDTH_RATIO);
		int landPlayheight = (int) (landPlaywidth * HEIGHT_WIDTH_RATIO);

		if (interactPluginLand != null)
			interactPluginLand.setIndexHeight(landPlayheight, playTitleHeight);
		if (pluginManager != null) {
			pluginManager.addPlugin(interactPluginLand, smallStub, landPlaywidth,
					landPlayheight + playTitleHeight);
		}
	}

	private void setHorizontalPlayerSmall() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		LinearLayout.LayoutParams spliteParams = (LinearLayout.LayoutParams) smallStub
				.getLayoutParams();
		// The small player always uses landscape; the orientation is fixed, not sensor based.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (mediaPlayerDelegate != null)
			mediaPlayerDelegate.currentOriention = MediaPlayerDelegate.Orientation.LAND;

		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}
		if (bottomInteractView != null) {
			bottomInteractView.setVisibility(View.VISIBLE);
		}

		if (land_size != null && land_size.length != 0) {
			land_width = land_size[5] - land_size[2];
			land_height = land_size[4] - land_size[1] - land_size[3];
		}

		// Player box: 55% of the usable landscape width at 9/16 height.
		landPlaywidth = (int) (land_width * WIDTH_RATIO);
		landPlayheight = (int) (landPlaywidth * HEIGHT_WIDTH_RATIO);

		// Margins are read from the stub's params before new params replace them.
		landMarginLR = spliteParams.leftMargin;
		landMarginTB = spliteParams.topMargin;
		if (bottomInteract != null) {
			bottomInteract.setLayoutParams(new LinearLayout.LayoutParams(
					landPlaywidth, LayoutParams.MATCH_PARENT));
			((LinearLayout.LayoutParams) bottomInteract.getLayoutParams())
					.setMargins(landMarginLR, 0, landMarginLR, landMarginTB);
		}

		if (interactPluginLand != null)
			interactPluginLand.setIndexHeight(landPlayheight, playTitleHeight);
		surfaceView.setDimensions(landPlaywidth, landPlayheight);
		// The surface is sized to the box first, then resizeVideoLand places the spacers and may
		// make it smaller.
		resizeVideoLand();
        if (fullStub != null){
            FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    		        fullStub.setLayoutParams(fullParams);
		}
		if (smallStub != null){
			LinearLayout.LayoutParams smallparams = new LinearLayout.LayoutParams(landPlaywidth, landPlayheight + playTitleHeight);
			        smallStub.setLayoutParams(smallparams);
			        smallStub.setPadding(0, 0, 0, 0);
			        smallparams = (LinearLayout.LayoutParams)  smallStub.getLayoutParams();
			        smallparams.setMargins(landMarginLR, landMarginTB, landMarginLR, 0);
		
	}
        if (pluginManager != null) {
            pluginManager.addPlugin(interactPluginLand, smallStub, landPlaywidth, landPlayheight + playTitleHeight);
        }
        bottomController.setVisibility(View.VISIBLE);

    }

	/**
	 * Places the picture in the landscape box. The right spacer covers the width left after margin
	 * and player, and the title height here is the app_title_height dimension.
	 */
	public void resizeVideoLand() {
		Logger.e("DetailVideoSize", "resizeVideoLand");
		int whole_width = land_width;
		int whole_height = land_height;
		int action_bar_height = 0;
		int playTitleHeight = (int) getResources().getDimension(
				R.dimen.app_title_height);

		// action_bar_height is a local 0, so the bottom spacer is the usable height minus margin,
		// title and player height.
		int playBottomEmpty = whole_height - this.landMarginTB
				- playTitleHeight - landPlayheight - action_bar_height;

		Logger.d("DetailResize", "whole_height : " + whole_height + "landMarginTB : "
				+ landMarginTB + "landPlayheight : " + landPlayheight
				+ "playTitleHeight : " + playTitleHeight
				+ "action_bar_height : " + action_bar_height);

		double videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
		double videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();

		Logger.d("DetailResize", "videoHeight : " + videoHeight + "videoWidth : "
				+ videoWidth + "videoHeight / videoWidth "
				+ videoHeight / videoWidth);

		// Before the video size is known, the full box is used with normal spacers.
		if (videoWidth == 0){
			resizeVideo(landMarginLR, landMarginTB + playTitleHeight, whole_width
					- landMarginLR - landPlaywidth - action_bar_height,
					playBottomEmpty, landPlaywidth, landPlayheight);
		}else {
		if (realRatio == 0) {
			realRatio = videoHeight / videoWidth;
		}
		// A taller or wider video goes through resizeVideoWithoutBlack, where only the spacer
		// sizes follow the fitted size and the surface stays the full box. An exact 16:9 video
		// uses resizeVideo.
		if ((videoHeight / videoWidth) > HEIGHT_WIDTH_RATIO) {

			int playEmptyWidth = (int) (landPlaywidth - landPlayheight
					* videoWidth / videoHeight);

			resizeVideoWithoutBlack(landMarginLR, landMarginTB + playTitleHeight,
					whole_width - landMarginLR - landPlaywidth - action_bar_height,
					playBottomEmpty, landPlaywidth - playEmptyWidth,
					landPlayheight);
			Logger.e("DetailVideoSize", "playEmptyWidth" + playEmptyWidth
					+ "landPlayheight" + landPlayheight);
		} else if ((videoHeight / videoWidth) < HEIGHT_WIDTH_RATIO) {

			int playEmptyHeight = (int) (landPlayheight - landPlaywidth
					* videoHeight / videoWidth);
			resizeVideoWithoutBlack(landMarginLR, landMarginTB + playTitleHeight,
					whole_width - landMarginLR - landPlaywidth - action_bar_height,
					playBottomEmpty, landPlaywidth, landPlayheight
							- playEmptyHeight);
			Logger.e("DetailVideoSize", "playEmptyHeight" + playEmptyHeight
					+ "landPlaywidth" + landPlaywidth);
		} else {// 16:9

			resizeVideo(landMarginLR, landMarginTB + playTitleHeight, whole_width
					- landMarginLR - landPlaywidth - action_bar_height,
					playBottomEmpty, landPlaywidth, landPlayheight);
		}

		}
	}

	/**
	 * Lays the container out side by side, with a left column wrapping its content width and
	 * filling the height.
	 */
	private void setHorizontalLayout() {
		if (mContainerLayout != null) {
			mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			if (landLeftLayout != null)
				landLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Stacks the container vertically, hides the bottom interact bar and makes the left column
	 * full width.
	 */
	private void setVerticalLayout() {
		if (mContainerLayout != null) {
			mContainerLayout.setOrientation(LinearLayout.VERTICAL);
			if(bottomInteract != null)
				bottomInteract.setVisibility(View.GONE);
			if (landLeftLayout != null)
				landLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Sets full-screen state and window flags, hides the title, bottom bar and content, and
	 * resizes the player. A null field on the way is caught and logged, so a partial switch is
	 * possible.
	 */
	public void setPlayerFullScreen(boolean will_request_ori) {// 全屏模式
		try {
			if (fullPlugin != null && mediaPlayerDelegate != null) {
				mediaPlayerDelegate.onChangeOrient = true;
				mediaPlayerDelegate.isFullScreen = true;
				pluginManager.addPlugin(fullPlugin, fullStub);
				fullStub.setBackgroundResource(R.color.black);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// When asked, full screen asks for landscape. It uses sensor landscape, which
				// allows both landscape sides, on Gingerbread and later, and fixed landscape
				// before that.
				if(will_request_ori){
				if (UIUtils.hasGingerbread()) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				}

				// Resizes again after 100 ms so the player fits the layout once the fullscreen
				// flag has taken effect.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (fullPlugin != null)
						fullPlugin.resizeMediaPlayer();
					}
				}, 100);

				titleView.setVisibility(View.GONE);
				closeOptionsMenu();

				if (bottomInteractView != null) {
					bottomInteractView.setVisibility(View.GONE);
				}
				contentLayout.setVisibility(View.GONE);

				fullPlugin.audio.initSettingRight();
				fullPlugin.resizeMediaPlayer();
			}
		} catch (NullPointerException e) {
			Logger.e("NewDetailActivity", "setPlayerFullScreen() NullPointerException:"
					+ e.toString());
		}
	}

	/**
	 * Needs fullPlugin, so it must not run before initPlayerPart.
	 */
	public void goSmall() {

		fullPlugin.showSystemUI();
		setPlayerSmall();

	}

	/**
	 * The flag is set before the switch so code running during it already sees full screen.
	 */
	public void goFullScreen() {
		if (mediaPlayerDelegate != null) {
			mediaPlayerDelegate.isFullScreen = true;
		}
		setPlayerFullScreen(true);
	}

	private void initPadLandLayout() {
		bottomInteractView = (LinearLayout) findViewById(R.id.ll_detail_play_bottom);

		if (bottomInteractView == null
				|| mediaPlayerDelegate.videoInfo != null) {
		}
	}

	/**
	 * Returns early without a current vid. An existing download gets a tip only, and no network
	 * gets a failure message.
	 */
	protected void startCache() {
		if ((mediaPlayerDelegate == null)
				|| (mediaPlayerDelegate.videoInfo == null)
				|| (DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getVid())))
			return;
			IDownload download = YoukuService.getService(IDownload.class);
			if (download.ifDownloadInfoExists(mediaPlayerDelegate.videoInfo.getVid())) {
				Util.showTips(R.string.detail_already_cached);
				return;
			}
			if (!Util.hasInternet()) {
				DetailUtil.showFailedMsg("网络没有连接上哦");
			} else {
				DetailUtil.readCachedLanguage(this);
				if (!DetailUtil.isEmpty(mediaPlayerDelegate.videoInfo.getVid())
						&& !DetailUtil
								.isEmpty(mediaPlayerDelegate.videoInfo.getTitle())
						&& !Youku.isHighEnd) {
				}
			}
	}

	/**
	 * A user not logged in is sent to login first; sharing then happens in onActivityResult when
	 * login returns RESULT_OK.
	 */
	public void share() {
		if (!Youku.isLogined) {
			Youku.Login(this, 0, LOGIN_REQUEST, false);
		} else {
			if (mediaPlayerDelegate != null
					&& mediaPlayerDelegate.videoInfo != null) {
				shareVideo();
				Logger.e("-----------------TAGAGAGAGA", "share video " + mediaPlayerDelegate.videoInfo.getVid());
			}
		}
	}

	/**
	 * Search is reported handled only in full screen.
	 */
	@Override
	public boolean onSearchRequested() {
		return mediaPlayerDelegate.isFullScreen;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			try {
				// A held MENU key is consumed; a single press is consumed only in full screen.
				return event.getRepeatCount() > 0 ? true
						: mediaPlayerDelegate.isFullScreen;
			} catch (Exception e) {
				e.printStackTrace();
				return super.onKeyDown(keyCode, event);
			}

		case KeyEvent.KEYCODE_SEARCH:
			try {
				return mediaPlayerDelegate.isFullScreen;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_FORWARD: {
			return true;
		}
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				// Volume keys change the music stream here and are consumed; an exception falls
				// back to default handling.
				return volumeUp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				return volumeDown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK: {
			try {
				// Repeats of a held BACK are ignored. In full screen, except for local or
				// URI-started play, BACK returns to the small player instead of leaving.
				if (event.getRepeatCount() > 0) {
					return true;
				}
				if (mediaPlayerDelegate.isFullScreen && !isFromLocal()) {

					goSmall();
					return true;
				}
				try {
					// Same abandoned-start report as the title back button: -997 with the vid when
					// there is no error, else -998 with the page id.
					if ((!mediaPlayerDelegate.isStartPlay) && (!mediaPlayerDelegate.isSend996) && (!mediaPlayerDelegate.isSend997)
							&& (!mediaPlayerDelegate.isSend999) && (!mediaPlayerDelegate.isComplete)) {
						if ((mediaPlayerDelegate.videoInfo != null)
								&& (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.getVid()))) {
							if (!mediaPlayerDelegate.hasError) {
								Track.onVVBegin(context, mediaPlayerDelegate.videoInfo.getVid(), Youku.GUID,
										mediaPlayerDelegate.videoInfo.playType, "-997");
								mediaPlayerDelegate.isSend997 = true;
							}
						} else {
							Track.onVVBegin(context, this.id, Youku.GUID,
									"net", "-998");
						}
					}
					mediaPlayerDelegate.isStartPlay = false;
					mediaPlayerDelegate.hasError = false;
					if (mediaPlayerDelegate.isComplete) {
					} else {
						Track.onPlayEnd(context, mediaPlayerDelegate.videoInfo);
					}
				} catch (Exception e) {

				} finally {
					NewDetailActivity.this.setResult(RESULT_OK);
					NewDetailActivity.this.finish();
					// The return in finally wins over any exception, so BACK always finishes the
					// activity once it gets here.
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * currentSound is read once in initSound and used only while isMute is set; position starts at
	 * -1 so onResume does not seek before the first pause.
	 */
	private AudioManager am;
	private boolean isMute = false;
	private int currentSound;
	int position = -1;

	private void initSound() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 音量增加
	 */
	private boolean volumeUp() {
		// Raises the volume one step, up to the maximum; muted state steps from the saved level.
		if (!isMute) { // 不处于静音状态，直接增加声音
			am.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					Math.min(am.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
							am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
					0);

		} else {
			// 处于静音状态
			if (currentSound >= 0)
				am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(
						currentSound + 1,
						am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
		}
		pluginManager.onVolumnUp();
		return true;
	}

	/**
	 * 音量减小
	 */
	private boolean volumeDown() {
		// Lowers by one step; muted state steps down from the saved level but not below 0.
		if (!isMute) {
			am.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					am.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
					0);
		} else if (currentSound >= 0) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0,
					currentSound - 1), 0);
		}
		pluginManager.onVolumnDown();
		return true;
	}

	/**
	 * -1 means the current box with no aspect fit: full screen, landscape small or portrait small.
	 * Any other value starts from the full size, halved at 50 or three quarters at 75, then fits
	 * the video inside.
	 */
	public void resizeVideoView(int ratio) {
		int width, height;
		if (ratio == -1) {
			if (mediaPlayerDelegate.isFullScreen) {
				width = fullWidth;
				height = fullHeight;
			} else {
				if (Util.isLandscape(this)) {
					width = landPlaywidth;
					height = landPlayheight;
				} else {
					width = playwidth;
					height = playheight;
				}
			}
		} else {

			width = fullWidth;
			height = fullHeight;
			if (ratio == 50) {
                width = fullWidth/2;
                height = fullHeight/2;
			} else if (ratio == 75) {
                width = fullWidth*3/4;
                height = fullHeight*3/4;
			}
			int videoHeight = mediaPlayerDelegate.mediaPlayer.getVideoHeight();
			int videoWidth = mediaPlayerDelegate.mediaPlayer.getVideoWidth();
			if (videoWidth == 0) {
				return;
			}
			// Fits by width and falls back to height if too tall. A 1280×720 video at ratio 50 in
			// 1920×1080 gets 960 wide, giving 960·720/1280 = 540 high, which fits.
			int tmpheight = width * videoHeight / videoWidth;
			if (tmpheight > height) {
				// 超出容器高度时，以容器高度为准计算宽度
				width = height * videoWidth / videoHeight;
			} else {
				height = tmpheight;
			}
		}
		// Margins always centre against the full size: 960×540 in 1920×1080 leaves 480 at the
		// sides and 270 at top and bottom.
		int marginLeft = (fullWidth - width) / 2;
		int marginTop = (fullHeight - height) / 2;
		surfaceView.setDimensions(width, height);
		RelativeLayout leftSpace = (RelativeLayout) findViewById(R.id.space_left);
		RelativeLayout rightSpace = (RelativeLayout) findViewById(R.id.space_right);
		RelativeLayout topSpace = (RelativeLayout) findViewById(R.id.space_top);
		RelativeLayout bottomSpace = (RelativeLayout) findViewById(R.id.space_bottom);
		leftSpace.setVisibility(View.INVISIBLE);
		rightSpace.setVisibility(View.INVISIBLE);
		topSpace.setVisibility(View.INVISIBLE);
		bottomSpace.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams track_params = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
		track_params.height = fullHeight;
		track_params.width = marginLeft;
		leftSpace.setLayoutParams(track_params);
		leftSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
		track_params.height = fullHeight;
		track_params.width = marginLeft;
		rightSpace.setLayoutParams(track_params);
		rightSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
		track_params.height = marginTop;
		track_params.width = fullWidth;
		topSpace.setLayoutParams(track_params);
		topSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
		track_params.height = marginTop;
		track_params.width = fullWidth;
		bottomSpace.setLayoutParams(track_params);
		bottomSpace.requestLayout();
		if(mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer)
			((SoftPlayer)mediaPlayerDelegate.mediaPlayer).changeVideoSize(width,height);
	}

	/**
	 * Places the picture with four invisible spacers. Left and right take their widths and the
	 * play height; top and bottom take their heights and the play width. The player and surface
	 * then get the play size.
	 */
	public void resizeVideo(int left,int top,int right,int bottom,int playWidth,int playHeight) {
		Logger.e("DetailVideoSize","left" + left + "top" + top + "right"+ right + "bottom"+ bottom + "playWidth" + playWidth + "playHeight" + playHeight	);
		leftSpace.setVisibility(View.INVISIBLE);
		rightSpace.setVisibility(View.INVISIBLE);
		topSpace.setVisibility(View.INVISIBLE);
		bottomSpace.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams track_params = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
		track_params.height = playHeight;
		track_params.width = left;
		leftSpace.setLayoutParams(track_params);
		leftSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
		track_params.height = playHeight;
        track_params.width = right;
        rightSpace.setLayoutParams(track_params);
		rightSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
		track_params.height = top;
		track_params.width = playWidth;
		topSpace.setLayoutParams(track_params);
		topSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
		track_params.height = bottom;
		track_params.width = playWidth;
		bottomSpace.setLayoutParams(track_params);
		bottomSpace.requestLayout();
		if(mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer)
			((SoftPlayer)mediaPlayerDelegate.mediaPlayer).changeVideoSize(playWidth,playHeight);
		surfaceView.setDimensions(playWidth,playHeight);
	}
	/**
	 * Same spacer placement as resizeVideo, but the player and surface always get the full
	 * landscape box; the passed play size only shapes the top and bottom spacers.
	 */
	public void resizeVideoWithoutBlack(int left,int top,int right,int bottom,int playWidth,int playHeight) {
		Logger.e("DetailVideoSize","left" + left + "top" + top + "right"+ right + "bottom"+ bottom + "playWidth" + playWidth + "playHeight" + playHeight	);
		leftSpace.setVisibility(View.INVISIBLE);
		rightSpace.setVisibility(View.INVISIBLE);
		topSpace.setVisibility(View.INVISIBLE);
		bottomSpace.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams track_params = (RelativeLayout.LayoutParams) leftSpace.getLayoutParams();
		track_params.height = playHeight;
		track_params.width = left;
		leftSpace.setLayoutParams(track_params);
		leftSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) rightSpace.getLayoutParams();
		track_params.height = playHeight;
        track_params.width = right;
        rightSpace.setLayoutParams(track_params);
		rightSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) topSpace.getLayoutParams();
		track_params.height = top;
		track_params.width = playWidth;
		topSpace.setLayoutParams(track_params);
		topSpace.requestLayout();
		track_params = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
		track_params.height = bottom;
		track_params.width = playWidth;
		bottomSpace.setLayoutParams(track_params);
		bottomSpace.requestLayout();
		if(mediaPlayerDelegate.mediaPlayer instanceof SoftPlayer)
			((SoftPlayer)mediaPlayerDelegate.mediaPlayer).changeVideoSize(landPlaywidth,landPlayheight);
		surfaceView.setDimensions(landPlaywidth,landPlayheight);
	}
	/**
	 * True with a videoInfo when play is URI-started (from 2) or the type is local; isLocalPlay
	 * checks the type only.
	 */
	private boolean isFromLocal() {
		return (mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null && (2 == Profile.from || (mediaPlayerDelegate.videoInfo != null && ("local".equals(mediaPlayerDelegate.videoInfo.getPlayType())))));
	}

	/**
	 * Sends the -996 begin report at most once. It is skipped if play started, if a 996 or 997
	 * report was sent, or if there is no videoInfo or it has a nonempty vid.
	 */
	private void onLoadingFailError() {
		if ((mediaPlayerDelegate == null)
				|| mediaPlayerDelegate.isStartPlay
				|| mediaPlayerDelegate.isSend996
				|| mediaPlayerDelegate.isSend997
				|| (mediaPlayerDelegate.videoInfo == null)
				|| (!TextUtils.isEmpty(mediaPlayerDelegate.videoInfo.getVid()))) {
			return;
		}

		Track.onVVBegin(this, mediaPlayerDelegate.videoInfo.getVid(),
				Youku.GUID, mediaPlayerDelegate.videoInfo.playType, "-996");
		mediaPlayerDelegate.isSend996 = true;
	}

	/**
	 * Static and therefore shared by every instance; onResume posts its restart here and onPause
	 * and onDestroy clear it.
	 */
	public static Handler handler = new Handler() {

	};

	@Override
	public void land2Port() {
		// Going to portrait follows the sensor between both portrait sides.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}

	@Override
	public void port2Land() {
		// The helper is switched off before handing orientation back to the sensor, so its
		// callbacks do not fire again during the turn.
		if (orientationHelper != null) {
			orientationHelper.disableListener();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	@Override
	public void reverseLand() {
		if (orientationHelper != null) {
			orientationHelper.disableListener();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void reversePort() {
		// Locks the usual portrait, unlike land2Port's sensor portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setOrientionDisable() {
		if (orientationHelper != null) {
			orientationHelper.disableListener();
		}
	}

	/**
	 * Re-enables the orientation helper that onCreate and port2Land switch off.
	 */
	public void setOrientionEnable() {
		if (orientationHelper != null) {
			orientationHelper.enableListener();
		}
	}

    /**
     * Each prepared download item refreshes the detail fragment through upDateCache.
     */
    private IDownload.OnPreparedCallback mStartCacheOnProcessorPrepared = new IDownload.OnPreparedCallback() {
		@Override
		public void onOnePrepared() {
			upDateCache();
		}

		@Override
		public void onAllPrepared() {
		}
	};

	boolean isFromFav = false;

    protected int selectedFormat = 5;

    /**
     * True only for a local play type; URI-started play does not count.
     */
    private boolean isLocalPlay(){
        return mediaPlayerDelegate != null && mediaPlayerDelegate.videoInfo != null  && "local".equals(mediaPlayerDelegate.videoInfo.playType);
    }
    
    /**
     * Passes the mobile-data tip to both interact plugins when present.
     */
    public void set3GTips(){
        if(interactPlugin != null)
            interactPlugin.set3GTips();
        if (interactPluginLand != null)
            interactPluginLand.set3GTips();
    }

	// 网络监控
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				Logger.e("DetailPlayer", "net:" + Util.hasInternet() + ";wifi:" + Util.isWifi());
				// Ignored after onDestroy or during local play.
				if(mediaPlayerDelegate==null || isLocalPlay())
					return;
				boolean isNetConnect = Util.hasInternet();
				if (isNetConnect) {// 有网络
					// On mobile data the tip shows once, and the "3g_play_notify" preference
					// records that it was shown. If "allowONline3G" is false, playback also pauses
					// and is3GPause is set.
					if (!Util.isWifi())
						
					{
						if (!isLocalPlay()) {
							if (Youku.getPreferenceBoolean("3g_play_notify", true)) {
								Util.showTips(R.string.detail_no_wifi);
								Youku.savePreference("3g_play_notify", false);
							}
							
							boolean allowONline3G = Youku.getPreferenceBoolean("allowONline3G", true);
							if (allowONline3G) {

							} else {
								is3GPause = true;
								Util.showTips(R.string.detail_no_wifi);
								mediaPlayerDelegate.pause();
							}
						}
					} else {
						// Back on wifi the one-time tip is re-armed, and playback resumes only if
						// this receiver paused it.
						if (!Youku.getPreferenceBoolean("3g_play_notify", true)) {
							Youku.savePreference("3g_play_notify", true);
						}
						if (is3GPause) {
							mediaPlayerDelegate.start();
							is3GPause = false;
						}
					}
				} else {
					Util.showTips(R.string.download_no_network);
				}
			}
		}
	};

    /**
     * Exposes the delegate to fragments and plugins; it is null after onDestroy.
     */
    public MediaPlayerDelegate getMediaPlayerDelegate() {
        return mediaPlayerDelegate;
    }

    /**
     * Every exit reports RESULT_OK.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

	/**
	 * Tells only the landscape plugin that playback completed; it must not run before
	 * initPlayerPart.
	 */
	public void onPlayEnd() {
			interactPluginLand.onComplete();
		
	}
	
}
