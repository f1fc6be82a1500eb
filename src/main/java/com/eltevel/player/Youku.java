/*
 * Holds app-wide static state and builds the request URLs the player sends to the wireless API.
 * setContext must run first: it reads saved login fields and the pid from default shared
 * preferences, gathers app version, SIM operator and network type, then freezes them into the
 * statistic suffix that every URL builder appends. Profile.from picks the builders: 0 gives the
 * ipad2_2 layout paths with getPadPid, any other value gives phone2_1 with getPhonePid. The static
 * fields are shared by every caller, and a later setContext overwrites them all.
 */
package com.eltevel.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.tools.F;
import com.youku.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Youku {

	/**
	 * Sent as audiolang=1 by every play URL builder.
	 */
	public static final int audiolang = 1;
	public static boolean isPad;
	public static String YOUKU_WIRELESS_DOMAIN = "http://api.3g.youku.com/openapi-wireless/";
	public static String YOUKU_WIRELESS_LAYOUT_DOMAIN = "http://api.3g.youku.com/layout/";
	public static String Wireless_pid = "YOUR_WIRELESS_PID";
	/**
	 * Stays null until setContext runs.
	 */
	public static Context mContext = null;
	/**
	 * Copied once from com.youku.phone.Youku.GUID in setContext, so later changes there reach only
	 * the builders that read that field directly.
	 */
	public static String GUID = "";
	public static  int statusBarHeight;

	public static String suggest_videotype;
	
	
	

	/**
	 * Order matters: environmentSetup fills VER, OPERATOR and NETWORKTYPE, which
	 * getStatisticsParameter then reads to build the suffix. Called the other way round, the
	 * suffix would omit those values.
	 */
	public static void setContext(Context context) {
		mContext = context;
		GUID = com.youku.phone.Youku.GUID;
		loginAccount=PreferenceManager.getDefaultSharedPreferences(mContext).getString("loginAccount", "");
		loginPassword=PreferenceManager.getDefaultSharedPreferences(mContext).getString("loginPassword", "");
		cookieV=PreferenceManager.getDefaultSharedPreferences(mContext).getString("cookieV", "");
		cookie=PreferenceManager.getDefaultSharedPreferences(mContext).getString("cookie", "");
		userName=PreferenceManager.getDefaultSharedPreferences(mContext).getString("userName", "");
		isLogined=PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("isLogined", false);
		// A missing "pid" key yields an empty pid, replacing the value the field started with.
		Wireless_pid = PreferenceManager.getDefaultSharedPreferences(mContext).getString("pid", "");
		environmentSetup(context);
		getStatisticsParameter();
	}
	/**
	 * "5" selects PLAYER_OUR and any other non-null value selects PLAYER_DEFAULT. When
	 * F.isNull(VideoType) is true, neither the player type nor suggest_videotype changes.
	 */
	public static void setSuggestVideoType(String VideoType,Context context) {
		if (!F.isNull(VideoType)) {
			if (VideoType.equals("5")) {
				Profile.playerType = Profile.PLAYER_OUR;
				
			} else {
				Profile.playerType = Profile.PLAYER_DEFAULT;
			}
			Logger.d("playertype:" + Profile.playerType);
			suggest_videotype = VideoType;

		}

	}
	public static String getSuggestVideoType() {
		return suggest_videotype;
		
	}

	/**
	 * The String-format overload sends no language or videostage parameters.
	 */
	public static String getVideoUrl(String vid, String format) {
		if (Profile.from == 0) {
			return youku_getVideos_url_pad(vid, format);
		} else
			return youku_getVideos_url_phone(vid, format);
	}

	public static String getListUrl(String id, int lastFormat) {
		if (Profile.from == 0) {
			return youku_getDraw_url_pad(id, lastFormat);
		} else
			return youku_getDraw_url_phone(id, lastFormat);
	}

	/**
	 * Uses the openapi domain rather than the layout one and always the phone pid, whatever
	 * Profile.from says. It asks for page 1 of module 2.
	 */
	public static String getYouMayLikeUrl(String vid) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_DOMAIN);
		url.append("videos/").append(vid).append("/related");
		url.append("?pid=").append(Youku.getPhonePid());
		url.append("&page=1&module=2");
		url.append("&format=")
				.append(Youku.getFormat(Profile.getVideoFormat()));
		url.append("&guid=").append(GUID);
		url.append(statistic);
		return url.toString();
	}
	private static String youku_getDraw_url_pad(String id, int lastFormat) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("ipad2_2/draw?id=").append(id);
		url.append("&pid=").append(getPadPid());
		url.append("&format=").append(getFormat(lastFormat));
		url.append("&guid=").append(GUID);
		// statistic is either empty or a run of "&name=value" pairs, so it can be appended
		// straight onto the query. It stays empty if setContext has not run.
		url.append(statistic);
		return url.toString();
	}

	private static String youku_getVideos_url_pad(String id, String format) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("ipad2_2/play?point=1&id=").append(id);
		url.append("&pid=").append(getPadPid());
		url.append("&format=").append(format);
		url.append("&audiolang=").append(audiolang);
		url.append("&guid=").append(GUID);
		url.append(statistic);
		return url.toString();
	}

	private static String youku_getDraw_url_phone(String id, int lastFormat) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("phone2_1/draw?id=").append(id);
		url.append("&pid=").append(getPhonePid());
		url.append("&format=").append(getFormat(lastFormat));
		url.append("&guid=").append(GUID);
		url.append(statistic);
		return url.toString();
	}

	private static String youku_getVideos_url_phone(String id, String format) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("phone2_1/play?point=1&id=").append(id);
		url.append("&pid=").append(getPhonePid());
		url.append("&format=").append(format);
		url.append("&audiolang=").append(audiolang);
		url.append("&guid=").append(GUID);
		url.append(statistic);
		return url.toString();
	}

	/**
	 * Adds videostage and language to the play query. The language passes through F.URLEncoder
	 * before either builder sees it.
	 */
	public static String getVideoUrl(String vid, int format, String language,
			int videoStage) {
		String encodeLanguage = F.URLEncoder(language);
		if (Profile.from == 0) {
			return youku_getVideos_url_pad(vid, format, encodeLanguage,
					videoStage);
		} else
			return youku_getVideos_url_phone(vid, format, encodeLanguage,
					videoStage);
	}

	/**
	 * Always builds a phone2_1 URL, whatever Profile.from says. It sends videoseq in place of
	 * videostage.
	 */
	public static String getVideoBySeq(String vid, String format,
			String language, int vieoSeq) {
		String encodeLanguage = F.URLEncoder(language);
		return youku_getVideos_url_phone_bySeq(vid, format, encodeLanguage,vieoSeq);
		

	}

	private static String youku_getVideos_url_phone_bySeq(String vid,
			String format, String language, int vieoSeq) {
		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("phone2_1/play?point=1&id=").append(vid);
		url.append("&pid=").append(getPhonePid());
		url.append("&format=").append(format);
		url.append("&videoseq=").append(vieoSeq);
		url.append("&language=").append(language);
		url.append("&audiolang=").append(audiolang);
		url.append("&guid=").append(GUID);
		url.append(statistic);
		return url.toString();
	}

	private static String youku_getVideos_url_pad(String id, int type,
			String aid, int videoStage) {

		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("ipad2_2/play?point=1&id=").append(id);
		url.append("&pid=").append(getPadPid());
		url.append("&format=").append(type);
		url.append("&videostage=").append(videoStage);
		url.append("&language=").append(aid);
		url.append("&audiolang=").append(audiolang);
		// Reads the GUID straight from com.youku.phone.Youku, not from the copy in this class.
		url.append("&guid=").append(com.youku.phone.Youku.GUID);
		url.append(statistic);
		return url.toString();
	}

	private static String youku_getVideos_url_phone(String id, int type,
			String aid, int videoStage) {

		StringBuilder url = new StringBuilder(YOUKU_WIRELESS_LAYOUT_DOMAIN);
		url.append("phone2_1/play?point=1&id=").append(id);
		url.append("&pid=").append(getPhonePid());
		url.append("&format=").append(type);
		url.append("&videostage=").append(videoStage);
		url.append("&language=").append(aid);
		url.append("&audiolang=").append(audiolang);
		url.append("&guid=").append(com.youku.phone.Youku.GUID);
		url.append(statistic);
		return url.toString();
	}

	/**
	 * Returns videoType unchanged. The branches only pass a name to F.out for the codes 1, 2, 4, 5
	 * and 6.
	 */
	public static int getFormat(int videoType) {
		if (videoType == 4) {
			F.out(1, "3gphd");
		} else if (videoType == 1) {
			F.out(1, "mp4");
		} else if (videoType == 2) {
			F.out(1, "3gp");

		} else if (videoType == 5) {
			F.out(1, "flv");

		} else if (videoType == 6) {
			F.out(1, "m3u8");
		}

		return videoType;
	}

	/**
	 * Codes 1, 5 and 7 widen to the set "1,5,7"; any other code comes back as given. For example,
	 * "7" returns "1,5,7", "4" returns "4", and an input for which F.isNull is true returns "".
	 */
	public static String getFormatAll(String videoType) {
		if (F.isNull(videoType)) {
			return "";

		} else if (videoType.equals("4")) {
			F.out(1, "3gphd");
			return videoType;
		} else if (videoType.equals("2")) {
			F.out(1, "3gp");
			return videoType;
		} else if (videoType.equals("6")) {
			F.out(1, "m3u8");
			return videoType;

		}

		else if (videoType.equals("5")) {
			F.out(1, "flv");
			return "1,5,7";
		} else if (videoType.equals("7")) {
			F.out(1, "hd2");
			return "1,5,7";

		} else if (videoType.equals("1")) {
			F.out(1, "mp4");
			return "1,5,7";

		}

		else {
			return videoType;
		}

	}

	/**
	 * setContext fills these from shared preferences, except cookieSid, which it does not load.
	 */
	public static boolean isLogined = false;
	public static String userName = null;
	public static String loginAccount = null;
	public static String loginPassword = null;
	public static String cookieV = null;
	public static String cookieSid = null;
	public static String cookie = null;

	public static final String ACTION_FEEDBACK = "com.youku.feedback.player_error";

	/**
	 * The query suffix built by getStatisticsParameter and appended to every URL.
	 */
	private static String statistic = "";
	/**
	 * 统计参数-VER
	 */
	public static String VER = null;
	/**
	 * 统计参数-OPERATOR
	 */
	public static String OPERATOR = null;

	/**
	 * 统计参数-NETWORK
	 */
	public static String NETWORKTYPE = null;

	private static boolean isStringValid(String s) {
		return s != null && s.trim().length() != 0;
	}

	/**
	 * 手机统计参数
	 * 
	 */

	private static void getStatisticsParameter() {

		// Example: VER "2.1.1", OPERATOR "" and NETWORKTYPE "WIFI" give "&ver=2.1.1&network=WIFI",
		// because null or blank values are left out.
		StringBuilder sb = new StringBuilder();
		if (isStringValid(VER)) {
			sb.append("&ver=" + VER);
		}

		if (isStringValid(OPERATOR)) {
			sb.append("&operator=" + OPERATOR);
		}

		if (isStringValid(NETWORKTYPE)) {
			sb.append("&network=" + NETWORKTYPE);
		}

		statistic = sb.toString();

	}

	private static String User_Agent;

	/**
	 * Each of the three lookups has its own try, so a failure sets only that value to "" (or to
	 * the fallback version) and the others still run.
	 */
	private static void environmentSetup(Context context) {

		try {
			VER = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			VER = "2.1.1";
		}

		try {
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager != null) {
				if (isStringValid(tManager.getSimOperatorName())
						|| isStringValid(tManager.getSimOperator())) {
					// Written as operator name, "_", then operator code. Either part may be blank
					// as long as the other is not, which gives a value such as "_46000" when only
					// the code is present.
					OPERATOR = F.URLEncoder((tManager.getSimOperatorName() + "_" + tManager
							.getSimOperator()));
				} else {
					OPERATOR = "";
				}
			} else {
				OPERATOR = "";
			}

		} catch (Exception e) {
			OPERATOR = "";
		}

		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// Empty when no network is active. Otherwise it is the type name of the active
				// network.
				NETWORKTYPE = null == networkInfo ? "" : networkInfo
						.getTypeName();
			} else {
				NETWORKTYPE = "";
			}
		} catch (Exception e) {
			NETWORKTYPE = "";
		}

		User_Agent = "Youku" + ";" + VER + ";Android;" + Build.VERSION.RELEASE
				+ ";" + Build.MODEL;

	}

	/**
	 * Unlike the phone agent, brand and model are URL-encoded here. VER is null before setContext
	 * runs, so the string then contains "null".
	 */
	public static String getPadUserAgent() {
		return "Youku HD;" + VER + ";Android;" + Build.VERSION.RELEASE + ";"
				+ urlEncode(Build.BRAND) + " " + urlEncode(Build.MODEL);
	}

	public static String getPhoneUserAgent() {
		return "Youku" + ";" + VER + ";Android;" + Build.VERSION.RELEASE + ";"
				+ Build.MODEL;
	}

	/**
	 * getPadPid and getPhonePid both return the same Wireless_pid.
	 */
	public static String getPadPid() {
		return Wireless_pid;
	}

	public static String getPhonePid() {
		return Wireless_pid;
	}

	/**
	 * A null or empty target returns "". Any other value is UTF-8 form-encoded by URLEncoder, so a
	 * space becomes "+".
	 */
	public static String urlEncode(String target) {
		try {

			if (target != null && !"".equals(target)) {
				target = URLEncoder.encode(target, "UTF-8");

			} else {
				target = "";
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(F.TAG_GLOBAL, "F.URLEncoder()", e);
		} catch (NullPointerException e) {
			Logger.e(F.TAG_GLOBAL, "F.URLEncoder()", e);
		}

		return target;

	}

	/**
	 * 判断机型是否以列表中的前缀开头
	 * 
	 * @param model
	 * @return
	 */
	public static boolean isnofreedata(String model) {

		// The prefix test is case-sensitive, so "note" does not match "Note". A match is also
		// logged at error level.
		if (model.startsWith("GT-I9228") || model.startsWith("Note") || model.startsWith("9220")
				|| model.startsWith("I889") || model.startsWith("I717")||model.startsWith("I9228")) {
			Logger.e("Youku", "isnofreedata ERROR");
			return true;
		}

		return false;
	}
	
	/**
	 * Examples: "123456" is at least 10000, so it becomes "12.3 万". "250000000" becomes "2.5 亿".
	 * "9999" is returned as given. The value is parsed up to three times. Non-numeric text makes
	 * Float.valueOf throw NumberFormatException, which this method does not catch. String.format
	 * uses the default locale for the decimal mark.
	 */
	public static String formatTotalVV(String totalVV) {
		String vv = totalVV;
		if (Float.valueOf(totalVV) >= 100000000){
			vv = String.format("%.1f 亿", Float.valueOf(totalVV) / 100000000f);
		}else if(Float.valueOf(totalVV) >= 10000){
			vv = String.format("%.1f 万", Float.valueOf(totalVV) / 10000f);
		}
		
		return vv;
	}
}
