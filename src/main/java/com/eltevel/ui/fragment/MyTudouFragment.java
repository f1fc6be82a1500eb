/*
 * Shows the user's personal page: a title bar with a back button and, when logged in, a logout
 * action; an avatar and nickname; a "last watched" row that reopens the newest history entry; and
 * a five-item grid leading to settings, cache, history, favorites and uploads. Each onResume
 * rebuilds the title and views from the static login flag. It then either starts two network
 * requests (user info and play history) or reads local data. Request callbacks never touch views;
 * they store results in fields and send message codes to the handler, which updates the UI.
 * onDestroy clears the handler, so callbacks that arrive afterwards are dropped.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MoreActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManager;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.image.ImageCallback;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.phone.Youku;
import com.youku.phone.Youku.Type;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.ui.YoukuFragment;
import com.youku.util.IAlertPositive;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.vo.ImageInfo;
import com.youku.vo.Page;
import com.youku.vo.UserBean;
import com.youku.vo.UserInfo;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTudouFragment extends YoukuFragment implements OnClickListener{
	
	/**
	 * Local play history read by initData from the SQLite store.
	 */
	private ArrayList<HistoryVideo> videoInfos;
	
	/**
	 * Static, so it is shared by every instance; set when the upload screen is opened so that the
	 * next onResume skips rebuilding the page once and clears the flag.
	 */
	public static boolean isUploadClick = false;
	/*** 退出登录 **/
	private static final int LONGINOUT = 4000;
	
	/**
	 * Message codes from 4000 upward are used as Message.what values for the handler below; the
	 * target constants further down are inputs to manageFragement instead.
	 */
	private static final int LONGIN = 4001;
	
	/***获得用户信息成功***/
	private static final int GETUSERINFO_SUCESS = 4002;
	
	/***获得用户信息失败***/
	private static final int GETUSERINFO_FAIL = 4003;
	
	/**
	 * Public codes, exposed to other classes; inside this class only UPDATABACKGROUND is handled,
	 * by the handler.
	 */
	public static final int requestCode =4004;
	
	/***跳转到MORE界面*/
	private static final int GO_MOREACTIVITY = 4006;
	
	public static final int UPDATABACKGROUND =4005; 
	
	/***获得上一次播放记录成功*/
	private static final int GETLASTVIDEO_SUCESS = 4010;
	
	/***获得上一次播放记录失败*/
	private static final int GETLASTVIDEO_FAIL = 4011;
	
	/**
	 * Intent extra key set to true when the play history screen is opened from the grid.
	 */
	public static final String IS_FROM_MY_TUDOU = "is from my tudou";
	
	/***我去注册****/
	public static final int targetRegist = 2;
	
	/***我要登录****/
	public static final int targetLogin = 1;
	
	/***
	 * 我的土豆
	 * */
	public static final int targetMyTudou = 0;
	
	/***设置*/
	public static final int targetSetup = 3;
	
	/***查看缓存****/
	public static final int targetCache = 4;
	
	/***查看收藏***/
	public static final int targetFavorite = 5;
	
	/***查看上传****/
	public static final int targetUpload = 6;
	/**播放历史**/
	public static final int targetHistory = 7;
	
	private View mytudou;
	private TextView user_hello;
	private GridView myTudouGrid;
	private ImageView userimg;
	private TextView username;
	private Button btn_login;
	private Button btn_regist;
	private TextView user_last_look;
	private TextView my_tudou_play_text;
	private ImageView my_tudou_play_button;
	private View my_tudou_layout_play;
	private String lastVideoName;
	/**
	 * Newest history entry, used by the play row's click listener; it keeps its previous value
	 * when a later history response is empty, but the row is hidden then.
	 */
	private HistoryVideo mPlayedVideo;
	private UserInfo userinfo;
	/**
	 * Created once in onCreateView and cleared and refilled by each play history response.
	 */
	private ArrayList<HistoryVideo> mPlayedVideosList;
	/**
	 * Default shared preferences, written by the logout dialog.
	 */
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the layout and creates the preferences and history list once; view lookups happen
	 * later, in initView on every resume, so the fields stay valid across resumes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mytudou = inflater.inflate(R.layout.fragment_mytudou_land, container,
				false);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mPlayedVideosList =new ArrayList<HistoryVideo>();
		return mytudou;
	}

	/***
	 * 初始化界面
	 * */
	private void initView(final View v) {
		// Views are looked up again on each resume and their listeners re-set, so state from a
		// previous resume is overwritten rather than kept.
		username = (TextView) v.findViewById(R.id.user_name);
		userimg = (ImageView) v.findViewById(R.id.user_img);
		user_hello = (TextView) v.findViewById(R.id.user_hello);
		user_last_look = (TextView) v.findViewById(R.id.user_last_look);
		
		my_tudou_play_text = (TextView) v.findViewById(R.id.my_tudou_play_text);
		my_tudou_play_button = (ImageView) v.findViewById(R.id.my_tudou_play_button);
		my_tudou_layout_play =  v.findViewById(R.id.my_tudou_layout_play);
		
		myTudouGrid = (GridView) v.findViewById(R.id.grid_mytudou);
		myTudouGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initItemView();
		btn_login = (Button) v.findViewById(R.id.btn_login);
		btn_regist = (Button) v.findViewById(R.id.btn_regist);
		
		// Logged in, only the name is shown here; the greeting and last-watched row stay as they
		// are until the handler's user info and history messages arrive.
		if (Youku.isLogined) {
			btn_login.setVisibility(View.GONE);
			btn_regist.setVisibility(View.GONE);
			username.setVisibility(View.VISIBLE);
		} else {
			username.setVisibility(View.GONE);
			userimg.setImageResource(R.drawable.smiling_face);
			userimg.setPadding(0, 0, 0, 0);
			btn_login.setVisibility(View.VISIBLE);
			btn_regist.setVisibility(View.VISIBLE);
			user_hello.setVisibility(View.INVISIBLE);
			user_last_look.setVisibility(View.INVISIBLE);
			my_tudou_play_text.setVisibility(View.INVISIBLE);
			my_tudou_play_button.setVisibility(View.INVISIBLE);
			my_tudou_layout_play.setVisibility(View.INVISIBLE);
		}
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}

	/**
	 * Builds the five grid entries in a fixed order: settings, cache, history, favorites, upload.
	 * ItemClickListener switches on these positions, so adding or reordering entries here requires
	 * the same change there.
	 */
	private void initItemView() {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.set_up_ic);
		map1.put("ItemText", getString(R.string.more_title));
		lstImageItem.add(map1);

		map2.put("ItemImage", R.drawable.cache_ic);
		map2.put("ItemText", getString(R.string.detail_cache));
		lstImageItem.add(map2);

		map3.put("ItemImage", R.drawable.history_ic);
		map3.put("ItemText", getString(R.string.my_spase_history));
		lstImageItem.add(map3);

		map4.put("ItemImage", R.drawable.collect_ic);
		map4.put("ItemText", getString(R.string.detail_favorite));
		lstImageItem.add(map4);

		map5.put("ItemImage", R.drawable.upload_ic);
		map5.put("ItemText", getString(R.string.my_spase_upload));
		lstImageItem.add(map5);

		SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
				lstImageItem, // 数据来源
				R.layout.item_fragement_mytudou,
				new String[] { "ItemImage", "ItemText" },
				// 动态数组与ImageItem对应的子项
				new int[] { R.id.img_item_mytudou,
						R.id.tv_item_mytudou });
		// 添加并且显示
		myTudouGrid.setAdapter(saImageItems);
		// 添加消息处理
		myTudouGrid.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Starts two independent requests whose callbacks may finish in either order; each result is
	 * stored in a field and reported to the handler, which updates only its own part of the UI.
	 */
	private void getUserInfo() {
		// Shows the loading indicator if it is not showing; if one is already showing, it is
		// dismissed instead.
		if (!YoukuLoading.isShowing()) {
			YoukuLoading.show(getActivity(), 2);
		} else {
			YoukuLoading.dismiss();
		}
		
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
				true);
		HttpIntent httpIntent = new HttpIntent(
				TudouURLContainer.getUserInfo(), true);
		httpRequest.request(httpIntent,
				new IHttpRequestCallBack() {

					@Override
					public void onSuccess(
							HttpRequestManager httpRequestManager) {
						String str = httpRequestManager.getDataString();
						ParseJson parsejson = new ParseJson(str);
						userinfo = parsejson.parseTudouUserInfo();
						// The handler is null once onDestroy has run, so a response arriving after
						// the fragment is destroyed is dropped.
						if(handler!=null){
						handler.sendEmptyMessage(GETUSERINFO_SUCESS);
						}
					}

					@Override
					public void onFailed(String failReason) {
						if(handler!=null){
						handler.sendEmptyMessage(GETUSERINFO_FAIL);
						}
					}

				});
		
		final IHttpRequest historyHttpRequest = YoukuService.getService(IHttpRequest.class,
				true);
		HttpIntent historyHttpIntent = new HttpIntent(
				TudouURLContainer.getPlayHistoryUrl(), true);
		historyHttpRequest.request(historyHttpIntent,
				new IHttpRequestCallBack() {

					@Override
					public void onSuccess(
							HttpRequestManager httpRequestManager) {
						// Reset before parsing so that an empty history leaves lastVideoName empty
						// and the handler hides the play row rather than showing an old title.
						lastVideoName = "";
						mPlayedVideosList.clear();
						HistoryVideoResult historyVedio = new HistoryVideoResult();
						HistoryVideoResult historyVedio1 = (HistoryVideoResult) httpRequestManager
								.parse(historyVedio);
						ArrayList<HistoryVideo> data = historyVedio1.multiPageResult.results;
						// Example: three results fill the list, and entry 0 becomes both
						// lastVideoName and mPlayedVideo; zero or null results leave the list
						// empty.
						if (data != null && data.size() != 0) {
							mPlayedVideosList.addAll(data);
						}

						if (mPlayedVideosList == null
								|| mPlayedVideosList.size() == 0) {
						}else {
							lastVideoName = mPlayedVideosList.get(0).title;
							mPlayedVideo =mPlayedVideosList.get(0);
						}
						if(handler!=null){
							handler.sendEmptyMessage(GETLASTVIDEO_SUCESS);
							}
					}

					@Override
					public void onFailed(String failReason) {
						if(handler!=null){
						handler.sendEmptyMessage(GETLASTVIDEO_FAIL);
						}
					}

				});
	}
	
	
	/**
	 * Rebuilds the page on each resume except the first one after the upload screen was opened,
	 * where it only clears isUploadClick.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isUploadClick){
			isUploadClick = false;
		}else {
		initTitle();
		initView(mytudou);
		// Logged in, data comes from the network; logged out, initData reads local history and
		// downloads instead.
		if (Youku.isLogined) {
			getUserInfo();
		} else {
			initData();
		}
		if(getActivity()!=null){
		// Compares exact class names, so only a host whose class is exactly HomeActivity gets its
		// tab bar shown; a subclass would not match.
		if(getActivity().getClass().getName().equals(HomeActivity.class.getName())){
			HomeActivity home = (HomeActivity)getActivity();
			if(home.mTudouTab!=null){
			home.mTudouTab.setVisibility(View.VISIBLE);
			}
		}
		}
		}
	}
	
	

	@Override
	public void onPause() {
		super.onPause();
		Logger.d("test1", "fragment onPause");
	}

	/**
	 * Dismisses a loading indicator still up from getUserInfo and clears the handler so late
	 * network callbacks are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (YoukuLoading.isShowing()) {
			YoukuLoading.dismiss();
		}
		handler = null;
		Logger.d("test1", "fragment onDestroy");
	}

	/**
	 * The right-hand logout area is shown only when logged in; tapping it opens the confirmation
	 * dialog.
	 */
	private void initTitle() {
		TextView tv_title = (TextView) mytudou
				.findViewById(R.id.title_text);
		tv_title.setText(getString(R.string.my_tudou));
		tv_title.setVisibility(View.VISIBLE);
		
		ImageView image_close = (ImageView) mytudou.findViewById(R.id.title_left_img);
		image_close.setImageResource(R.drawable.return_ic);
		image_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		image_close.setVisibility(View.VISIBLE);
		
		LinearLayout right_layout = (LinearLayout) mytudou.findViewById(R.id.right_layout);
		
		ImageView image_logout = (ImageView) mytudou.findViewById(R.id.title_right_img);
		image_logout.setImageResource(R.drawable.cancel_ic);
		TextView tv_logout = (TextView) mytudou.findViewById(R.id.title_right_text);
		tv_logout.setText(getString(R.string.user_logout));
		if(Youku.isLogined){
			image_logout.setVisibility(View.VISIBLE);
			tv_logout.setVisibility(View.VISIBLE);
			right_layout.setVisibility(View.VISIBLE);
		}else {
			image_logout.setVisibility(View.GONE);
			tv_logout.setVisibility(View.GONE);
			right_layout.setVisibility(View.GONE);
		}
		right_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogoutDialog();
			}
		});
	
	}
	
	
	
	/**
	 * Does nothing when logged out. On confirm it writes isLogined false and isLogout true to
	 * preferences with a synchronous commit, logs out through the login service, and calls
	 * onResume directly so the page is rebuilt from the current login flag.
	 */
	private void userLogoutDialog() {
		if(Youku.isLogined){
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		ab.setPositiveButton(getString(R.string.i_am_sure_to_logout),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Editor edit = sp.edit();
						edit.putBoolean("isLogined", false);
						edit.putBoolean("isLogout", true);
						edit.commit();
						ILogin ilogin = YoukuService.getService(ILogin.class);
						ilogin.logout();
						dialog.dismiss();
						onResume();
					}
				});
		ab.setNegativeButton(getString(R.string.i_want_to_turn_back),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.setMessage(getString(R.string.are_you_sure_to_logout));
		ab.show();
		}
	}
	

	/**
	 * Both save methods store an image path under the current user's name; this one first resolves
	 * a content URI to a file path, which may be null.
	 */
	public void saveBackGroundToUri(Uri uri) {
		ImageInfo.setSelectImage(getPathFromUri(uri), UserBean.getInstance()
				.getUserName());
	}

	public void saveBackGroundToPath(String path) {
		ImageInfo.setSelectImage(path, UserBean.getInstance().getUserName());

	}

	/**
	 * Queries the MediaStore DATA column for the URI and returns the first row's value; it returns
	 * null when the query yields no cursor or no rows, and closes the cursor in every case where
	 * one was returned.
	 */
	public String getPathFromUri(Uri uri) {
		String picturePath = null;
		ContentResolver cr = getActivity().getContentResolver();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = cr.query(uri, filePathColumn, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// 获取指定列的索引
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return picturePath;
	}

	private void setUserBackGround() {
	}

	/**
	 * Runs on the handler after the user info request succeeds; the getActivity check skips all
	 * view updates once the fragment is detached.
	 */
	private void onGetUserInfo() {
		if(getActivity()!=null){
		if (YoukuLoading.isShowing()) {
			YoukuLoading.dismiss();
		}
		username.setText(userinfo.nickname);
		// A placeholder with no padding is shown first; it is replaced only if the avatar image
		// loads.
		userimg.setImageResource(R.drawable.no_user_bg);
		userimg.setPadding(0, 0, 0, 0);
		getImageWorker().loadImage(userinfo.userpicurl, userimg, new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (getActivity()!=null) {
					if (bitmap != null) {
						userimg.setImageBitmap(toRoundBitmap(bitmap));
						// A loaded avatar is cropped to a circle and padded by a dimension
						// resource; the greeting is shown only in this case, so a failed load
						// leaves it hidden.
						int paddingpx = (int) getResources().getDimension(R.dimen.mytudou_space_img_user_img);
						userimg.setPadding(paddingpx, paddingpx, paddingpx, paddingpx);
						user_hello.setVisibility(View.VISIBLE);
					} else {
						userimg.setImageResource(R.drawable.no_user_bg);
						userimg.setPadding(0, 0, 0, 0);
					}
				}
			}
		});
		getDownloadList();
		}
	}
	
	
	/**
	 * Crops the largest centered square from the bitmap and masks it to a circle. Example: 100x60
	 * gives roundPx 30 and clip 20, so src is (20,0,80,60) and dst is (0,0,60,60) in a 60x60
	 * output. For 60x100, src is (0,0,60,60), which is the top square, not the center.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) { 
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		if (width <= height) {
			// Integer division happens before the float conversion, so an odd side such as 61
			// gives a radius of 30.
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		
		Bitmap output = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
 
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
 
		paint.setAntiAlias(true);
 
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
 
		// A rounded rectangle whose corner radius is half its side is a full disk; its gray color
		// matters only as coverage for the next step.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
 
		// SRC_IN keeps the bitmap's pixels only where the disk was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
 
		return output;
	}

	/**
	 * Logged in, the user confirms first and LONGINOUT is sent; otherwise LONGIN is sent at once.
	 */
	private void showLoginOut() {
		if (Youku.isLogined) {
			Util.alertDelete(getBaseActivity(), "退出登录", new IAlertPositive() {
				@Override
				public void alertPositive(int tag) {
					handler.sendEmptyMessage(LONGINOUT);
				}
			}, 0);

		} else {
			handler.sendEmptyMessage(LONGIN);
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; network callbacks go through it so that all view changes run on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 901:
				String str = (String) msg.obj;
				break;
			// Casts the host to MytudouActivity; under any other host this throws
			// ClassCastException.
			case LONGINOUT:
				setRightText("");
				ILogin ilogin  = YoukuService.getService(ILogin.class);
				ilogin.logout();
				((MytudouActivity)getActivity()).onLoginOut();
		
				break;
			case LONGIN:
				setRightText("注销");
				break;

			case GETUSERINFO_SUCESS:
				onGetUserInfo();
				break;

			case GETUSERINFO_FAIL:
				// The failure tip is shown only while the fragment is resumed, but the loading
				// indicator is dismissed in every case.
				if (isResumed()) {
					Util.showTips(getString(R.string.failed_to_load));
				}
				YoukuLoading.dismiss();
				break;
			case UPDATABACKGROUND:
				setUserBackGround();
				break;
			case GETLASTVIDEO_SUCESS:
				if (getActivity()!=null) {
					// An empty lastVideoName means the history was empty, failed to parse a title,
					// or was reset; the play row is then hidden and made unclickable.
					if (!TextUtils.isEmpty(lastVideoName)) {
						StringBuilder sb = new StringBuilder();
						sb.append(getString(R.string.my_spase_last_look)).append(lastVideoName).append(getString(R.string.my_spase_last_look_continue));
						user_last_look.setText(sb);
						user_last_look.setVisibility(View.VISIBLE);
						

						my_tudou_play_text.setVisibility(View.VISIBLE);
						my_tudou_play_button.setVisibility(View.VISIBLE);
						my_tudou_layout_play.setVisibility(View.VISIBLE);
						my_tudou_layout_play.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							   // Play types 0 and 1 both open the details page by item code; type
							   // 2 opens the player with show id and stage; any other value does
							   // nothing.
							   int playType = mPlayedVideo.getPlaytype();
							   switch (playType) {
							   	case 0:
									Youku.goDetailById(getActivity(), mPlayedVideo.itemCode, Type.VIDEOID, mPlayedVideo.title);
									break;
								case 1:
									Youku.goDetailById(getActivity(), mPlayedVideo.itemCode, Type.VIDEOID, mPlayedVideo.title);		
									break;
								case 2:
									Youku.goPlayerWithvideoStage(getActivity(), mPlayedVideo.showid, mPlayedVideo.title, mPlayedVideo.stage);
									
									break;
	
								default:
									break;
								}
							}
						});
					} else {
						user_last_look.setVisibility(View.INVISIBLE);
						my_tudou_play_text.setVisibility(View.INVISIBLE);
						my_tudou_play_button.setVisibility(View.INVISIBLE);
						my_tudou_layout_play.setVisibility(View.INVISIBLE);
						my_tudou_layout_play.setClickable(false);
					}	
				}
				break;
			case GETLASTVIDEO_FAIL:
				YoukuLoading.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Logged-out path from onResume; the upload list and favorites are read only if the login flag
	 * is set.
	 */
	private void initData() {
		videoInfos = HistoryVideo.parseLocalPlayHistory(SQLiteManager
				.getLocalPlayHistory());
		videoInfos.size();
		if (Youku.isLogined) {
			getUploadedList();
			SQLiteManagerTudou.getFavoriteInfo().size();
		}
		getDownloadList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			manageFragement(targetLogin);
			break;
		case R.id.btn_regist:
			manageFragement(targetRegist);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each handled target replaces the container R.id.topland and is added to the back stack under
	 * this fragment's tag, so Back returns here. Other targets fall to default and do nothing.
	 */
	private void manageFragement(int targetFragement) {
		Fragment fragment;
		switch (targetFragement) {
		case targetLogin:
			fragment = LoginFragment.instantiate(getActivity(),
					LoginFragment.class.getName(), null);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.topland, fragment).addToBackStack(getTag())
					.commit();
			break;

		case targetRegist:
			fragment = RegistFragment.instantiate(getActivity(),
					RegistFragment.class.getName(), null);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.topland, fragment).addToBackStack(getTag())
					.commit();
			break;

		case targetSetup:
			fragment = MoreFragment.instantiate(getActivity(),
					MoreFragment.class.getName(), null);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.topland, fragment).addToBackStack(getTag())
					.commit();
			break;

		case targetCache:
			fragment = CachePageFragment.instantiate(getActivity(),
					CachePageFragment.class.getName(), null);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.topland, fragment).addToBackStack(getTag())
					.commit();
			break;
		// Logged in, this opens MoreFragment; logged out, it starts the login activity with a
		// targetActivity extra.
		case targetHistory:
			if (Youku.isLogined) {
				fragment = MoreFragment.instantiate(getActivity(),
						MoreFragment.class.getName(), null);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.topland, fragment)
						.addToBackStack(getTag()).commit();
			} else {
				Intent goLogin = new Intent();
				goLogin.setClass(getActivity(), LoginActivity.class);
				goLogin.putExtra("targetActivity","UploadedFragment");
				Youku.startActivity(getActivity(), goLogin);
			}
			break;
		default:
			break;
		}
	}

	private void getUploadedList() {
		// Passes the handler so the response is delivered as a message to it.
		Youku.connectNet(TudouURLContainer.getUploadedUrl(UserBean.getInstance().getEmail(), new Page()), handler);
	}
	
	/**
	 * Posts the download list query to the handler's queue, so it runs after the current message
	 * on that thread; nothing is posted once the handler is cleared.
	 */
	private void getDownloadList() {
		if(handler!=null){
		handler.post(new Runnable() {
			@Override
			public void run() {
				IDownload idownload = YoukuService.getService(IDownload.class);
				idownload.getDownloadedList().size();
			}
		});
		}
	}
	
	/**
	 * Switches on the grid position, which must match the order of entries built in initItemView.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {// 跟布局选择的位置
			case 0:// 设置
				manageFragement(targetSetup);
				break;
			case 1:
				Intent goCache = new Intent();
				goCache.setClass(getActivity(), CacheActivity.class);
				// These extras tell the cache screen where it was opened from.
				goCache.putExtra("fromActivity", "MyTudou");
				goCache.putExtra("iscall", true);
				Youku.startActivity(getActivity(), goCache);
				break;
			case 2:
				Intent gohistory = new Intent();
				gohistory.putExtra(IS_FROM_MY_TUDOU, true);
				gohistory.setClass(getActivity(), PlayHistoryActivity.class);
				Youku.startActivity(getActivity(), gohistory);
				break;
			case 3:// 收藏
				if (Youku.isLogined) {
					Intent gofav = new Intent();
					gofav.setClass(getActivity(), MyFavoriteActivity.class);
					Youku.startActivity(getActivity(), gofav);
				} else {
					Intent goLogin = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("targetActivity","com.eltevel.ui.activity.MyFavoriteActivity");
					bundle.putInt("target_id",1);
					goLogin.setClass(getActivity(), LoginActivity.class);
					goLogin.putExtras(bundle);
					Youku.startActivity(getActivity(), goLogin);
				}
				break;
			case 4:
				if (Youku.isLogined) {
					// Set before leaving so that the next onResume skips rebuilding the page once.
					isUploadClick = true;
					Intent intent = new Intent();
					intent.setClass(getActivity(), UploadManagerActivity.class);
					Youku.startActivity(getActivity(), intent);
				}else {
					Bundle bd = new Bundle();
					bd.putString("targetActivity", "com.eltevel.ui.activity.UploadManagerActivity");
					bd.putInt("target_id", 1);
					Intent goLogin = new Intent();
					goLogin.setClass(getActivity(), LoginActivity.class);
					goLogin.putExtras(bd);
					Youku.startActivity(getActivity(), goLogin);
				}
				break;
			}

		}

	}
	
	/**
	 * Opens MoreActivity when attached to a view.
	 */
	private OnClickListener onclicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			 Intent intent  = new Intent();
			 intent.setClass(getActivity(), MoreActivity.class);
			 Youku.startActivity(getActivity(),intent);
		}
	};

}
