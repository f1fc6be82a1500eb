/*
 * Runs the app's splash screen: it starts a statistics session, fetches start-up settings,
 * preloads the home page and fetches a start-page ad poster, then opens HomeActivity. Timing goes
 * through mHandler: each onResume on Wi-Fi posts GOHOME after 2000 ms. When it fires, a poster
 * that has already loaded is shown for another 3000 ms before goHome; otherwise the app goes home
 * at once. Without Wi-Fi, an alert is shown instead, and its IAlertThree callbacks decide between
 * going home, opening settings or finishing. A tile animation (initAnimation, then startAnimation)
 * flies a grid of images in from off-screen and then fades a full-screen image over them.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.x86.R;
import com.youku.http.LoadImgPosterThread;
import com.youku.http.ParseJsonProxy;
import com.youku.http.TudouURLContainer;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.IAlertThree;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.AdStartpage;
import com.youku.vo.DeviceInfo;
import com.youku.vo.ImageInfo;
import com.youku.vo.Initial;
import com.youku.widget.YoukuLoading;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements IAlertThree {
    private static final String TAG = "WelcomeActivity===";
    /**激活短键*/
    private static final String Shot_Cut = "shot_cut";
    /**
     * Broadcast actions for the home-page preload; setState stores the latest one in the static
     * sSTATE, so a receiver that registers late can read the state it missed.
     */
    public static final String ACTION_TUDOU_SUCCESS = "com.eltevel.HOMEDATA_SUCCESS";
    public static final String ACTION_TUDOU_FAILED = "com.eltevel.HOMEDATA_FAILED";
    public static final String ACTION_TUDOU_LOADING = "com.eltevel.HOMEDATA_LOADING";
    public static final String GO_HOME_WAY = "home_way";
    /**
     * Static, so it counts resumes across every instance in the process, not just this one.
     */
    private static int resumeCount = 0;
    private static final int SPAC = 1000;
    /** GoHome **/
    private static final int GOHOME = 1001;
    /** BitMapUrl **/
    private static final String BitmapUrl = "bitmap_url";
    /**
     * Duration in ms shared by the tile translate animation and the final alpha fade.
     */
    private static final int ANIMATIONTIME = 2500;

    /** 初始化任务 **/
     private IHttpRequest mInitHttpRequest;
     /**  获取开机广告地址  **/
     private IHttpRequest mStartpageHttpRequest;
     private IHttpRequest mHomePageHttpRequest;
     private IHttpRequest mCollectionHttpRequest;
    
     /** 开机广告对象 **/
     final private AdStartpage mAdStartpage = new AdStartpage();
     /**
      * Sent 3000 ms after the poster is shown, so the ad stays on screen that long before goHome.
      */
     private static final int MSG_AFTER_AD_GO_HOME = 22;
     /**
      * Starts as FAILED; loadFistPage sets LOADING directly without a broadcast, and only setState
      * broadcasts.
      */
     public static String sSTATE = ACTION_TUDOU_FAILED;

    private Context context;
    /**
     * Columns and rows of the tile grid; onCreate sets them to 8 by 3, giving 24 tiles and 24 end
     * cells.
     */
    private static int linex = 5;
    private static int liney = 5;
    private View rootview;
    private ImageView logo;
    /**屏幕宽度**/
    private int width;
    /**屏幕长度**/
    private int height;
    /**
     * Width and height of one tile in px, computed in initAnimation from the usable screen size.
     */
    private int dx;
    private int dy;
    /**
     * Drawable ids indexed by tile number; startAnimation reads indexes 0 to linex*liney-1, which
     * is 0 to 23 with the 8 by 3 grid.
     */
    private int resource[];

    /**
     * Off-screen origins that getStart picks from at random without removing, so several tiles can
     * share one origin.
     */
    private ArrayList<Point> startPoint = new ArrayList<Point>();
    /**
     * Grid cell corners that getEnd consumes one by one, so every tile lands in a different cell.
     */
    private ArrayList<Point> endPoint = new ArrayList<Point>();
    private boolean isGoAnimation = false;
    /**
     * Set by the first tile animation that ends, so the full-screen fade starts only once.
     */
    private boolean isStartNextAnimation = false;
    /**
     * Runs on the main thread; goHome, onBackPressed and onDestroy null it, and the code checks it
     * for null before posting or removing messages.
     */
    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    // If the poster thread has finished within the 2000 ms delay, the ad is shown first;
	    // otherwise the app goes straight home.
	    case GOHOME:
		if (posterBitmap != null){
		    setPosterImage();
		}
		else{
		    goHome(false);
		}
		    break;
	    // The preload succeeded; msg.obj is its JSON text. The ParseJsonProxy is built only for
	    // the work its constructor does, and the instance is not kept.
	    case 901:
		new ParseJsonProxy((String) msg.obj);
		setState(ACTION_TUDOU_SUCCESS);
    	    break;
	    case MSG_AFTER_AD_GO_HOME:
		goHome(false);
		break;
	    // The preload failed; receivers get ACTION_TUDOU_FAILED.
	    case 900:
		setState(ACTION_TUDOU_FAILED);
		break;
	    default:
		break;
	    }
	}

    };
    /**
     * Builds the grid from the current screen size and starts the tile animation in one step;
     * onDestroy drops the reference.
     */
    public Runnable animation = new Runnable() {
	@Override
	public void run() {
	    initAnimation(context);
	    startAnimation();
	}
    };

    public Runnable gohome = new Runnable() {
	@Override
	public void run() {
	    goHome(false);
	}
    };

    /**
     * Every tile created, so clearView can release their backgrounds and animations.
     */
    private ArrayList<ImageView> imageviewlist = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, or Android throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_welcome_tudou);
	context = this;
	// The statistics session starts with the app, so that the splash's own requests are stored.
	ITracker tracker = YoukuService.getService(ITracker.class);
	tracker.startNewSession(this);
	tracker.start();
	// rootview and logo must be found before setPosterImage or addRootView use them.
	initView();
	// Set before initAnimation, which divides the screen by these counts.
	linex = 8;
	liney = 3;
	// The same Util.issave check gates the help page in showHelp.
	if (!Util.issave(this)) {
	    excuteInitTask();
	}
	Logger.d("test1",TAG + "onCreate");
    }
    /**
     * Scales a design-time top margin to this screen: margintop 100 on a design height of 800
     * gives 200 px on a 1600 px screen. Multiplying before dividing keeps integer precision. The
     * cast means the view needs RelativeLayout params or none.
     */
    private void setViewMarginTop(Context context,ImageView imageview,int margintop,int height){
    	android.widget.RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// A height of 0 would throw ArithmeticException here.
		int top = context.getResources().getDisplayMetrics().heightPixels * margintop / height;
		lp.setMargins(0, top, 0, 0);
		imageview.setLayoutParams(lp);
    }
    private void setState( String aState ) {
	sSTATE = aState;
	Youku.context.sendBroadcast(new Intent(aState));
    }

    /**
     * The height excludes the status bar. For example, 1280x800 with a 48 px bar gives height 752,
     * dx 160 and dy 250. Each call appends to the point lists without clearing them.
     */
    private void initAnimation(Context context) {
	width = context.getResources().getDisplayMetrics().widthPixels;
	height = context.getResources().getDisplayMetrics().heightPixels-getstatHeight();
	dx = width / linex;
	dy = height / liney;
	Logger.d("Youku", "width = " + width + " height = " + height + " dx = "
		+ dx + " dy = " + dy);
	if (startPoint == null){
	    startPoint = new ArrayList<Point>();
	}
	// Points 1000 px past the middle of the top, left, bottom and right edges, in that order.
	startPoint.add(new Point(width / 2, -1000));
	startPoint.add(new Point(-1000, height / 2));
	startPoint.add(new Point(width / 2, height + 1000));
	startPoint.add(new Point(width + 1000, height / 2));

	if (endPoint == null){
	    endPoint = new ArrayList<Point>();
	}
	// Column i and row j give the cell's top-left corner, so 8 by 3 yields 24 points.
	for (int i = 0; i < linex; i++) {
	    for (int j = 0; j < liney; j++) {
		endPoint.add(new Point(dx * i, dy * j));
	    }
	}
	resource = ImageInfo.GetR("default_", "", 25);
    }

    private void initView() {
	rootview = findViewById(R.id.rootview);
	logo = (ImageView) findViewById(R.id.logo);
    }

    @Override
    protected void onResume() {
    	Logger.d("test1",TAG + "onResume handler = "+mHandler);
	super.onResume();
    	if(resumeCount == 1){
    	}
    	resumeCount++;
	// judgeNet is true only on Wi-Fi; otherwise its alert takes over the way forward, and no
	// preload or GOHOME is scheduled.
	if (judgeNet() && null != mHandler) {
            // If a GOHOME is already pending on this resume, it is rescheduled and the preload is
            // not repeated.
            if (mHandler.hasMessages(GOHOME)){
                mHandler.removeMessages(GOHOME);
                mHandler.sendEmptyMessageDelayed(GOHOME, 2000);
                Logger.d("test1","hasMessages");
            } 
            else {
        	/** 预加载 **/
        	loadFistPage();
        	excuteStartpageTask();
        	// Minimum splash time before the GOHOME case decides between the poster and going
        	// home.
        	mHandler.sendEmptyMessageDelayed(GOHOME, 2000);
            }
        }
    }
    /**
     * mHandler is passed to HomeFragment.excuteTask; the handler's 900 and 901 cases turn those
     * messages into FAILED or SUCCESS broadcasts.
     */
    private void loadFistPage() {
        /** 首页推荐栏目请求逻辑(预加载) **/
    	sSTATE = ACTION_TUDOU_LOADING;
        HomeFragment.excuteTask(mHandler);
    }
    /**
     * Tiles start GONE and become visible when their animation starts. Each getAnimation call
     * consumes one end cell, so exactly linex*liney tiles match the grid.
     */
    private void startAnimation() {
	ArrayList<ImageView> imglist = new ArrayList<ImageView>();
	int size = linex * liney;
	ImageView iamgeview;
	for (int i = 0; i < size; i++) {
	    iamgeview = new ImageView(this);
	    iamgeview.setLayoutParams(new ViewGroup.LayoutParams(dx, dy));
	    iamgeview.setAnimation(getAnimation(iamgeview));
	    iamgeview.setBackgroundResource(getResource(i));
	    iamgeview.setVisibility(View.GONE);
	    imglist.add(iamgeview);
	    imageviewlist.add(iamgeview);
	    addRootView(iamgeview);
	}
	// All tiles are added first and then started together, so they move at the same time.
	for (int i = 0; i < imglist.size(); i++) {
	    imglist.get(i).startAnimation(imglist.get(i).getAnimation());
	}
    }

    public Bitmap getBitmap(int res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bit = BitmapFactory.decodeResource(getResources(), res, options);
		return bit;
    }

    /**
     * A full-screen pad_default image, added last so it draws on top of the tiles, fades in over
     * them.
     */
    private void startNextAnimation() {
	ImageView iamgeview;
	 iamgeview = new ImageView(this);
	 iamgeview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	 iamgeview.setAnimation(getNextAnimation());
	 iamgeview.setBackgroundResource(R.drawable.pad_default);
	 addRootView(iamgeview);
	 iamgeview.startAnimation(iamgeview.getAnimation());
    }

    private void addRootView(View v) {

	((ViewGroup) rootview).addView(v);
    }

    private int getResource(int i) {
	return resource[i];
    }

    /**
     * Reads the framework's internal status_bar_height dimension by reflection; on any exception
     * it returns 0, and initAnimation then uses the full display height.
     */
    public int getstatHeight() {
		int statusHeight = 0;
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = getResources().getDimensionPixelSize(x);
			result = statusHeight;
		} catch (Exception e1) {
			result = 0;
			e1.printStackTrace();
		}
		return result;
	}

    /**
     * TranslateAnimation moves the view by offsets from its laid-out position. Fill-after keeps it
     * at the end offset, and each view gets its own listener so it can be shown at start.
     */
    private Animation getAnimation(View v) {
	Point start = getStart(); 
	Point end = getEnd();
	Animation animation = new TranslateAnimation(start.x, end.x, start.y,
		end.y);
	animation.setDuration(ANIMATIONTIME);
	animation.setAnimationListener(new AnimationPaintListener(v));
	animation.setFillAfter(true);
	return animation;
    }

    /**
     * nextInt(4) yields 0 to 3, choosing accelerate, decelerate, accelerate-decelerate or linear.
     */
    private Interpolator getInterpolator() {
	int k = new Random().nextInt(4);
	Interpolator interpolator = null;
	switch (k) {
	case 0:
	    interpolator = new AccelerateInterpolator();
	    break;
	case 1:
	    interpolator = new DecelerateInterpolator();
	    break;
	case 2:
	    interpolator = new AccelerateDecelerateInterpolator();
	    break;
	case 3:
	    interpolator = new LinearInterpolator();
	    break;
	case 4:
	    interpolator = new CycleInterpolator(0.5f);
	    break;
	default:
	    interpolator = null;
	    break;
	}

	return interpolator;
    }

    /**
     * Fades from fully transparent to opaque over ANIMATIONTIME and stays opaque afterwards.
     */
    private Animation getNextAnimation() {
	Animation animation = new AlphaAnimation(0.0f, 1.0f);
	animation.setDuration(ANIMATIONTIME);
	animation.setAnimationListener(animationlistener);
	animation.setFillAfter(true);
	return animation;
    }

    /**
     * A listener with no effect, attached to the fade.
     */
    private Animation.AnimationListener animationlistener = new Animation.AnimationListener() {

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationEnd(Animation arg0) {

	}
    };

    private Point getStart() {
	Random rnd = new Random();
	int k = rnd.nextInt(startPoint.size());
	return startPoint.get(k);
    }

    /**
     * Returns a copy before removing the point; once the list is empty, nextInt(0) throws
     * IllegalArgumentException, so calls must not outnumber the grid cells.
     */
    private Point getEnd() {
	Random rnd = new Random();
	int k = rnd.nextInt(endPoint.size());
	Point point = new Point(endPoint.get(k));
	endPoint.remove(k);
	return point;
    }

    @Override
    protected void onDestroy() {
    	Logger.d("tudou",TAG + "onDestroy");
	super.onDestroy();
	startPoint.clear();
	endPoint.clear();
	startPoint = new ArrayList<Point>();
	endPoint = new ArrayList<Point>();
	animation = null;
	clearView();
	if (mHandler != null) {
	    mHandler.removeMessages(GOHOME);
	    mHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
	}
	mHandler = null;
    }

    /**
     * Links each tile's animation to its view: the view is shown at start, and the first tile to
     * finish triggers the fade.
     */
    class AnimationPaintListener implements Animation.AnimationListener {

	private View v;

	public AnimationPaintListener(View v) {
	    this.v = v;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	    if (!isStartNextAnimation){
	    	isStartNextAnimation = true;
	    	startNextAnimation();
	    	
	    }
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {
	    // Tiles stay hidden until they start moving, which avoids a flash at the laid-out
	    // position; any loading dialog is closed then.
	    this.v.setVisibility(View.VISIBLE);
		YoukuLoading.dismiss();
	}
    }

    /**
     * Synchronized so that calls from the alert and handler paths run one at a time. The Initial
     * object and homeWay are passed only when initial is non-null. Nulling mHandler makes later
     * handler checks skip, and finish removes the splash.
     */
    public synchronized void goHome(boolean homeWay) {
	addShortcut();
	Intent intent = new Intent();
	    intent.setClass(context, HomeActivity.class);

	    if(initial != null){
	    	Bundle bd = new Bundle();
	    	bd.putSerializable(Initial.class.getName(), initial);
	    	intent.putExtras(bd);
	    	intent.putExtra(GO_HOME_WAY, homeWay);
	    }
	    Logger.d("test1",TAG + "goHome");
	    Youku.startActivity(context, intent);
	    showHelp();
	    mHandler = null;
	    finish();
    }
    
    /**
     * Detaches all views and clears backgrounds and animations so the tile bitmaps can be
     * released.
     */
    private void clearView(){
	((ViewGroup) rootview).removeAllViews();
	for(int i=0;i<imageviewlist.size();i++){
	    imageviewlist.get(i).setBackgroundResource(0);
	    imageviewlist.get(i).clearAnimation();
	}
    }
    
    /**
     * Filled by the init request's parse and handed to HomeActivity in goHome.
     */
    private Initial initial = new Initial();

    /**
     * 是否需要显示用户指南页
     */
    private boolean showHelp() {
	// The flag is saved before the help page starts, so the page opens at most once per install.
	if (!Util.issave(this) && Youku.getPreferenceBoolean("isInitFist") == false ) {
	    Youku.savePreference("isInitFist", true);
	    Intent intent = new Intent();
	    intent.setClass(this, HelpActivity.class);
	    Youku.startActivity(context, intent);
	    return true;
	}
	return false;
    }

    /**
     * 判断是否有网，如果有网是否是wifi，如果不是点击alert的确定按钮，就进入主届面
     * 
     * @return
     */
    private boolean judgeNet() {

	// Tag 3 means a network that is not Wi-Fi and tag 2 means no network; the alert buttons come
	// back through the three alert callbacks with that tag.
	if (Util.hasInternet()) {
	    if (Util.isWifi()) {
		return true;
	    } else {
		Util.alertDelete(this, context.getString(R.string.not_wifi_tips),
			"继续使用", this, 3);
	    }
	} else {
	    Util.alertDelete(this, "没有可用的网络连接哦", "网络设置", this, 2);
	}
	return false;
    }

    @Override
    public void alertPositive(int tag) {
	// Tag 2 opens the Wi-Fi settings, and onResume then checks the network again; tag 3 continues
	// on mobile data.
	switch (tag) {
	case 0:

	    break;
	case 2:
	    // 网络设置
	    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
	    startActivity(wifiSettingsIntent);
	    break;
	case 3:
	    // 继续使用
	    goHome(false);
	    break;

	default:
	    break;
	}
    }

    @Override
    public void alertNegativeMiddle(int tag) {
	// Both alerts reach home here with homeWay true, which HomeActivity receives as GO_HOME_WAY.
	switch (tag) {
	case 3:
	case 2:
	    goHome(true);
	    break;

	default:
	    break;
	}
    }

    @Override
    public void alertNegative(int tag) {
	// Declining either alert closes the splash without going home.
	switch (tag) {
	case 3:
	case 2:
	    finish();
	    break;

	default:
	    break;
	}
    }
    
    /******************** 启动初始化任务 *************************/
    private void excuteInitTask() {
    	mInitHttpRequest = YoukuService.getService(IHttpRequest.class, true);	
    	HttpIntent httpIntent = new HttpIntent(URLContainer.getInitURL());
    	mInitHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
		
		@Override
		public void onSuccess(HttpRequestManager httpRequestManager) {
            try {
                initial = httpRequestManager.parse(initial);
        		// While the preference is false, the server's soft_decoder value is used and its
        		// inverse is stored. Example: the server sends false, so the preference becomes
        		// true, and every later launch skips this branch and sets isHighEnd false.
        		boolean soft_decoder_disable = Youku.getPreferenceBoolean("soft_decoder_disable");
        		if(!soft_decoder_disable){
        			Youku.isCloudSoftDecoderEnable = initial.soft_decoder;
        			Youku.savePreference("soft_decoder_disable", !Youku.isCloudSoftDecoderEnable);
        			if(!Youku.isCloudSoftDecoderEnable){
        				Youku.isHighEnd = false;
        			}
        		}else{
        			Youku.isHighEnd = false;
        		}
            } catch (Exception e) {
            }
		}
		
		@Override
		public void onFailed(String failReason) {
			
		}
	});
    }
    /******************* 获取开机广告地址 ****************************/
    private void excuteStartpageTask() {
    	mStartpageHttpRequest = YoukuService.getService(IHttpRequest.class, true);	
    	HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getAdStartpageUrl());
    	mStartpageHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
		
		@Override
		public void onSuccess(HttpRequestManager httpRequestManager) {
			String jsonString = httpRequestManager.getDataString();
			if(!TextUtils.isEmpty(jsonString)){
				JSONObject jObject = JsonUtils.loadJson(jsonString);
				String state = JsonUtils.getJsonString(jObject, "status");
				if(!TextUtils.isEmpty(state) && "success".equals(state)){
					JSONObject jResult = JsonUtils.getJsonObject(jObject,"result");
					// 1280 px wide screens take image_1 and all others take image_4; on any other
					// status, RS keeps its earlier value.
					if(DeviceInfo.WIDTH == 1280){
						mAdStartpage.RS = JsonUtils.getJsonString(jResult,"image_1");
					}else{
						mAdStartpage.RS = JsonUtils.getJsonString(jResult,"image_4");
					}
				}
			}
			// Runs whether or not the status was success; with RS still null and no matching
			// cached URL, it does nothing.
			excutePosterTask();
		}
		
		@Override
		public void onFailed(String failReason) {
				// Only logs; GOHOME later finds no poster and goes home directly.
				Logger.d("ActivityWelcome", "广告接口我拿失败了啊");
		}
	});
    }
    /******************* 加载广告图片 ****************************/
    private void excutePosterTask(){
		// A new URL is downloaded. The URL already saved is decoded from the poster cache, and if
		// its file is missing, the saved URL is cleared and the image downloaded again.
		if(mAdStartpage.RS != null && !(Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS))){
		    loadAdImage();
		}else if(Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS)){
			String imageFileName = Util.getPosterImgUrlTrait(Youku.getPreference(BitmapUrl));
		    File imageFile = new File(LoadImgPosterThread.POSTER_DIR, imageFileName);
				if(imageFile.exists() && imageFile.isFile()){
					posterBitmap = BitmapFactory.decodeFile(LoadImgPosterThread.POSTER_DIR+File.separator+imageFileName);
				}else{
					Youku.savePreference(BitmapUrl, "");
					loadAdImage();
				}
		}
    }
    /**
     * The URL is saved only after a bitmap arrives, so a failed download is retried on the next
     * launch. The poster is shown only if it is set before GOHOME fires.
     */
    private void loadAdImage(){
	LoadImgPosterThread loadPosterThread =  new LoadImgPosterThread(mAdStartpage.RS); 
	loadPosterThread.setImageCallBack(new LoadImgPosterThread.ImageCallBack() {
	    @Override
	    public void imageLoaded(Bitmap bitmap) {
			posterBitmap = bitmap;
			if(posterBitmap != null){
				Logger.d("ActivityWelcome", "广告图片我拿成功了啊");
				Youku.savePreference(BitmapUrl, mAdStartpage.RS);
			}
		}
	});
	loadPosterThread.start();
    }
    /********************* 绑定bitmap *************************/
    private Bitmap posterBitmap;
    @SuppressLint("NewApi")
	public void setPosterImage(){
	logo.setVisibility(View.GONE);
	    BitmapDrawable bd = new BitmapDrawable(getResources(),posterBitmap);
	    if(UIUtils.hasJellyBean()){
		rootview.setBackground(bd);
	    }else{
		rootview.setBackgroundDrawable(bd);
	    }
	if (mHandler != null){
	    mHandler.sendEmptyMessageDelayed(MSG_AFTER_AD_GO_HOME, 3000);
	}
	else{
	    goHome(false);
	}
    }

    @Override
    public void onBackPressed() {
    	if (mHandler != null) {
		mHandler.removeMessages(GOHOME);
		mHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
		
		mHandler = null;
	 }
	super.onBackPressed();
    }

	/**
	 * It runs at most once per install because of the Shot_Cut preference, and is skipped if the
	 * launcher already lists a shortcut with the app's name. AMOI and Samsung devices get no
	 * toast.
	 */
	private void addShortcut() {
		boolean isAdd = Youku.getPreferenceBoolean(Shot_Cut);
		if(!isAdd){
			if (!hasShortcut()) {
				// 创建"打开"的意图
				Intent shortcutIntent = new Intent("android.intent.action.MAIN");
				shortcutIntent.addCategory("android.intent.category.LAUNCHER");
				shortcutIntent.setComponent(new ComponentName(this.getPackageName(), "com.eltevel.ui.activity.WelcomeActivity"));
				Intent addShortcut = new Intent();
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
				Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
				addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
				addShortcut.putExtra("duplicate", false);
				addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				sendBroadcast(addShortcut);
				Youku.savePreference(Shot_Cut, true);
				if ("AMOI".equals(DeviceInfo.BRAND) || "samsung".equals(DeviceInfo.BRAND)) {
					Logger.d("TAG", "使用系统提示");
				} else {
					Util.showTips("已创建“土豆HD”快捷方式");
				}
			}
		}
	}

    // 检测已有快捷方式的代码：
    public boolean hasShortcut() {
	boolean isInstallShortcut = false;
	final ContentResolver cr;
	String AUTHORITY;
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	    AUTHORITY = "content://com.android.launcher.settings/favorites?notify=true";
	} else {
	    AUTHORITY = "content://com.android.launcher2.settings/favorites?notify=true";
	}
	Uri CONTENT_URI = Uri.parse(AUTHORITY);
	cr = context.getContentResolver();
	String selection = "title = ?";
	String title = getString(R.string.app_name);
	String[] selectionArgs = new String[] { title };
	Cursor c = cr.query(CONTENT_URI, null, selection, selectionArgs, null);
	if (c != null && c.getCount() > 0) {
	    isInstallShortcut = true;
	    c.close();
	} else {
	    if (c != null)
		c.close();
	}
	return isInstallShortcut;
    }

    // 删除快捷方式的代码：
    private void delShortcut() {
	Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
	String title = getString(R.string.app_name);
	shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
	String appClass = this.getPackageName() + "." + this.getLocalClassName();
	ComponentName comp = new ComponentName(this.getPackageName(), appClass);
	shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
	sendBroadcast(shortcut);
    }
}
