/*
 * Static helpers that read device state through BaseTracker.context or a passed Context. They
 * cover network type, carrier, last known location (written into Device's static coordinate
 * fields), a formatted timestamp, connectivity checks and device identifiers. The identifier
 * getters cache in preferences through F.getPreference and F.savePreference: a non-empty value is
 * stored and returned on later calls, while an empty one is not stored, so the next call
 * recomputes it. Most helpers return "" instead of throwing when a value cannot be obtained.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Device;

import java.util.Calendar;
import java.util.UUID;

public class CommonUnitil {

	/**
	 * 取之网络制式
	 * 
	 * @return 网络类型名称，获取失败返回“”
	 */
	public static String getNetTypeName() {
		String name = "";
		try {
			// A missing active network makes getActiveNetworkInfo return null; the resulting
			// exception is caught and "" is returned.
			ConnectivityManager connectMgr = (ConnectivityManager) BaseTracker.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = connectMgr.getActiveNetworkInfo();
			String typeName = mobNetInfoActivity.getTypeName();
			if (typeName != null && typeName.length() != 0) {
				typeName = mobNetInfoActivity.getTypeName();
			} else {
				typeName = "";
			}
			return typeName;
		} catch (Exception e) {
			return name;
		}
	}


	/**
	 * 获取运行商信息
	 * 
	 * @return "运营商名称_运营商编码" 没有获取到返回“”
	 */
	public static String getOperate() {

		String name = "";
		try {
			TelephonyManager mTMgr = (TelephonyManager) BaseTracker.context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			String operatarName = mTMgr.getSimOperatorName();
			String operatarCode = mTMgr.getSimOperator();
			String value = "";
			// Only returns "" when both name and code are empty; if just one is present the pair
			// is still joined, e.g. name "Op" and code "12345" give "Op_12345" before
			// F.URLEncoder.
			if (operatarName == null || operatarName.length() == 0) {
				if (operatarCode == null || operatarCode.length() == 0) {
					return name;
				}
			}
			value = operatarName + "_" + operatarCode;
			value = F.URLEncoder(value);
			return value;
		} catch (Exception e) {
			return name;
		}
	}
	
	
	
	/**
	 * 获取最近一次的位置信息（先GPS，再网络），写入Device的经度、纬度
	 */
	public static void getLocationInfo() {
		try {
			LocationManager locationManager = (LocationManager) BaseTracker.context.getSystemService(Context.LOCATION_SERVICE);
			// The GPS fix is preferred and the network fix is the fallback; if both are null,
			// Device keeps its previous coordinates.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					Device.longitude = location.getLongitude()+"";
					Device.latitude = location.getLatitude()+"";
				}
			}else {
				Device.longitude = location.getLongitude()+"";
				Device.latitude = location.getLatitude()+"";
			}
		} catch (IllegalArgumentException e) {
			if (BaseTracker.DEBUG) {
				Log.d("位置","getLocationInfo IllegalArgumentException failed");
			}
		} catch (Exception e) {
			if (BaseTracker.DEBUG) {
				Log.d("位置","getLocationInfo Exception failed");
			}
		}
	}

	

	/**
	 * 当前unix时间（秒，保留3位毫秒）加上本地时区的整点偏移
	 * 
	 * @return 返回的时间格式为 1377159190.367T+08:00
	 */
	public static String creatTime() {
		Calendar calendar = Calendar.getInstance();
		
		long unixTime = calendar.getTimeInMillis();
		String timeZoneOffsetStr = unixTime + "";
		// Inserts a dot before the last three digits, e.g. 1377159190367 ms becomes
		// "1377159190.367" seconds.
		timeZoneOffsetStr = timeZoneOffsetStr.subSequence(0,
				timeZoneOffsetStr.length() - 3)
				+ "."
				+ timeZoneOffsetStr.subSequence(
						timeZoneOffsetStr.length() - 3,
						timeZoneOffsetStr.length());
		// Integer division keeps whole hours of the raw offset: 28800000 ms gives 8 and "+08:00",
		// and -18000000 gives "-05:00". A zero offset takes the minus branch, giving "-00:00".
		int timeinmillis = calendar.getTimeZone().getRawOffset() / 1000 / 60 / 60;
		String timezone = "";
		if (timeinmillis > 0) {
			timezone = "+";
		} else {
			timezone = "-";
		}
		// Two-digit hours are used as is, single digits get a leading zero.
		if (Math.abs(timeinmillis) > 9) {
			timezone += Math.abs(timeinmillis);
		} else {
			timezone = timezone + "0" + Math.abs(timeinmillis);
		}
		timezone += ":00";

		return timeZoneOffsetStr + "T" + timezone;
	}

	/**
	 * 判断是否是wifi
	 * 
	 * @param mContext
	 * @return 是wifi返回true不是返回false
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network yields false rather than an exception.
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 检查网络状态
	 * 
	 * @param context
	 * @return 有已连接的网络返回true
	 */
	public static boolean hasInternet(Context context) {
		boolean flag = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Checks every network, not only the active one, so any connected interface makes this
			// true.
			NetworkInfo[] infos = cm.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * 获取设备唯一GUID（MD5(MAC&IMEI&&)）
	 * 
	 * @param context
	 * @return
	 */
	public static String getGUID(Context context) {
		String guid = F.getPreference(context, "guid");
		if (null == guid || guid.length() <= 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(getMAC(context)).append("&");
			sb.append(getIMEI(context)).append("&");
			// Builds "MAC&IMEI&&", e.g. "m&i&&"; the trailing separators make its hash input
			// differ from getGDID's "m&i".
			sb.append("&");// android_id
			guid = F.md5(sb.toString());
			// An empty hash result is not cached, so the next call tries again.
			if (null != guid && guid.length() > 0) {
				F.savePreference(context, "guid", guid);
			} else {
				guid = "";
			}
		}
		return guid;
	}
	
	/**
	 * 获取设备唯一GDID（MD5(MAC&IMEI)）
	 * 
	 * @param context
	 * @return
	 */
	public static String getGDID(Context context) {
		String gdid = F.getPreference(context, "gdid");
		if (null == gdid || gdid.length() <= 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(getMAC(context)).append("&");
			sb.append(getIMEI(context));
			gdid = F.md5(sb.toString());
			if (null != gdid && gdid.length() > 0) {
				F.savePreference(context, "gdid", gdid);
			} else {
				gdid = "";
			}
		}
		return gdid;
	}
	
	/**
	 * 获取软件唯一id
	 * 
	 * @return
	 */
	public static String getUUID(Context context) {
		String uuid = "";
		try {
			uuid = F.getPreference(context, "uuid");
			if (null == uuid || uuid.length() <= 0) {
				final TelephonyManager tm = (TelephonyManager) context
						.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice, tmSerial, androidId;
				tmDevice = tm.getDeviceId();
				tmSerial = tm.getSimSerialNumber();
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				
				// Without a SIM serial a random UUID is stored. Otherwise the value is derived
				// from hash codes: the ANDROID_ID hash forms the high half, and the device-id hash
				// shifted left 32 bits, OR'd with the serial hash, forms the low half.
				if(tmSerial == null || tmSerial.length() == 0){
					uuid = UUID.randomUUID().toString();
					F.savePreference(context, "uuid", uuid);
				}else{
					UUID deviceUuid = new UUID(androidId.hashCode(),
							((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
					uuid = deviceUuid.toString();
					F.savePreference(context, "uuid", uuid);
				}
			}
		}catch (Exception e) {
			uuid = UUID.randomUUID().toString();
			F.savePreference(context, "uuid", uuid);
		}
		return uuid;
	}
	
	/**
	 * 获取ANDROID_ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = F.getPreference(context, "android_id");
		if (null == androidId || androidId.length() <= 0) {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (null != androidId && androidId.length() > 0) {
				F.savePreference(context, "android_id", androidId);
			} else {
				androidId = "";
			}
		}
		return androidId;
	}
	
	/**
	 * 获取IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		String imei = F.getPreference(context, "imei");
		if (null == imei || imei.length() <= 0) {
			TelephonyManager tm = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			// getDeviceId can return null; that becomes "" and is not cached.
			imei = tm.getDeviceId();
			if (null != imei && imei.length() > 0) {
				F.savePreference(context, "imei", imei);
			} else {
				imei = "";
			}
		}
		return imei;
	}
	
	/**
	 * 获取MAC
	 * 
	 * @param context
	 * @return
	 */
	public static String getMAC(Context context) {
		String mac = F.getPreference(context, "mac");
		if (null == mac || mac.length() <= 0) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Read from the current Wi-Fi connection info and cached once non-empty.
			mac = wifi.getConnectionInfo().getMacAddress();
			if (null != mac && mac.length() > 0) {
				F.savePreference(context, "mac", mac);
			} else {
				mac = "";
			}
		}
		return mac;
	}


}
