/*
 * Hosts the home screen. A tab widget and the bottom bar post integer codes to the main-thread
 * handler, which either swaps the single container R.id.homefragment between home, search and
 * channel fragments or starts separate activities for cache, personal page, login and history. A
 * hidden channel menu, built from parallel string arrays, offers further channels, and its
 * highlight is cleared whenever a code other than 9 arrives. onCreate must run initArray, then
 * initView, then initdata, because each step reads what the one before it set. When the launch
 * intent carries update info, a dialog can start a background package download whose progress is
 * posted back through a second handler.
 */
package com.eltevel.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.eltevel.adapter.ChannelListAdapter;
import com.eltevel.ui.fragment.CachePageFragment;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.MyTudouFragment;
import com.eltevel.ui.fragment.SearchTudouFragment;
import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.statistics.OfflineStatistics;
import com.youku.ui.YoukuFragment;
import com.youku.util.IAlertPositive;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelNameBean;
import com.youku.vo.Initial;
import com.youku.vo.UserBean;
import com.youku.widget.TudouTab;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的activity，包括导航栏。
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag.
	 */
	public static final String TAG = "HomeActivity";

	/**
	 * Restored by onResume only when mLoginHistoryKey is set, and cleared once used.
	 */
	private Fragment historyFragment;

	/**
	 * Static handle on the live instance, set in onCreate and nulled in onDestroy, so other code
	 * sees null after destruction.
	 */
	public static HomeActivity mActivity;

	/**
	 * When true, the next back press clears it and falls through to default key handling instead
	 * of the exit prompt.
	 */
	private boolean mGoRegist = false;

	private RelativeLayout mMenuLayout;
	private ChannelListAdapter mChannelAdapter;
	/**
	 * channelArray and channelIdArray are parallel: the name at index i belongs to the id at index
	 * i, and getChannelTitle depends on this.
	 */
	private String[] channelArray;
	private String[] channelIdArray;
	/**
	 * These two feed the drop-down menu. mChannelList gets one bean per entry of channelArray1, so
	 * list positions, beans and channelIdArray1 all share indices.
	 */
	private String[] channelArray1;
	private String[] channelIdArray1;

	private List<ChannelNameBean> mChannelList;
	
	public TudouTab mTudouTab;
	
	private HomeFragment homeFragment1;

	private MyTudouFragment mytudoufragment;
	private ChannelFragment channelfragment;
	private CachePageFragment downloadfragment;
	private SearchTudouFragment searchfragment;
	
	/**
	 * The fragment now in the container. goGeneral replaces it, and onCreate re-reads it from the
	 * fragment manager after recreation.
	 */
	private Fragment curFragment;
	
	/**
	 * Of these codes, the handler below acts only on TAB_BACK.
	 */
	public static final int GO_CHANNEL = 1005, CHANGE_TITLE = 1006, TAB_BACK = 1007, GO_FAVORITE = 1008, GO_LOGIN = 1009;

	public static final int TAG_NET = 2, TAG_3G = 3;
	
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean sPageStillExist = false;
	
	/**
	 * Codes 0 to 8 open a page or a channel, 9 toggles the channel menu, and TAB_BACK restores the
	 * previous tab. The codes arrive from the tab widget, onClick, goWay and tabBack.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This closes the menu and drops its highlight for every page switch, so a fixed tab
			// never shows a stale menu selection. Code 9 skips it so it can toggle the menu
			// instead.
			if (msg.what != 9) { // 如果不是点击固定tab
				mMenuLayout.setVisibility(View.GONE);
				setChannelListUnSelected();
			}

			switch (msg.what) {
			case 0: // 从其他的切到首页
				// updateBackground runs after the switch so the container turns black once a
				// fragment is in place. The channel cases skip it.
				goHome();
				updateBackground();
				break;
			case 1: //  从其他切到电视剧
				goChannel("30", "电视剧");
				break;
			case 2: // 从其他页面切到搜索框
				goSearch();
				updateBackground();
				break;
			case 3: // 从其他页面切到下载页面
				// cacheTab defaults to 1 and is passed to CacheActivity as the selectTab extra.
				goDownload(cacheTab);
				updateBackground();
				break;
			case 4://切到我的土豆
				goMyTudou();
				updateBackground();
				break;
			case 5:
				goChannel("22", "电影");
				break;
			case 6:
				goChannel("31", "综艺");
				break;
			case 7:
				goChannel("9", "动漫");
				break;
			case 8:
				goChannel("14", "音乐");
				break;
				
			case 9:
				if (mMenuLayout.getVisibility() == View.GONE) {
					mMenuLayout.setVisibility(View.VISIBLE);
				} else {
					mMenuLayout.setVisibility(View.GONE);
				}
				break;
				
			case TAB_BACK:
				// Skipped when the tab widget was not found in the layout.
				if(mTudouTab != null)
				mTudouTab.backOldSelect();
				break;
				
			default:
				break;
			}
		}

	};
	
	/**
	 * Selects tab 0 first, then posts code 0, so the fragment switch happens on a later pass of
	 * the message loop.
	 */
	public void goHomeAuto() {
		mTudouTab.selectTab(0);
		handler.sendEmptyMessage(0);
	}
	
	public void goHome() {
		if(homeFragment1 == null)
			homeFragment1 = new HomeFragment();
		goGeneral(homeFragment1);
	}


	private Initial initial;

	/**
	 * goWay is passed as the "TAG" extra. uploadButtonClick forwards its own tag here.
	 */
	public void goLogin(int goWay) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("TAG", goWay);
		Youku.startActivity(this, intent);
	}

	/**
	 * The extras carried are selectTab and iscall. The empty Bundle merged after them adds no
	 * keys.
	 */
	public void goDownload(int tab) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		mIntent.putExtra("selectTab", tab);
		mIntent.putExtra("iscall", true);
		mIntent.putExtras(bundle);
		mIntent.setClass(HomeActivity.this, CacheActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Launches the personal page activity with target_id 0 in its extras.
	 */
	public void goMyTudou() {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("target_id", 0);
		mIntent.putExtras(bundle);
		mIntent.setClass(HomeActivity.this, MytudouActivity.class);
		startActivity(mIntent);
	}

	public void goSearch() {
		if(searchfragment == null)
			searchfragment = new SearchTudouFragment();
		goGeneral(searchfragment);
	}

	/**
	 * Does nothing when the fragment is already resumed, so repeated taps don't re-commit it.
	 * Otherwise clearFragment nulls the cached field for the outgoing fragment's class, so the
	 * next visit builds a fresh instance. Example: from home, goSearch nulls homeFragment1, and a
	 * later goHome creates a new HomeFragment.
	 */
	private void goGeneral(YoukuFragment aFragment) {
		if (!aFragment.isResumed()) {
			clearFragment(curFragment);
			Youku.goFragment(getSupportFragmentManager().beginTransaction(), R.id.homefragment ,aFragment);
			curFragment = aFragment;
		}
	}

	/**
	 * Has no effect until goGeneral has set curFragment.
	 */
	private void updateBackground() {
		if (curFragment != null) {
			findViewById(R.id.homefragment).setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * An empty or null cid only shows a tip. If the channel fragment is already current, it is
	 * just retargeted with setCid. Otherwise it is shown, and setCid runs only when a new instance
	 * is created; an existing one that is not current is shown again without setCid.
	 */
	public void goChannel(String cid,String titleDefault) {
		if(TextUtils.isEmpty(cid)){
			Util.showTips(R.string.home_alert_no_id);
		}else if(curFragment != null && channelfragment != null && (curFragment.equals(channelfragment))){
			channelfragment.setCid(cid,titleDefault,this);
		}else{
			if(channelfragment == null){
				channelfragment = new ChannelFragment();
				goGeneral(channelfragment);
				// After the commit is queued, so the fragment's views exist before setCid's replies arrive.
				channelfragment.setCid(cid,titleDefault,this);
			}else{
				goGeneral(channelfragment);
			}
		}
	}
	/**
	 * Syncs the tab widget and menu highlight first, then looks up the display title by id,
	 * falling back to titleDefault.
	 */
	public void goChannelMore(String cid, String titleDefault) {
		onTabChange(cid);
		goChannel(cid,getChannelTitle(cid,titleDefault));
	}
	/**
	 * Maps the five fixed channel ids to the handler codes of their tabs, and any other id to 9,
	 * the menu code. Example: cid "22" gives tag 5 and clears the menu highlight, while an id
	 * outside the five gives tag 9 and is highlighted by setChannelListSelectedByCid.
	 */
	private void onTabChange(String cid){
		int tag=9;
		if ("30".equals(cid)) {
			tag=1;
		} else if ("22".equals(cid)) {
			tag=5;
		} else if ("31".equals(cid)) {
			tag=6;
		} else if ("9".equals(cid)) {
			tag=7;
		} else if ("14".equals(cid)) {
			tag=8;
		}
		mTudouTab.onTabChange(tag);

		if (tag == 9) { // 如果点击的是更多下面的频道
			setChannelListSelectedByCid(cid);
		} else {
			setChannelListUnSelected();
		}
	}
	public static String channelsdate = null;

	private ProgressDialog progressDialog = null;
	/**
	 * The temp file of the current download. The cancel button deletes it if it exists.
	 */
	private File apk = null;;
	/**
	 * Set by the cancel button and checked by the download loop on each pass before reading.
	 */
	private boolean isCancelDownload = false;

	private static final int UPDATE_DOWNLOAD_APK = 1;
	/**
	 * Percentage written by the download thread and read by updateHandler on the main thread.
	 */
	private int progress = 0;

	private int cacheTab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the exit-prompt branch of onKeyDown.
		mHandleBackButton = true;
		mActivity = this;
		sPageStillExist = true;

		OfflineStatistics offlineStatistics = new OfflineStatistics();
		offlineStatistics.sendVV();
		YoukuService.getService(IDownload.class).registerReceiver();

		// Must come before initView, whose setContentView would make a later feature request fail.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		initArray();
		initView();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w = dm.widthPixels;// 得到宽度
		int h = dm.heightPixels;
		float density = dm.density;
		int widthDpi = dm.densityDpi;
		Logger.d("my", "w = " + w + " h = " + h + " density =" + density
				+ " dpi =" + widthDpi);
		
		// 加载最初的fragment
		if (savedInstanceState != null) {
			// After recreation, this takes the fragment the manager restored into the container.
			// goWay below still commits a new HomeFragment.
			curFragment = getSupportFragmentManager().findFragmentById(R.id.homefragment);
		}

		readDatabase();

		initdata();

		Intent intent = getIntent();
		
		// When home_way is true, goWay also opens the cache screen, and the update check below is
		// skipped.
		boolean isGoCache = intent.getBooleanExtra("home_way", false);
		
		goWay(isGoCache);
		if (!isGoCache)
		{
			Bundle bundle = intent.getExtras();
	
			if (bundle != null) {
				initial = (Initial) bundle
						.getSerializable(Initial.class.getName());
				// Type 3 forces an update and type 2 offers one. Any other type, or no update
				// info, shows no dialog.
				if ((initial != null) && (initial.update != null)) {
					// 强制更新
					int updateType = initial.update.type;
					if (updateType == FORCE_UPDATE) {
						showForceUpdateDialog();
					}
					// 提示更新
					else if (updateType == OPTIONAL_UPDATE) {
						dialog();
					}
				}
			}
		}
	}

	private void initArray() {
		channelArray = getResources().getStringArray(R.array.channel_array);
		channelIdArray = getResources().getStringArray(R.array.channel_id);
		channelArray1 = getResources().getStringArray(R.array.channel_array1);
		channelIdArray1 = getResources().getStringArray(R.array.channel_id1);
	}

	/**
	 * Both branches build and show a fresh HomeFragment. The cache branch also posts code 3, so
	 * CacheActivity opens after the current message work finishes.
	 */
	public void goWay(boolean isGoCache)
	{
		if (isGoCache) {
			homeFragment1 = new HomeFragment();
			goGeneral(homeFragment1);
			handler.sendEmptyMessage(3);
		}
		else
		{
			homeFragment1 = new HomeFragment();
		goGeneral(homeFragment1);
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the statics so no stale instance is reachable through them. It also nulls the
		// static homeChannels field.
		sPageStillExist = false;
		mActivity = null;
		Youku.homeChannels = null;
		
		super.onDestroy();
	}

	/**
	 * Called on every onResume. The "upload" extra is removed after the first handling, so later
	 * resumes don't repeat the auto-login. Both outcomes go to uploadButtonClick(3), which checks
	 * the login state itself.
	 */
	private void autoToUploadManager() {
		Intent intent = getIntent();
		String upload = intent.getStringExtra("upload");
		if (upload != null) {
			LoginFragment.autoLogin(new ILogin.ICallBack() {
				@Override
				public void onSuccess() {
					uploadButtonClick(3);
				}

				@Override
				public void onFailed(String mes) {
					uploadButtonClick(3);
				}
			});

			intent.removeExtra("upload");
		}
	}

	public void initView() {
		setContentView(R.layout.activity_home_tudou);

		mTudouTab = (TudouTab) findViewById(R.id.viewpagertab);
		mMenuLayout = (RelativeLayout) findViewById(R.id.channel_menu);
		
		// Consumes every touch on the overlay (returns true), hiding it if visible, so touches
		// never reach the views beneath it.
		mMenuLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mMenuLayout.getVisibility() == View.VISIBLE) {
					mMenuLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		ListView mChannelListView = (ListView) findViewById(R.id.channel_list);
		mChannelList = new ArrayList<ChannelNameBean>();
		for (int i = 0; i < channelArray1.length; i++) {
			ChannelNameBean bean = new ChannelNameBean();
			bean.channelName = channelArray1[i];
			bean.isSelected = false;
			mChannelList.add(bean);
		}
		mChannelAdapter = new ChannelListAdapter(this, mChannelList);

		mChannelListView.setAdapter(mChannelAdapter);

		mChannelListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// position indexes both arrays directly, which relies on them having the
						// same length as the list.
						String title = channelArray1[position];
						String id = channelIdArray1[position];
						setChannelListSelected(position);
						goChannel(id, title);
						mMenuLayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Flags only the bean at pos; a pos outside the range leaves every bean unselected. The
	 * adapter is then told to redraw.
	 */
	private void setChannelListSelected(int pos) {
		for (int i = 0; i < mChannelList.size(); i++) {
			ChannelNameBean bean = mChannelList.get(i);
			if (i == pos) {
				bean.isSelected = true;
			} else {
				bean.isSelected = false;
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	/**
	 * Indexes mChannelList with channelIdArray1's indices, so it requires the bean list to be at
	 * least as long as the id array.
	 */
	private void setChannelListSelectedByCid(String cid) {
		for (int i = 0; i < channelIdArray1.length; i++) {
			if (channelIdArray1[i].equals(cid)) {
				mChannelList.get(i).isSelected = true;
			} else {
				mChannelList.get(i).isSelected = false;
			}
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	private void setChannelListUnSelected() {
		for (int i = 0; i < mChannelList.size(); i++) {
			mChannelList.get(i).isSelected = false;
		}
		mChannelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d("my", "onConfigurationChanged");
	}

	private boolean mLoginHistoryKey = false;
	@Override
	protected void onResume() {
		// Restores the saved fragment once, then clears both the flag and the reference.
		if (mLoginHistoryKey) {
			mLoginHistoryKey = false;
			if (historyFragment != null) {
				goFragment(historyFragment);
				historyFragment = null;
			}
		}
		
		autoToUploadManager();
		
		super.onResume();
	}

	/**
	 * Open, read everything, close, all on the calling thread during onCreate.
	 */
	private void readDatabase() {
		SQLiteManagerTudou.openSQLite(this);
		SQLiteManagerTudou.readAllData();
		SQLiteManagerTudou.closeSQLite();
	}

	public void initdata() {
		if(mTudouTab != null)
			mTudouTab.setHandler(handler);
	}

	/**
	 * Always returns false.
	 */
	public static boolean isClosing()
	{
		return false;
	}
	
	/**
	 * Matches on exact class name, so a subclass of these fragments is not recognised. Other
	 * classes, such as UploadFragment, leave every field untouched.
	 */
	public void clearFragment(Fragment fragment)
	{
		if (fragment != null)
		{
			if (fragment.getClass().getName().equals(HomeFragment.class.getName()))
			{
				homeFragment1 = null;
			}
			else if (fragment.getClass().getName().equals(ChannelFragment.class.getName()))
			{
				channelfragment = null;
			}
			else if (fragment.getClass().getName().equals(CachePageFragment.class.getName()))
			{
				downloadfragment = null;
			}
			else if (fragment.getClass().getName().equals(MyTudouFragment.class.getName()))
			{
				mytudoufragment = null;
			}
			else if (fragment.getClass().getName().equals(SearchTudouFragment.class.getName()))
			{
				searchfragment = null;
			}
		}
	}
	
	/**
	 * Routes by exact class name. A ChannelFragment goes to the default channel in defaltcid and
	 * defaltitle. Upload, cache-page and login fragments lead nowhere, and MyTudouFragment starts
	 * an activity rather than showing a fragment.
	 */
	public void goFragment(Fragment fragment)
	{
		
		if (fragment.getClass().getName().equals(HomeFragment.class.getName()))
		{
			goHome();
		}
		else if (fragment.getClass().getName().equals(ChannelFragment.class.getName()))
		{
			goChannel(defaltcid,defaltitle);
		}
		else if (fragment.getClass().getName().equals(UploadFragment.class.getName()))
		{
		}
		else if (fragment.getClass().getName().equals(CachePageFragment.class.getName()))
		{
		}
		else if (fragment.getClass().getName().equals(MyTudouFragment.class.getName()))
		{
			goMyTudou();
		}
		else if (fragment.getClass().getName().equals(SearchTudouFragment.class.getName()))
		{
			goSearch();
		}
		else if (fragment.getClass().getName().equals(LoginFragment.class.getName()))
		{
			
		}
	}
	private String defaltcid="30";
	private String defaltitle="电视剧";
	/**
	 * Posts TAB_BACK instead of calling the tab widget directly, so the restore runs through the
	 * handler after the current work.
	 */
	public void tabBack() {
		handler.sendEmptyMessage(TAB_BACK);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		Logger.d(TAG, "keyCode -- " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				// On tab 2, when search is showing sub-page 1 or 2, back returns it to sub-page 0
				// instead of leaving.
				if(mTudouTab.getCurrentTab() == 2 && searchfragment != null){
				if(searchfragment.curfragment == 2 || searchfragment.curfragment == 1){
					SearchTudouFragment.sManageFragment(0,"",this);
					break;
				}
			}
			else if(mTudouTab.getCurrentTab() == 3 && downloadfragment != null){
				if(downloadfragment.curTab == 0){
					if(downloadfragment.adapter != null){
						if(downloadfragment.adapter.fragment_downloading != null){
							if(downloadfragment.adapter.fragment_downloading.getEditable()){
								downloadfragment.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_EDIT);
								downloadfragment.adapter.fragment_downloading.setEditable(false);
								break;
							}
						}
					}
				}else if(downloadfragment.curTab == 1){
					if(downloadfragment.adapter != null){
						if(downloadfragment.adapter.fragment_downloaded != null){
							if(downloadfragment.adapter.fragment_downloaded.getEditable()){
								downloadfragment.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_EDIT);
								downloadfragment.adapter.fragment_downloaded.setEditable(false);
								break;
							}
						}
					}
				}
			}
			if (mGoRegist) {
				mGoRegist = false;
				result = super.onKeyDown(keyCode, event);
				break;
			}
			if (mHandleBackButton) {
				// The final 0 is the tag handed back to alertPositive, so a confirm finishes this
				// activity and exits the app.
				Util.alertDelete(this, R.string.home_alert_exit,
						new IAlertPositive() {
							@Override
							public void alertPositive(int tag) {
								if (tag == 0) {
									finish();
									Youku.exit();
								}
							}
						}, 0);
				break;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		// The search key is consumed with no action.
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private void uploadButtonClick(final int tag) {
		final UserBean userBean = UserBean.getInstance();
		Logger.d("Login", "uploadButtonClick===" + tag);
		if (userBean.isLogin()) {

			Logger.d("Login", "goTarget");
			LoginFragment.goTarget(this, tag);
		} else {
			Logger.d("Login", "goLogin");
			goLogin(tag);
		}
	}

	@Override
	public void onClick(View v) { // 点击底部的导航栏
		switch (v.getId()) {
		case R.id.homeimg:
			handler.sendEmptyMessage(0);
			break;
			
		case R.id.uploadimg:
			handler.sendEmptyMessage(1);
			break;
			
		case R.id.downloadimg:
			handler.sendEmptyMessage(3);
			break;
			
		case R.id.searchimg:
			handler.sendEmptyMessage(2);
			break;
			
		case R.id.mytudouimg:
			Youku.goMytudou(mActivity);
			break;
		case R.id.moreimg:
			handler.sendEmptyMessage(2);
			break;
		case R.id.historyimg:
			Intent gohistory = new Intent();
			gohistory.setClass(this, PlayHistoryActivity.class);
			Youku.startActivity(this, gohistory);
			break;
		default:
			break;
		}
	}

	/**
	 * Compared against initial.update.type in onCreate.
	 */
	private static final int OPTIONAL_UPDATE = 2;
	private static final int FORCE_UPDATE = 3;

	/**
	 * 强制更新
	 */
	private void showForceUpdateDialog() {
		new AlertDialog.Builder(HomeActivity.this)
				.setTitle(R.string.init_can_update)
				.setMessage(
						String.valueOf(initial.update.version) + "\n"
								+ initial.update.desc)
				.setCancelable(false)
				.setPositiveButton(R.string.init_update_now,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog(false);
							}
						})

				.setNegativeButton(getString(R.string.exit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								Youku.exit();
							}
						}).show();
	}

	/**
	 * 选择更新
	 */
	private void dialog() {
		new AlertDialog.Builder(HomeActivity.this)
				.setTitle(R.string.init_can_update)
				.setMessage(
						String.valueOf(initial.update.version) + "\n"
								+ initial.update.desc)
				.setCancelable(false)
				.setPositiveButton(R.string.init_update_now,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								progressDialog(true);
							}
						})

				.setNegativeButton(getString(R.string.init_update_nexttime),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 显示下载进度对话框并开始下载安装包
	 */
	private void progressDialog(boolean cancelAble) {
		progressDialog = new ProgressDialog(HomeActivity.this);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(getString(R.string.init_dowloading));
		try {
			progressDialog.setMessage(String.valueOf(initial.update.version)
					+ "\n" + initial.update.desc);
		} catch (Exception ex) {
			Logger.e("ActivityWelcome.progressDialog()", ex);
		}

		new Thread() {
			public void run() {
				try {
					downloadApk(initial.update.download);
					// Runs once downloadApk returns, whether the download completed or was
					// cancelled.
					finish();
				} catch (IOException e) {
					Logger.e("downloadApk.run()", e);
					Util.showToast(getString(R.string.init_none_sdcard));
					finish();
				} catch (Exception e) {
					Logger.e("downloadApk.run()", e);
				}
			}
		}.start();

		// Only the optional path gets a cancel button. It sets the flag the loop polls, then
		// deletes the partial file.
		if (cancelAble) {
			progressDialog.setButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isCancelDownload = true;
							dialog.dismiss();
							if (apk != null && apk.exists()) {
								apk.delete();
							}
						}
					});
		}

		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Wipes and recreates the folder so only one package file is kept there, and names it uniquely
	 * with createTempFile.
	 */
	private void downloadApk(String uri) throws IOException {
		String APK_PATH = Environment.getExternalStorageDirectory().getPath()
				+ "/tudou/apkpath/";
		File youkuFolder = new File(APK_PATH);
		Util.deleteFile(youkuFolder);
		youkuFolder.mkdirs();

		apk = File.createTempFile("youku", ".apk", youkuFolder);
		apk.deleteOnExit();

		FileOutputStream fileOut = new FileOutputStream(apk);
		BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);

		URL url = new URL(uri);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();

		int downLoadFileSize = 0;
		// Held as a double so the division below is fractional. Example: 256000 of 512000 bytes
		// read gives (256000 / 512000.0) * 100 = 50.
		double fileSize = conn.getContentLength();
		InputStream inputStream = conn.getInputStream();
		byte[] buf = new byte[1024];

		while (!isCancelDownload) {
			int numread = inputStream.read(buf);
			downLoadFileSize += numread;

			// read returns -1 at end of stream. The buffer is then flushed, the activity finished
			// and the installer started before leaving the loop.
			if (numread <= 0) {
				bufferedOut.flush();
				finish();
				installApk();
				break;
			} else {
				progress = (int) ((downLoadFileSize / fileSize) * 100);
				// The value is posted to updateHandler so the dialog is only touched on the main
				// thread.
				Message msg = new Message();
				msg.what = UPDATE_DOWNLOAD_APK;
				updateHandler.sendMessage(msg);
			}

			bufferedOut.write(buf, 0, numread);
		}

		bufferedOut.close();
		fileOut.close();
	}

	/**
	 * Created with the activity, so it runs on the main thread. It reads the shared progress at
	 * handling time, so several queued messages may all show the latest value.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_DOWNLOAD_APK:
				progressDialog.setProgress(progress);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Hands the downloaded file to whatever handles the package-archive MIME type, in a new task.
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Linear search of channelIdArray that returns the name at the first matching index. Example:
	 * with no id equal to cid, channelTitle comes back unchanged.
	 */
	private String getChannelTitle(String cid,String channelTitle){
		String title=channelTitle;
		for(int i=0;i<channelIdArray.length;i++){
			if(channelIdArray[i].equals(cid)){
				title =  channelArray[i];
				break;
			}
		}
		return title;
	}
}
