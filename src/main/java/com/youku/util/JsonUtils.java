package com.youku.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * org.json 的空安全读取：对象为 null、键不存在或类型不符时返回 null / 0 / false，不抛异常。
 */
public class JsonUtils {

	/**
	 * Returns null for null, empty or malformed text.
	 */
	public static JSONObject loadJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			Logger.e("JsonUtils.loadJson()", e);
			return null;
		}
	}

	/**
	 * Null when the key is missing or holds JSON null.
	 */
	public static String getJsonString(JSONObject object, String key) {
		if (object == null || key == null || !object.has(key) || object.isNull(key)) {
			return null;
		}
		return object.optString(key, null);
	}

	public static int getJsonInt(JSONObject object, String key) {
		if (object == null || key == null) {
			return 0;
		}
		return object.optInt(key, 0);
	}

	public static boolean getJsonBoolean(JSONObject object, String key) {
		if (object == null || key == null) {
			return false;
		}
		return object.optBoolean(key, false);
	}

	public static float getJsonDouble(JSONObject object, String key) {
		if (object == null || key == null) {
			return 0f;
		}
		return (float) object.optDouble(key, 0d);
	}

	/**
	 * Half of the stored value, e.g. a 10-point score 8.6 gives 4.3 on a 5-point scale.
	 */
	public static float getJsonDoubleHalf(JSONObject object, String key) {
		return getJsonDouble(object, key) / 2f;
	}

	public static JSONObject getJsonObject(JSONObject object, String key) {
		if (object == null || key == null) {
			return null;
		}
		return object.optJSONObject(key);
	}

	public static JSONObject getJsonObject(JSONArray array, int index) {
		if (array == null) {
			return null;
		}
		return array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject object, String key) {
		if (object == null || key == null) {
			return null;
		}
		return object.optJSONArray(key);
	}
}
