package com.youku.phone;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.player.tools.F;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.device.IDevice;
import com.youku.service.tracker.ITracker;
import com.youku.statistics.OfflineStatistics;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.HomeChannel;
import com.youku.vo.Poster;
import com.youku.vo.UserBean;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 应用入口：启动时保存 Context、生成/读取 GUID、填充设备信息并恢复 Cookie 与登录状态；
 * 其余为全局状态、偏好设置（默认 SharedPreferences）与页面跳转的静态方法。
 */
public class Youku extends Application {

	private static final String TAG = "Youku";

	public static Context context;

	public static boolean isLogined = false;
	/**
	 * Device can decode high-definition streams; the init reply can switch it off.
	 */
	public static boolean isHighEnd = false;
	public static boolean isCloudSoftDecoderEnable = true;
	/**
	 * Maximum CPU frequency in kHz, 0 when unknown.
	 */
	public static double freq = 0;

	public static String GUID = "";
	public static String COOKIE = "";
	public static String User_Agent;
	public static String SESSION_ID = "";
	public static String userName;
	public static String loginAccount;
	public static String loginPassword;
	public static String versionName = "";

	public static int POSTER_IMAGE_COUNT = 0;
	public static ArrayList<Poster> poster = new ArrayList<Poster>();
	public static ArrayList<HomeChannel> homeChannels;
	public static Channel[] menuChannels;
	/**
	 * Where home banner pictures are cached.
	 */
	public static File DIRECTORY_PICTURES;

	/**
	 * Preference keys of the "use mobile data" switches, read as the same literals elsewhere.
	 */
	public static final String NO_WLAN_DOWNLOAD_FLG = "allowCache3G";
	public static final String NO_WLAN_UPLOAD_FLG = "allowONline3G";

	public static final int Channel_dianshiju = 30;
	public static final int Channel_dianying = 22;
	public static final int Channel_zongyi = 31;
	public static final int Channel_dongman = 9;

	public static NetState mCurrentNetState = NetState.NONE;
	public static NetState mHistoryNetState = NetState.NONE;

	public static enum Type {
		SHOWID, VIDEOID
	}

	public static enum FromType {
		Youku, Tudou
	}

	public static enum NetState {
		NONE, ThreeG, WiFi
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
		if (versionName == null) {
			versionName = "";
		}
		User_Agent = getPackageName() + ";" + versionName + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
		if (getPreference("guid").length() == 0) {
			savePreference("guid", Util.md5(UUID.randomUUID().toString()));
		}
		try {
			// fills DeviceInfo
			YoukuService.getService(IDevice.class).init();
		} catch (Exception e) {
			Logger.e(TAG, "Youku#onCreate() device info", e);
		}
		GUID = getPreference("guid");
		SESSION_ID = Util.md5(GUID + System.currentTimeMillis());

		COOKIE = getPreference("cookie");
		isLogined = getPreferenceBoolean("isLogined");
		userName = getPreference("userName");
		loginAccount = getPreference("loginAccount");
		loginPassword = getPreference("loginPassword");
		if (isLogined) {
			UserBean user = UserBean.getInstance();
			user.setEmail(loginAccount);
			user.setPassWord(loginPassword);
			user.setUserName(userName);
			user.setUserId(getPreference("uid"));
			user.setLogin(true);
		}

		File pictures = getExternalFilesDir("pictures");
		DIRECTORY_PICTURES = pictures != null ? pictures : new File(getFilesDir(), "pictures");
		DIRECTORY_PICTURES.mkdirs();

		freq = F.getCpuMaxFreq();
		isHighEnd = F.isHD2Supported();
		mCurrentNetState = getCurrentNetState();
		mHistoryNetState = mCurrentNetState;
		// uploads follow the network (pause off Wi-Fi unless allowed, resume on it)
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				UploadingFragment.noNetStateChange();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/******************** preferences (default SharedPreferences) ********************/

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * "" when the key is missing.
	 */
	public static String getPreference(String key) {
		return getPreference(key, "");
	}

	public static String getPreference(String key, String def) {
		return prefs().getString(key, def);
	}

	public static boolean getPreferenceBoolean(String key) {
		return getPreferenceBoolean(key, false);
	}

	public static boolean getPreferenceBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void savePreference(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void savePreference(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static boolean getNoWlanDownloadFlg() {
		return getPreferenceBoolean(NO_WLAN_DOWNLOAD_FLG, false);
	}

	public static void saveNoWlanDownloadFlg(boolean allow) {
		savePreference(NO_WLAN_DOWNLOAD_FLG, allow);
	}

	/**
	 * Format code for caching from the quality chosen on the cache tab (saved as its label under
	 * "Cache_Format"): 7 super, 5 standard, otherwise 1 high. Devices that are not high end get 1.
	 */
	public static int getDownloadFormat() {
		String label = getPreference("Cache_Format");
		if (!isHighEnd) {
			return 1;
		}
		if ("超清".equals(label)) {
			return 7;
		}
		if ("标清".equals(label)) {
			return 5;
		}
		return 1;
	}

	public static NetState getCurrentNetState() {
		if (!Util.hasInternet()) {
			return NetState.NONE;
		}
		return Util.isWifi() ? NetState.WiFi : NetState.ThreeG;
	}

	/******************** navigation ********************/

	public static void startActivity(Context ctx, Intent intent) {
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static void startActivityForResult(Context ctx, Intent intent, int requestCode) {
		if (ctx instanceof Activity) {
			((Activity) ctx).startActivityForResult(intent, requestCode);
		} else {
			startActivity(ctx, intent);
		}
	}

	public static void goFragment(FragmentTransaction transaction, int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment);
		transaction.commit();
	}

	/**
	 * Opens the detail page and player for a video (VIDEOID) or a show (SHOWID).
	 */
	public static void goDetailById(Context ctx, String id, Type type, String title) {
		startActivity(ctx, detailIntent(ctx, id, type, title));
	}

	/**
	 * Plays a cached video: the detail page gets a "local" play info for the video.
	 */
	public static void goLocalPlayer(Context ctx, String vid, String title) {
		Intent intent = detailIntent(ctx, vid, Type.VIDEOID, title);
		VideoUrlInfo info = new VideoUrlInfo();
		info.setVid(vid);
		info.setTitle(title);
		info.playType = "local";
		intent.putExtra("videoInfo", info);
		startActivity(ctx, intent);
	}

	/**
	 * Opens a show at the given episode ("video_stage" extra).
	 */
	public static void goPlayerWithvideoStage(Context ctx, String showid, String title, int stage) {
		Intent intent = detailIntent(ctx, showid, Type.SHOWID, title);
		intent.putExtra("video_stage", stage);
		startActivity(ctx, intent);
	}

	private static Intent detailIntent(Context ctx, String id, Type type, String title) {
		Intent intent = new Intent(ctx, NewDetailActivity.class);
		intent.putExtra("video_id", id);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		return intent;
	}

	public static void goMytudou(Activity activity) {
		Intent intent = new Intent(activity, MytudouActivity.class);
		intent.putExtra("target_id", 0);
		startActivity(activity, intent);
	}

	/**
	 * Opens the login screen with the "TAG" extra. With goMyCenter false the screen closes after a
	 * successful login, so the caller gets its requestCode result back.
	 */
	public static void Login(Context ctx, int tag, int requestCode, boolean goMyCenter) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("TAG", tag);
		if (!goMyCenter) {
			intent.putExtra("target_id", LoginFragment.GO_UPLOAD);
		}
		startActivityForResult(ctx, intent, requestCode);
	}

	public static void shareVideo(Context ctx, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (title == null ? "" : title + " ") + (url == null ? "" : url));
		startActivity(ctx, Intent.createChooser(intent, title));
	}

	/******************** services ********************/

	/**
	 * Queues a video for caching through the download service. lang null means the default
	 * language.
	 */
	public static void startCache(String vid, String title, String lang, FromType fromType, int format,
			IDownload.OnPreparedCallback callback) {
		IDownload download = YoukuService.getService(IDownload.class);
		download.addAndDownload(vid, title, format, lang, 0,
				fromType == FromType.Tudou ? "tudou" : "youku", callback);
	}

	/**
	 * GET with the login cookie; success sends what=901 with the reply text, failure what=900 with
	 * the reason.
	 */
	public static void connectNet(String url, final Handler handler) {
		IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
		request.request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				Message.obtain(handler, 901, manager.getDataString()).sendToTarget();
			}

			@Override
			public void onFailed(String message) {
				Message.obtain(handler, 900, message).sendToTarget();
			}
		});
	}

	/**
	 * Sends the play-begin report carried in the "VVBeginUrl" extra.
	 */
	public static void playerBegin(Intent intent) {
		sendVV(intent.getStringExtra("VVBeginUrl"));
	}

	/**
	 * Sends the play-end report carried in the "VVEndUrl" extra.
	 */
	public static void playerEnd(Intent intent) {
		sendVV(intent.getStringExtra("VVEndUrl"));
	}

	private static void sendVV(String query) {
		if (query == null) {
			return;
		}
		final String url = TudouURLContainer.getVVUrl(query);
		new HttpRequestManager().request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				Logger.d(TAG, "VV sent " + url);
			}

			@Override
			public void onFailed(String message) {
				Logger.e(TAG, "VV failed " + url + " " + message);
				OfflineStatistics.saveVV(url);
			}
		});
	}

	/**
	 * Leaving the app: the statistics session ends, uploads pause, running downloads are stopped and
	 * saved for the next start.
	 */
	public static void exit() {
		YoukuService.getService(ITracker.class).stopSession();
		UploadingFragment.exitPauseUploadingTask();
		IDownload download = YoukuService.getService(IDownload.class);
		if (download != null) {
			download.exit();
		}
	}
}
