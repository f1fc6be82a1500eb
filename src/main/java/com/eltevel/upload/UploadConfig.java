package com.eltevel.upload;

import android.content.Context;

import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and environment of the upload module.
 */
public class UploadConfig {

	private static final String KEY_ACCESS_TOKEN = "uploadAccessToken";
	private static final String PAGE_NAME = "上传模块";

	/** Slice size of the slice protocol, in KB. */
	private static final int SLICE_SIZE = 1024;

	/** Privacy key of UploadInfo -> the server's public_type value. */
	public static final Map<String, String> PRIVACY_MAP = new HashMap<String, String>();
	static {
		PRIVACY_MAP.put("all", "all");
		PRIVACY_MAP.put("friend", "friend");
		PRIVACY_MAP.put("password", "password");
	}

	public static Context getContext() {
		return Youku.context;
	}

	public static void showTips(int stringId) {
		Util.showTips(stringId);
	}

	/** "" when none is saved. */
	public static String getUploadAccessToken() {
		String t = Youku.getPreference(KEY_ACCESS_TOKEN);
		return t == null ? "" : t;
	}

	public static void saveUploadAccessToken(String token) {
		Youku.savePreference(KEY_ACCESS_TOKEN, token == null ? "" : token);
	}

	public static String getUserName() {
		return UserBean.getInstance().getUserName();
	}

	public static String getUserPassword() {
		return UserBean.getInstance().getPassWord();
	}

	public static void googleStatCreate() {
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("上传创建", PAGE_NAME);
	}

	public static void youkuStatCreate() {
		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("上传视频", PAGE_NAME);
	}

	/** "1,2,3". */
	public static String join(Integer[] ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(ids[i]);
		}
		return sb.toString();
	}

	/** Uploading may run now: on Wi-Fi, or on mobile data when the setting allows it. */
	public static boolean uploadSettingIsOk() {
		return Util.isWifi() || getUploadSetting();
	}

	/** The "upload over mobile data" setting. */
	public static boolean getUploadSetting() {
		return Youku.getPreferenceBoolean(Youku.NO_WLAN_UPLOAD_FLG, false);
	}

	public static boolean hasInternet() {
		return Util.hasInternet();
	}

	public static int getSliceSize() {
		return SLICE_SIZE;
	}
}
