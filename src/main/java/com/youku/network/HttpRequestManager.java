/*
 * Sends an HTTP request on a pool thread and reports the outcome on the main looper. request()
 * numbers each call and submits execute(), which opens the connection, reads the body and posts
 * success or failure. On success the callback gets a fresh manager holding the body, so parse()
 * and getDataString() work on that copy. cancel() may come from any thread: it sets the shared
 * flag, records the current number so guard() silences that request for good, and disconnects the
 * published connection.
 */
package com.youku.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.ThreadUtil;
import com.youku.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：在工作线程里用 HttpURLConnection 取回数据，在主线程回调。
 * 返回 200 时保留应答文本（getDataString / parse）；否则以失败原因回调：
 * 无网络为 "网络没有连接上哦"，超时为 "亲，网络状态不给力啊"，其它 IO 错误为 "IO异常"，
 * 非 200 应答为服务器返回的错误文本（为空时为状态码）。
 */
public class HttpRequestManager implements IHttpRequest {

	private static final String TAG = "HttpRequestManager";
	public static final String FAIL_NO_NETWORK = "网络没有连接上哦";
	public static final String FAIL_TIMEOUT = "亲，网络状态不给力啊";
	public static final String FAIL_IO = "IO异常";
	private static final int TIMEOUT = 30000;

	private volatile boolean cancelled;
	private volatile int requestId;
	private volatile int cancelledId;
	private volatile HttpURLConnection connection;
	private String dataString;

	public HttpRequestManager() {
	}

	@Override
	public void request(final HttpIntent intent, final IHttpRequestCallBack callBack) {
		cancelled = false;
		// The number is taken before the network check; the no-network failure goes to the
		// unwrapped callback, where only the cancelled flag can stop it.
		final int id = ++requestId;
		if (!Util.hasInternet()) {
			postFailed(callBack, FAIL_NO_NETWORK);
			return;
		}
		ThreadUtil.getTheadPool(true).submit(new Runnable() {
			@Override
			public void run() {
				execute(intent, guard(callBack, id));
			}
		});
	}

	private IHttpRequestCallBack guard(final IHttpRequestCallBack callBack, final int id) {
		if (callBack == null) {
			return null;
		}
		// A request that cancel() has reached reports nothing, even after the manager is reused.
		return new IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				// Example: request 1 is cancelled, so cancelledId is 1; the manager is reused and
				// request 2 gets id 2. Late callbacks of request 1 fail 1 > 1 and are dropped,
				// while those of request 2 pass.
				if (id > cancelledId) {
					callBack.onSuccess(manager);
				}
			}

			@Override
			public void onFailed(String message) {
				if (id > cancelledId) {
					callBack.onFailed(message);
				}
			}
		};
	}

	private void execute(HttpIntent intent, final IHttpRequestCallBack callBack) {
		HttpURLConnection conn = null;
		try {
			Logger.d(TAG, intent.getMethod() + " " + intent.getUrl());
			conn = (HttpURLConnection) new URL(intent.getUrl()).openConnection();
			// Published so cancel() on another thread can disconnect it and break a blocked
			// connect or read; finally clears it.
			connection = conn;
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod(intent.getMethod());
			if (intent.isSetCookie() && !TextUtils.isEmpty(Youku.COOKIE)) {
				conn.setRequestProperty("Cookie", Youku.COOKIE);
			}
			if (Youku.User_Agent != null) {
				conn.setRequestProperty("User-Agent", Youku.User_Agent);
			}
			// This call sends the request; a disconnect from cancel() makes it throw, and
			// postFailed then drops the failure because the flag is set.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				final String body = read(conn.getInputStream());
				dataString = body;
				// Checked here and again in the posted runnable, because cancel() can land between
				// the read and the main-thread run.
				if (cancelled) {
					return;
				}
				// the callback gets this reply even if the same manager is reused meanwhile
				final HttpRequestManager reply = new HttpRequestManager();
				reply.dataString = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled && callBack != null) {
							callBack.onSuccess(reply);
						}
					}
				});
			} else {
				// A missing or empty error body makes the reason the status code as text, e.g.
				// "404".
				String error = read(conn.getErrorStream());
				Logger.e(TAG, "HTTP " + code + " " + intent.getUrl());
				postFailed(callBack, TextUtils.isEmpty(error) ? String.valueOf(code) : error);
			}
		} catch (SocketTimeoutException e) {
			Logger.e(TAG, "HttpRequestManager#request() " + intent.getUrl(), e);
			postFailed(callBack, FAIL_TIMEOUT);
		} catch (Exception e) {
			Logger.e(TAG, "HttpRequestManager#request() " + intent.getUrl(), e);
			postFailed(callBack, FAIL_IO);
		} finally {
			connection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postFailed(final IHttpRequestCallBack callBack, final String reason) {
		if (cancelled) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callBack != null) {
					callBack.onFailed(reason);
				}
			}
		});
	}

	/**
	 * Drops the callback of the running request and closes its connection.
	 */
	@Override
	public void cancel() {
		cancelled = true;
		// Covers the request numbered last, so its callbacks stay dropped even after request()
		// clears the flag for a new call.
		cancelledId = requestId;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Builds an object of t's class from the reply's JSON (keys are the public field names). When
	 * the reply is empty or not JSON, t comes back unchanged.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T parse(T t) {
		if (t == null || TextUtils.isEmpty(dataString)) {
			return t;
		}
		try {
			// fastjson builds a new instance of t's runtime class; a null result keeps t.
			T result = (T) JSON.parseObject(dataString, t.getClass());
			return result == null ? t : result;
		} catch (Exception e) {
			// e.g. a class nested in a non-static inner class, which fastjson cannot create
			Logger.d(TAG, "HttpRequestManager#parse() binding fields: " + e);
		}
		try {
			// Fallback fills t in place, so t comes back, partly filled if a later field fails.
			JSONObject json = JSON.parseObject(dataString);
			if (json != null) {
				fill(t, json);
			}
		} catch (Exception e) {
			Logger.e(TAG, "HttpRequestManager#parse() " + dataString, e);
		}
		return t;
	}

	/**
	 * Sets bean's public fields from the JSON keys of the same name.
	 */
	private static void fill(Object bean, JSONObject json) throws Exception {
		for (Field field : bean.getClass().getFields()) {
			int mod = field.getModifiers();
			// getFields() includes inherited public fields; a key present with a null value still
			// passes and is converted below.
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.containsKey(field.getName())) {
				continue;
			}
			field.set(bean, convert(json.get(field.getName()), field.getType(), field.getGenericType(), bean));
		}
	}

	private static Object convert(Object value, Class<?> type, Type genericType, Object owner) throws Exception {
		if (value == null) {
			// A primitive field gets zero cast to its type, since Field.set rejects null for
			// primitives.
			return type.isPrimitive() ? TypeUtils.cast(0, type, ParserConfig.getGlobalInstance()) : null;
		}
		if (value instanceof JSONArray && List.class.isAssignableFrom(type)) {
			// List<Item> gives Item and a raw List gives Object; for List<List<Item>> the element
			// type is not a plain class, so each inner array goes to TypeUtils with its full type.
			Type elementType = genericType instanceof ParameterizedType
					? ((ParameterizedType) genericType).getActualTypeArguments()[0] : Object.class;
			Class<?> elementClass = elementType instanceof Class ? (Class<?>) elementType : Object.class;
			ArrayList<Object> list = new ArrayList<Object>();
			for (Object item : (JSONArray) value) {
				list.add(convert(item, elementClass, elementType, owner));
			}
			return list;
		}
		// Nested objects become beans made by newInstance() and filled recursively; Object, String
		// and Map targets are left to TypeUtils.
		if (value instanceof JSONObject && !type.isPrimitive() && type != Object.class && type != String.class
				&& !Map.class.isAssignableFrom(type)) {
			Object child = newInstance(type, owner);
			fill(child, (JSONObject) value);
			return child;
		}
		return TypeUtils.cast(value, genericType, ParserConfig.getGlobalInstance());
	}

	/**
	 * A non-static inner class gets as its enclosing instance the owner itself, or the owner's
	 * field of that type (created when still empty).
	 */
	private static Object newInstance(Class<?> type, Object owner) throws Exception {
		Class<?> outer = type.getDeclaringClass();
		if (outer == null || Modifier.isStatic(type.getModifiers())) {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		Object enclosing = null;
		if (outer.isInstance(owner)) {
			enclosing = owner;
		} else {
			// Example: filling a Page.Item field inside a Reply that has a public Page page field
			// uses reply.page, creating and storing a Page first if it is null.
			for (Field field : owner.getClass().getFields()) {
				if (field.getType() == outer && !Modifier.isStatic(field.getModifiers())) {
					enclosing = field.get(owner);
					if (enclosing == null) {
						enclosing = newInstance(outer, owner);
						field.set(owner, enclosing);
					}
					break;
				}
			}
			if (enclosing == null) {
				enclosing = newInstance(outer, owner);
			}
		}
		// An inner class's constructor takes its enclosing instance as the first parameter; only
		// this one-parameter form is looked up.
		Constructor<?> constructor = type.getDeclaredConstructor(outer);
		constructor.setAccessible(true);
		return constructor.newInstance(enclosing);
	}

	@Override
	public String getDataString() {
		return dataString;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// The whole body is buffered in memory and decoded as UTF-8 whatever charset the reply
			// declares.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
