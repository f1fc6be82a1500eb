package com.youku.http;

import com.alibaba.fastjson.JSON;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.vo.DetailRecomment;
import com.youku.vo.DetailSeris;
import com.youku.vo.RelatedVideo;
import com.youku.vo.SeriesVideo;
import com.youku.vo.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答的解析；首页格式的 parseHome 来自 ParseJson1。
 */
public class ParseJson extends ParseJson1 {

	private final String json;

	public ParseJson(String jsonString) {
		super(jsonString);
		this.json = jsonString;
	}

	/**
	 * Episode list reply: {total, pz, pg, cid, showcats, seriesmode, items:[{itemCode, title, img,
	 * video_stage, limit, reputation, strip_bottom, vcode, hdType:[..]}]}. Throws when the reply is
	 * not JSON or has no items array.
	 */
	public DetailSeris parseVideoSeris() throws JSONException {
		JSONObject object = new JSONObject(json);
		DetailSeris seris = new DetailSeris();
		seris.total = JsonUtils.getJsonInt(object, "total");
		seris.pz = JsonUtils.getJsonInt(object, "pz");
		seris.pg = JsonUtils.getJsonInt(object, "pg");
		seris.cid = JsonUtils.getJsonInt(object, "cid");
		seris.showcats = JsonUtils.getJsonString(object, "showcats");
		seris.seriesmode = JsonUtils.getJsonString(object, "seriesmode");
		JSONArray items = object.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			SeriesVideo video = new SeriesVideo();
			video.videoid = JsonUtils.getJsonString(item, "itemCode");
			video.title = JsonUtils.getJsonString(item, "title");
			video.img = JsonUtils.getJsonString(item, "img");
			video.video_stage = JsonUtils.getJsonInt(item, "video_stage");
			video.limit = JsonUtils.getJsonInt(item, "limit");
			video.reputation = JsonUtils.getJsonDoubleHalf(item, "reputation");
			video.strip_bottom = JsonUtils.getJsonString(item, "strip_bottom");
			video.vcode = JsonUtils.getJsonString(item, "vcode");
			JSONArray hdType = JsonUtils.getJsonArray(item, "hdType");
			if (hdType != null) {
				for (int j = 0; j < hdType.length(); j++) {
					video.hdType.add(hdType.optString(j));
				}
			}
			seris.seriesList.add(video);
		}
		return seris;
	}

	/**
	 * Related videos reply: {total, pz, pg, items:[{itemCode, title, img, stripe_bottom, showid,
	 * reputation}]}. Throws when the reply is not JSON or has no items array.
	 */
	public DetailRecomment parseVideoRecommend() throws JSONException {
		JSONObject object = new JSONObject(json);
		DetailRecomment recomment = new DetailRecomment();
		recomment.total = JsonUtils.getJsonInt(object, "total");
		recomment.pz = JsonUtils.getJsonInt(object, "pz");
		recomment.pg = JsonUtils.getJsonInt(object, "pg");
		JSONArray items = object.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			RelatedVideo video = new RelatedVideo();
			video.videoid = JsonUtils.getJsonString(item, "itemCode");
			video.title = JsonUtils.getJsonString(item, "title");
			video.img = JsonUtils.getJsonString(item, "img");
			video.strip_bottom = JsonUtils.getJsonString(item, "stripe_bottom");
			video.showid = JsonUtils.getJsonString(item, "showid");
			video.reputation = JsonUtils.getJsonDoubleHalf(item, "reputation");
			recomment.relatedlist.add(video);
		}
		return recomment;
	}

	/**
	 * User info reply: the UserInfo fields at the top level. Never null; a bad reply gives an empty
	 * UserInfo.
	 */
	public UserInfo parseTudouUserInfo() {
		try {
			UserInfo info = JSON.parseObject(json, UserInfo.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			Logger.e("ParseJson.parseTudouUserInfo()", e);
		}
		return new UserInfo();
	}

	/**
	 * The int "code" of a failure reply such as {"status":"failed","code":-4}; 0 when absent.
	 */
	public int parseResponseFailCode() {
		return JsonUtils.getJsonInt(JsonUtils.loadJson(json), "code");
	}
}
