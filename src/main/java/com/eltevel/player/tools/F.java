/*
 * Extends the Android Application class so that onCreate copies the app's ApplicationInfo flags
 * into a static field, and otherwise collects static helpers for the player. The helpers fall into
 * groups: wrappers around the project Logger, MD5 and hex formatting, timestamp and duration
 * formatting and parsing, following HTTP 302 chains to a media URL, network and SIM queries,
 * JSON/Bundle/XML getters that fall back to defaults, and Handler message posting. Shared state is
 * the flags field, a time-seeded Random, the hex digit table and TAG_GLOBAL, which every logging
 * call here uses. isHD2Supported chains three device probes that read /proc and /sys through a cat
 * child process.
 */
package com.eltevel.player.tools;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.youku.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 常用方法このクラス 
 * 
 * @description:  播放器ユーティリティ・クラス
 * 
 */
public class F extends Application
{
	/**
	 * Level value for out(): -1 sends the text to the error log. The getters pass it when they
	 * fail without full logging.
	 */
	public static final int EXCEPTION = -1;

	/**
	 * Holds 0 until onCreate runs, so code that reads it before the Application is created sees no
	 * flag bits.
	 */
	public static int flags = 0;
	
	/**
	 * 字符串为null或长度为0时返回true
	 */
	public static boolean isNull(String str)
	{
		// Only null and "" count. A string of spaces returns false.
		return str == null || str.length() == 0;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Keeps the flag bits in a static field so static helpers can test them without a Context.
		flags = getApplicationInfo().flags;
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}

	/**
	 * Hashes the UTF-8 bytes of str with MD5 and hex-encodes all 16 digest bytes into 32 lowercase
	 * characters. It then keeps only characters 8 to 23 and upper-cases them, so the result is 16
	 * hex characters taken from digest bytes 4 to 11. str must not be null.
	 */
	public static String getMD5Str(String str)
	{
		MessageDigest messageDigest = null;
		try
		{
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.e(TAG_GLOBAL,"F.getMD5Str()", e);
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.e(TAG_GLOBAL,"F.getMD5Str()", e);
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++)
		{
			// Pads single-digit bytes so that every byte yields two characters. For example, 0x0A
			// gives "a", which is written as "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// substring(8, 24) cuts the middle 16 of the 32 characters.
		return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}

	/**
	 * 取得当前系统时间
	 */
	public static String getTime()
	{
		// Builds the current local time as yyMMddHHmmss, removing the separators, then appends
		// "000", giving a 15-digit string.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = sDateFormat.format(new java.util.Date());
		dateString = dateString.replace("-", "");
		dateString = dateString.replace("-", "");
		dateString = dateString.replace(":", "");
		dateString = dateString.replace(":", "");
		dateString = dateString.replace(" ", "");
		// Drops the first two year digits, leaving 12 digits before the suffix is added.
		dateString = dateString.substring(2);
		return (new StringBuilder(String.valueOf(dateString))).append("000")
				.toString();
	}
	public static boolean isFinalUrl(String url){
		boolean isurl = false;
			if (!TextUtils.isEmpty(url)){
				String flvUrl = url.toLowerCase().trim();
			    if(flvUrl.endsWith(".3gp")|| flvUrl.endsWith(".mp4") || flvUrl.endsWith(".3gphd") || flvUrl.endsWith(".flv") || flvUrl.endsWith(".3gp") || flvUrl.endsWith(".m3u8"))
			    	isurl = true;
			}
		return isurl;
	}
	/**
	 * Returns url unchanged if it already ends in a media extension. Otherwise it requests url
	 * with redirects off and, on a 302, returns the Location header if that is a media URL, or
	 * recurses on it. Any other status, or an exception, yields null. exceptionString is appended
	 * to the local parameter and only reaches the log text.
	 */
	public static String getFinnalUrl(String url, String exceptionString){
		if(!isFinalUrl(url)){
			try{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Redirects are not followed, so the Location header of each hop can be inspected
				// here.
				conn.setInstanceFollowRedirects(false);
				conn.connect();
				// Only 302 continues the chain. A 200 or 301 on a non-media URL falls to the else
				// branch and ends as null.
				if(conn.getResponseCode()==HttpURLConnection.HTTP_MOVED_TEMP){
					String location = conn.getHeaderField("Location");
					conn.disconnect();
					if(isFinalUrl(location)){
						return location;
					}else{
						return getFinnalUrl(location, exceptionString);
					}
				}else{
					// Clearing url makes the final return yield null.
					url = null;
				}
			}catch (MalformedURLException e){
				exceptionString+=e.toString();
				Logger.e(TAG_GLOBAL,"Task_getVideoUrl.getLastUrl()," + exceptionString,e );
				return null;
			}catch (IOException e){
				exceptionString+=e.toString();
				Logger.e(TAG_GLOBAL,"Task_getVideoUrl.getLastUrl()," + exceptionString,e );
				return null;
			}			
		}
		return url;
	}
	/**
	 * 得到网络名称<br>
	 * 需要权限：android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param con
	 *            在Activity或者Service中传入Context
	 * @return 没网络情况下返回的是空字符串，正常情况下返回如：wifi
	 */
	public static String getNetworkState(Context con)
	{
		TelephonyManager teleManger = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null with no active network, which leaves the empty string.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		String netName = "";
		if (ni != null)
		{
			// The type name is lower-cased and URL-encoded by F.URLEncoder, so "WIFI" becomes
			// "wifi".
			netName = F.URLEncoder(ni.getTypeName());// wifi什么的
			F.out(1,"network:" + netName);
		}
		return netName;
	}

	/**
	 * 获取Json中的boolean值
	 * 
	 * @param obj
	 * @param jsonString
	 * @param defaultValue
	 * @param isThrowException
	 * @return
	 */
	public static boolean getJsonBoolean(JSONObject obj, String jsonString,boolean defaultValue,boolean isThrowException)
	{
		// A missing key or a JSON null gives defaultValue. A non-boolean value makes getBoolean
		// throw, which keeps defaultValue. isThrowException only picks the log path, Logger.e or
		// out(EXCEPTION); nothing is rethrown.
		boolean jsonBoolean = defaultValue;
		try
		{
			if (!obj.isNull(jsonString))
				jsonBoolean = obj.getBoolean(jsonString);
			else
				jsonBoolean = defaultValue;
		}
		catch (JSONException e)
		{
			if(isThrowException)
				Logger.e(TAG_GLOBAL,"F.getJsonBoolean()", e);
			else 
				F.out(EXCEPTION,"getJsonBoolean ");
		}
		return jsonBoolean;
	}

	/**
	 * 得到手机的网络运营商
	 * 
	 * @param con
	 *            在Activity或者Service中传入Context
	 * @return 返回的是运营商代码 例如：46000 或者发生异常情况下返回空字符串
	 */
	public static String getOperator(Context con)
	{
		// getSimOperator gives the SIM's MCC+MNC code. Any exception, such as a null Context,
		// gives "".
		String operator = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			operator = tm.getSimOperator();

			F.out(1,"operator:" + operator);
		}
		catch (Exception e)
		{
			operator = "";
		}
		return operator;
	}

	/**
	 * Shifting left by one and back with >>> clears the sign bit, so the remainder falls in
	 * 0..value-1. For example, nextInt() = -5 becomes 2147483643, and % 10 gives 3. A value of 0
	 * throws ArithmeticException.
	 */
	public static int rand(int value)
	{
		return (random.nextInt()<<1>>>1)%value;
	}

	/**
	 * Seeded with the clock once, when the class is initialised, and shared by every rand call.
	 */
	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * 显示对话框
	 * @param title
	 * @param message
	 * @param positiveButton
	 * @param negativeButton
	 * @param li
	 * @param c
	 */
	public static void popDalog(int title, int message, int positiveButton,   int negativeButton, DialogInterface.OnClickListener li, Context c)
	{

		// Both buttons share one listener, so li must tell them apart by the which argument it
		// receives (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		AlertDialog alertDialog = new AlertDialog.Builder(c).setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveButton, li).setNegativeButton(
						negativeButton,  li).create();

	}

	/**
	 * 从bundle中读取数据
	 * @param bundle
	 * @param label
	 * @param Default	读取不成功时返回默认值
	 * @param showLog	是否显示错误日志
	 * @return
	 */
	public static String getBundleValue(Bundle bundle, String label,String Default, boolean showLog)
	{
		// Returns Default when the key is missing, when its value is null or empty, or when
		// reading throws (for example on a null bundle).
		String labelValue = null;
		try
		{
			labelValue = bundle.getString(label);
		}
		catch (Exception e)
		{
			if (showLog)
				Logger.e(TAG_GLOBAL,"F.getBundleValue()", e);
			else
				F.out(EXCEPTION,"throw Exception: "+ " get String Bundle label "+ label + " is null");
		}
		if (isNull(labelValue))
			return Default;
		else
			return labelValue;
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so Default survives only when the call throws, as
	 * with a null bundle. A missing key yields 0, not Default.
	 */
	public static int getBundleInt(Bundle bundle, String label, int Default, boolean showLog)
	{
		int labelValue = Default;
		try
		{
			labelValue=bundle.getInt(label);
		}
		catch (Exception e)
		{
			if (showLog)
				Logger.e(TAG_GLOBAL,"F.getBundleInt()", e);
			else
				F.out(EXCEPTION,"throw Exception: "+ " get Int Bundle label "+ label + " is null");
		}
		return labelValue;
	}
	
	/**
	 * Same rule as getBundleInt: a missing key gives false from Bundle.getBoolean, and Default is
	 * kept only if the call throws.
	 */
	public static boolean getBundleBoolean(Bundle bundle, String label, boolean Default, boolean showLog)
	{
		boolean labelValue = Default;
		try
		{
			labelValue=bundle.getBoolean(label);
		}
		catch (Exception e)
		{
			if (showLog)
				Logger.e(TAG_GLOBAL,"F.getBundleBoolean()", e);
			else
				F.out(EXCEPTION,"throw Exception: "+ " get Boolean Bundle label "+ label + " is null");
		}
		return labelValue;
	}

	/**
	 * 用于判断是否有网络
	 * @param con
	 * @return
	 */
	public static boolean hasInternet(Context con)
	{
		// Scans every network the ConnectivityManager reports and returns true on the first
		// CONNECTED one. No networks, a null array or any exception gives false.
		boolean isConnected = false;
		try
		{
			ConnectivityManager ConnectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(ConnectivityManager!=null)
			{
				NetworkInfo info[] = ConnectivityManager.getAllNetworkInfo();
				if(info!=null)
					for (int i = 0; i < info.length; i++)
					{
						F.out(1,"info[i]:" + info[i].toString());
						if (info[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
			}
		}
		catch (Exception e)
		{
			Logger.e(TAG_GLOBAL,"F.hasInternet()", e);
		}
		return isConnected;
	}

	/**
	 * 发送消息给handler
	 * @param mhandler
	 * @param mwhat
	 */
	public static void sendMessage(Handler mhandler, int mwhat)
	{
		try
		{
			// Message.obtain takes a recycled Message from the pool. A null handler throws inside
			// the try, and it is logged at error level.
			Message msg = Message.obtain();
			msg.what = mwhat;
			mhandler.sendMessage(msg);
		}
		catch (Exception e)
		{
			Logger.e(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}
	/**
	 * 发送消息给handler
	 * @param mhandler
	 * @param mwhat
	 * @param marg1
	 * @param marg2
	 */
	public static void sendMessage(Handler mhandler, int mwhat, int marg1, int marg2)
	{
		try
		{
			Message msg = Message.obtain();
			msg.what = mwhat;
			msg.arg1 = marg1;
			msg.arg2 = marg2;
			mhandler.sendMessage(msg);
		}
		catch (Exception e)
		{
			Logger.e(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}
	
	public static void sendMessage(Handler mhandler, int mwhat, Object ob, int marg1, int marg2)
	{
		try
		{
			Message msg = Message.obtain();
			msg.what = mwhat;
			msg.obj=ob;
			msg.arg1 = marg1;
			msg.arg2 = marg2;
			mhandler.sendMessage(msg);
		}
		catch (Exception e)
		{
			Logger.e(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}
	/**
	 * Lower-cases before form-encoding, so spaces become "+". For example, "Mobile Net" gives
	 * "mobile+net". null or "" returns "".
	 */
	public static String URLEncoder(String str)
	{
		if(str!=null && !"".equals(str))
			try
			{
				str = URLEncoder.encode(str.toLowerCase(), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				Logger.e(TAG_GLOBAL,"F.URLEncoder()", e);
			}
			catch (NullPointerException e)
			{
				Logger.e(TAG_GLOBAL,"F.URLEncoder()", e);				
			}
		else 
			str="";
		return str;
	}

	/**
	 * Failures here are logged at debug level, unlike the earlier overloads, which log errors.
	 */
	public static void sendMessage(Handler handler, int mwhat, Object obj)
	{
		try
		{
			Message msgHinit = Message.obtain();
			msgHinit.what = mwhat;
			msgHinit.obj = obj;
			handler.sendMessage(msgHinit);
		}
		catch (Exception e)
		{
			Logger.d(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}
	/**
	 * Has no try block: a null handler is skipped silently, and nothing is logged.
	 */
	public static void sendMessage(Handler handler, int mwhat, int arg1)
	{
		if(handler!=null)
		{
			Message msg=Message.obtain();
			msg.what=mwhat;
			msg.arg1=arg1;
			handler.sendMessage(msg);
		}
	}
	/**
	 * A null handler is logged at debug level, and no message is sent.
	 */
	public static void sendMessage(Handler handler, int mwhat, Object Obj, int arg1)
	{
		try
		{
			if(handler==null)
			{
				Logger.d("F.sendMessage", "handler==null");
			}
			else 
			{
				Message msg=Message.obtain();
				msg.what=mwhat;
				msg.obj = Obj;
				msg.arg1 = arg1;
				handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}

	public static void sendMessage(Handler handler, int mwhat, int Arg1, String errorString)
	{
		try
		{
			if(handler==null)
			{
				Logger.d("F.sendMessage", "handler==null");
			}
			else 
			{
				Message msg=Message.obtain();
				msg.what = mwhat;
				msg.arg1 = Arg1;
				msg.obj = errorString;
				handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			Logger.d(TAG_GLOBAL,"F.sendMessage()", e);
		}
	}
	
	/**
	 * 获取str中指定字符串之间的值
	 * @param str
	 * @param starString
	 * @param endString
	 * @return
	 */
	public static String getString(String str, String starString, String endString)
	{
		// Takes the text after the first starString, up to the first endString found after it. For
		// example, "a[b]c" with "[" and "]" gives "b". If either marker is absent it returns "".
		// If str or a marker is null, the exception is logged and null is returned.
		String stringContent = null;
		try
		{
			int start = str.indexOf(starString);
			int end = str.indexOf(endString, start + starString.length());
			if (start != -1 && end != -1)
				stringContent = str.substring(start + starString.length(),end);
			else
				stringContent = "";
		}
		catch (Exception e)
		{
			Logger.d(TAG_GLOBAL,"F.getString()", e);
		}
		return stringContent;
	}

	/**
	 * 根据键获取json中的value
	 * @param obj
	 * @param key
	 * @return
	 */
	public static String getJsonValue(JSONObject obj, String key)
	{
		// optString yields "" for a missing key. A null obj also gives "".
		if(obj!=null)
			return obj.optString(key);
		return "";
	}
	
	/**
	 * 根据键获取json中的int
	 * @param obj
	 * @param jsonString
	 * @param Default
	 * @return
	 */
	public static int getJsonInit(JSONObject obj, String jsonString, int Default)
	{
		// A missing or JSON-null key keeps Default. getInt also accepts numeric strings. Any
		// non-numeric value throws, is logged, and keeps Default.
		int jsonInt = Default;
		try
		{
			if (!obj.isNull(jsonString))
				jsonInt = obj.getInt(jsonString);
		}
		catch (JSONException e)
		{
			Logger.d(TAG_GLOBAL,"F.getJsonInit()", e);
		}
		return jsonInt;
	}

	/**
	 * 判断是否有3gphd资源
	 * @param json
	 * @param videotpye
	 * @return
	 */
	public static boolean has3GPHD(JSONObject json, String videotpye)
	{
		// True only if json[videotpye].segs[0] exists, has a non-empty "url" and has non-zero
		// "seconds". Any missing level gives false.
		JSONObject jsonvtype = json.optJSONObject(videotpye);
		if (jsonvtype != null)
		{
			JSONArray segs = jsonvtype.optJSONArray("segs");
			if (segs != null && segs.length() > 0)
			{
				JSONObject segsObject = segs.optJSONObject(0);
				if (segsObject != null && !segsObject.optString("url").equals("") && segsObject.optInt("seconds") != 0)
					return true;
			}
		}
		return false;
	}

	/**
	 *  将毫秒格式化为 mm:ss
	*/
	public static String formatTime(long time)
	{
		// Integer division drops the milliseconds, and minutes are not capped at 59. For example,
		// 3,725,000 ms becomes 3725 s, which gives "62:05".
		long time1 = time / 1000;
		String min = "" + time1 / 60;
		String sec = "" + time1 % 60;
		if (min.length() == 1)
			min = "0" + min;
		if (sec.length() == 1)
			sec = "0" + sec;
		return min + ":" + sec;
	}

	/**
	 * Accepts either plain seconds or h:m:s. A plain value is parsed directly, and a non-number
	 * there throws to the caller.
	 */
	public static int getSecond(String T)
	{
		int Second;
		if (-1 == T.indexOf(":")) // 如果不包含":"，则为数字
		{
			Second = Integer.parseInt(T);
		}
		else
		{
			String time = new String(T);

			// Prefixing ":::" guarantees three colons to split from the right. "1:02:03" gives 3 +
			// 2*60 + 1*3600 = 3723. "02:03" leaves the hours part empty; its parse fails and is
			// logged, so the result is 123.
			time = ":::" + time;
			int index1 = time.lastIndexOf(":");
			String StrSecond = time.substring(index1 + 1);
			time = time.substring(0, index1);
			index1 = time.lastIndexOf(":");
			String StrMinutes = time.substring(index1 + 1);
			time = time.substring(0, index1);
			index1 = time.lastIndexOf(":");
			String StrHours = time.substring(index1 + 1);

			Second = 0;

			try
			{
				Second += Integer.parseInt(StrSecond);
			}
			catch (Exception e)
			{
				Logger.e(TAG_GLOBAL,"F.getSecond()", e);
			}
			try
			{
				Second += Integer.parseInt(StrMinutes) * 60;
			}
			catch (Exception e)
			{
				Logger.e(TAG_GLOBAL,"F.getSecond()", e);
			}
			try
			{
				Second += Integer.parseInt(StrHours) * 3600;
			}
			catch (Exception e)
			{
				Logger.e(TAG_GLOBAL,"F.getSecond()", e);
			}

		}

		return Second;
	}

	/**
	 * 将View的绘图缓存复制为Bitmap
	 *
	 * @param v
	 * @return
	 */
	private static Bitmap getViewBitmap(View v)
	{
		// Clearing focus and pressed state keeps their highlights out of the snapshot. The cache
		// flags and background colour are changed for the copy and then restored.
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);

		// A cache built with a non-zero background is discarded so that the rebuild uses the
		// transparent colour.
		if (color != 0)
		{
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null)
		{
			return null;
		}

		// Copies the cache bitmap, since destroyDrawingCache below releases the cached one.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}
	
	/**
	 * Lowercase digits, indexed by a 4-bit value 0 to 15.
	 */
	static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Encodes exactly the first 16 bytes, the size of an MD5 digest. Longer arrays are truncated,
	 * and shorter ones throw ArrayIndexOutOfBoundsException.
	 */
	public static String byteToHexString(byte[] tmp)
	{
		char str[] = new char[16 * 2];
		int k = 0;
		for (int i = 0; i < 16; i++)
		{ 
			byte byte0 = tmp[i];
			// The & 0xf masks the sign bits that extend when the byte widens to int. For example,
			// byte 0xAB (-85) gives indices 10 and 11, which is "ab".
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}
	
	/**
	 * Returns the trimmed text of the first child of the first element named Key. A missing tag or
	 * a childless element throws, which is logged and returns null.
	 */
	public static String getLabelValue(String Key, Document doc)
	{
		if(doc==null) return null;
		try
		{
			return doc.getElementsByTagName(Key).item(0).getChildNodes().item(0).getNodeValue().trim();
		}
		catch (Exception e)
		{
			Logger.e(TAG_GLOBAL,"F.getLabelValue()", e);
			return null;
		}
	}
	
	/**
	 * Public and mutable. Every log call in this class reads it at call time.
	 */
	public static String TAG_GLOBAL="UPlayer";
	
	/**
	 * 调试信息输出
	 * @param s
	 */
	public static void out(String s)
	{
		out(0,s);
	}
	/**
	 * Only EXCEPTION goes to the error log. Level 0 and every other value log at debug.
	 */
	public static void out(int il,String s)
	{
		switch(il)
		{
		case EXCEPTION:
			Logger.e(TAG_GLOBAL, "F.out()," +s);
			break;
		case 0:
			Logger.d(TAG_GLOBAL, "F.out()," +s);
			break;
		default:
			Logger.d(TAG_GLOBAL, "F.out()," +s);
			break;
		}
	}

	/**
	 * Reads line by line and appends "\n" to each, so CRLF endings become LF and non-empty output
	 * ends with a newline. The stream is always closed, and after an IOException the text read so
	 * far is returned.
	 */
	public static String convertStreamToString(InputStream is)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			Logger.e(TAG_GLOBAL,"F.convertStreamToString()", e);
		}
		finally
		{
			try {
				is.close();
			} catch (IOException e)
			{
				Logger.e(TAG_GLOBAL,"F.convertStreamToString()", e);
			}
		}
		return sb.toString();
	}

	/**
	 * First tries the stock browser activity by explicit class name. If no activity resolves, it
	 * falls back to a plain ACTION_VIEW and lets the system choose. A null or blank link does
	 * nothing.
	 */
	public static void toBrowser(Context con,String link)
	{
		if(link!=null && link.trim().length()!=0)
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			intent.setData(Uri.parse(link));
			List<ResolveInfo> localList = con.getPackageManager().queryIntentActivities(
							intent, PackageManager.MATCH_DEFAULT_ONLY); 
			if (localList.size() > 0){
				con.startActivity(intent);
			}
			else
				con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}
	public static String getFormattedTime(long time){
		String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		// Locale.CHINESE fixes the locale used for the pattern, regardless of the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINESE);
		return sdf.format(new Date(time));
	}
	
	/**
	 * NEON support is checked first and short-circuits. Then /proc/meminfo's MemTotal, which is in
	 * kB, must be at least 1,000,000, and cpu0's cpuinfo_max_freq, which is in kHz, must be at
	 * least 1,200,000 — roughly 1 GB and 1.2 GHz.
	 */
	public static  boolean isHD2Supported(){
		if (!isNeonSupported())
			return false;
		double totalMemory = getTotalMemory();
		double maxCpuFreq = getCpuMaxFreq();
		return (totalMemory>=1000*1000 && maxCpuFreq>=1.2*1000*1000);
	}
	
	public static boolean isNeonSupported(){
		InputStream in = null;
		try {
			// Runs cat as a child process and reads its whole stdout in 1 KB chunks.
			String[] args = { "/system/bin/cat" , "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder( args );
			Process process = cmd.start();
			in = process.getInputStream();
			byte[] re = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len;
			while ( ( len = in.read( re ) ) > 0 ) {
				baos.write( re, 0, len );
			}

			String featureStr = new String( baos.toByteArray() ).toLowerCase();
			// Both words may appear anywhere in the lower-cased cpuinfo text.
			if ( featureStr.contains( "neon" ) && featureStr.contains( "armv7" )) {
				return true;
			}
			return false;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}
	
	public static double getTotalMemory(){
		InputStream in = null;
		try {
			String[] args = { "/system/bin/cat" , "/proc/meminfo" };
			ProcessBuilder cmd = new ProcessBuilder( args );
			Process process = cmd.start();
			in = process.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String path;
			while ((path = br.readLine()) != null) {
			    path = path.trim().toLowerCase();
			    if (path.contains("memtotal")) {
			        // The value is taken between ':' and "kb". For example, "MemTotal:  2048000
			        // kB" gives 2048000.0.
			        return Double.valueOf(path.substring(path.indexOf(":")+1, path.indexOf("kb")).trim());
			    }
			}
			// With no MemTotal line it returns 0, which fails the memory test in isHD2Supported.
			return 0;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return 0;
		} finally {
			try {
				if (in != null) in.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}
	
	public static double getCpuMaxFreq(){
		InputStream in = null;
		try {
			String[] args = { "/system/bin/cat" , "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder( args );
			Process process = cmd.start();
			in = process.getInputStream();
			byte[] re = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len;
			while ( ( len = in.read( re ) ) > 0 ) {
				baos.write( re, 0, len );
			}

			String maxfreq = new String( baos.toByteArray() );
			// Double.valueOf ignores surrounding whitespace, so "1512000\n" parses to 1512000.0.
			// Empty or unparsable output throws and returns 0.
			return Double.valueOf(maxfreq);
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return 0;
		} finally {
			try {
				if (in != null) in.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}
}
