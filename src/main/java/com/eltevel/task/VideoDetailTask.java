/*
 * Fetches one video's detail record over HTTP on a background thread, parses the JSON reply into a
 * single VideoDetail object and hands it to a caller-supplied Handler. doInBackground keeps the
 * Handler passed to execute and runs connectAPI. connectAPI sends a GET and checks for status
 * "success". It then fills the shared mVideoDetail through fetchSeries (only when a "series" key
 * exists), fetchDefaultMode, fetchDetail (which calls fetchLanguage when "audiolang" exists) and
 * fetchRelated, in that order. connectAPI also records SUCCESS or FAIL in the message field, and
 * onPostExecute sends that code with mVideoDetail on the UI thread.
 */
package com.eltevel.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.RelatedVideo;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoDetail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler given to execute is both the input and the result type, so onPostExecute receives
 * the same Handler that doInBackground stored.
 */
public class VideoDetailTask extends AsyncTask<Handler, Object, Handler> {
	/**
	 * SUCCESS and FAIL are the values placed in Message.what by onPostExecute.
	 */
	public static final int SUCCESS = 205;
	public static final int FAIL = 206;
	public static final int SERIES = 7702;

	/**
	 * Outcome code copied into Message.what; every path through connectAPI, including each catch,
	 * assigns SUCCESS or FAIL before the task finishes.
	 */
	private int message;
	private String id;
	/**
	 * Passed with id to TudouURLContainer.getVideoDetailURL; the one-argument constructor leaves
	 * it false.
	 */
	private boolean isShowid;

	public VideoDetailTask(String videoid) {
		id = videoid;
	}

	public VideoDetailTask(String videoid, boolean ishowid) {
		id = videoid;
		isShowid = ishowid;
	}

	private Handler mHandler;

	/**
	 * Single result object filled in place by the fetch methods and sent as Message.obj; any field
	 * the reply does not set keeps its VideoDetail default.
	 */
	private VideoDetail mVideoDetail = new VideoDetail();

	@Override
	protected Handler doInBackground(Handler... params) {
		// execute must be given at least one Handler; only the first is kept, and it is also
		// returned so onPostExecute can post to it.
		mHandler = params[0];

		connectAPI();

		return mHandler;
	}

	@Override
	protected void onPostExecute(Handler result) {
		// Runs on the UI thread after doInBackground; the local Message shadows the int field,
		// hence this.message for the code.
		Message message = Message.obtain();

		message.what = this.message;
		// obj is the detail object even on FAIL, where it may be empty or partly filled if a fetch
		// method threw after earlier ones had run.
		message.obj = mVideoDetail;

		result.sendMessage(message);

		super.onPostExecute(result);
	}

	private void connectAPI() {
		try {
			// A bad URL raises MalformedURLException, which the first catch turns into FAIL.
			URL url = new URL(TudouURLContainer.getVideoDetailURL(id, isShowid));

			URLConnection conn = url.openConnection();
			// 30-second connect and read limits; a timeout raises an IOException, which ends in
			// FAIL.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);

			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");

			// The Cookie header is sent only while Youku.isLogined is set.
			if (Youku.isLogined) {
				String cookieString = Youku.COOKIE;
				httpConn.setRequestProperty("Cookie", cookieString);
			}
			httpConn.setRequestProperty("User-Agent", Youku.User_Agent);
			httpConn.connect();
			Logger.d("Youku", "VideoDetaikTask url = " + url);
			// Any HTTP status other than 200 gives FAIL without reading the body.
			if (httpConn.getResponseCode() == 200) {
				String jsonString = Util.convertStreamToString(httpConn.getInputStream());

				JSONObject jsonObject = new JSONObject(jsonString);
				// A 200 reply still fails unless its JSON status is "success".
				if (JsonUtils.getJsonString(jsonObject, "status").equals("success")) {

					// series is optional, so hasSeries and seriesList are left untouched when the
					// key is absent.
					boolean hasSeries = jsonObject.has("series");
					if (hasSeries) {
						fetchSeries(jsonObject);
					}

					// default, detail and related are required: getJSONObject and getJSONArray
					// throw JSONException when they are missing, and the generic catch turns that
					// into FAIL after any earlier fields were filled.
					fetchDefaultMode(jsonObject);

					fetchDetail(jsonObject);

					fetchRelated(jsonObject);

					// Reached only when all fetch methods returned without throwing.
					message = SUCCESS;
				} else {
					message = FAIL;
				}
			} else {
				message = FAIL;
			}
		} catch (MalformedURLException e) {
			Logger.e("VideoDetailTask.connectAPI()", e);
			message = FAIL;
		} catch (IOException e) { 
			message = FAIL;
			Logger.e("VideoDetailTask.connectAPI()", e);
		} catch (Exception e) {
			Logger.e("VideoDetailTask.connectAPI()", e);
			message = FAIL;
		}
	}

	private void fetchDefaultMode(JSONObject jsonObject) throws JSONException {
		JSONObject defaultMode = jsonObject.getJSONObject("default");

		// defaultTab names the initial tab; seriesmode is read only when that tab is "series",
		// otherwise it keeps its default.
		mVideoDetail.defaultTab = JsonUtils.getJsonString(defaultMode, "default");
		if (mVideoDetail.defaultTab.equals("series")) {
			mVideoDetail.seriesmode = JsonUtils.getJsonString(defaultMode, "seriesmode");
		}
	}

	private void fetchSeries(JSONObject jsonObject) throws JSONException {
		mVideoDetail.hasSeries = true;

		mVideoDetail.seriesList = new ArrayList<SeriesVideo>();

		JSONObject series = jsonObject.getJSONObject("series");

		// The series-level itemCode, title and video_stage are optional and go to the history_
		// fields only when present.
		if (series.has("itemCode")) {
			mVideoDetail.history_vid = JsonUtils.getJsonString(series, "itemCode");
		}

		if (series.has("title")) {
			mVideoDetail.history_title = JsonUtils.getJsonString(series, "title");
		}

		if (series.has("video_stage")) {
			mVideoDetail.history_stage = JsonUtils.getJsonInt(series, "video_stage");
		}

		// Once series exists its data array is required; a missing array throws and the task ends
		// in FAIL.
		JSONArray data = series.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject sv = data.getJSONObject(i);

			SeriesVideo seriesVideo = new SeriesVideo();
			// Items use getJsonDoubleHalf for reputation, while fetchDetail uses getJsonDouble for
			// the video itself.
			seriesVideo.reputation = JsonUtils.getJsonDoubleHalf(sv, "reputation");
			seriesVideo.img = JsonUtils.getJsonString(sv, "img");
			seriesVideo.strip_bottom = JsonUtils.getJsonString(sv, "strip_bottom");
			seriesVideo.title = JsonUtils.getJsonString(sv, "title");
			seriesVideo.videoid = JsonUtils.getJsonString(sv, "itemCode");
			seriesVideo.video_stage = JsonUtils.getJsonInt(sv, "video_stage");
			seriesVideo.vcode = JsonUtils.getJsonString(sv, "vcode");

			mVideoDetail.seriesList.add(seriesVideo);
		}
	}

	private void fetchDetail(JSONObject jsonObject) throws JSONException {
		JSONObject detail = jsonObject.getJSONObject("detail");
		// Each field maps one key of the detail object; list-valued keys go through
		// fetchJsonArrayString and become one bar-joined string or null.
		mVideoDetail.videoid = JsonUtils.getJsonString(detail, "itemCode");
		mVideoDetail.showid = JsonUtils.getJsonString(detail, "albumId");
		mVideoDetail.img = JsonUtils.getJsonString(detail, "img");
		mVideoDetail.img_type = JsonUtils.getJsonString(detail, "img_type");
		mVideoDetail.title = JsonUtils.getJsonString(detail, "title");
		mVideoDetail.stripe_bottom = JsonUtils.getJsonString(detail, "stripe_bottom");
		mVideoDetail.reputation = JsonUtils.getJsonDouble(detail, "reputation");
		mVideoDetail.username = JsonUtils.getJsonString(detail, "username");
		// For example genre ["a","b"] is stored as "a|b", and a missing genre key stores null.
		mVideoDetail.genre = fetchJsonArrayString(detail, "genre");
		mVideoDetail.style = fetchJsonArrayString(detail, "style");
		
		mVideoDetail.cats = JsonUtils.getJsonString(detail, "cats");
		
		mVideoDetail.area = fetchJsonArrayString(detail, "area");
		mVideoDetail.desc = JsonUtils.getJsonString(detail, "desc");
		
		mVideoDetail.host = fetchJsonArrayString(detail, "host");
		mVideoDetail.original = fetchJsonArrayString(detail, "original");
		mVideoDetail.singer = fetchJsonArrayString(detail, "singer");
		mVideoDetail.performer = fetchJsonArrayString(detail, "performer");
		mVideoDetail.voice = fetchJsonArrayString(detail, "voice");
		mVideoDetail.station = fetchJsonArrayString(detail, "station");
		
		mVideoDetail.director = fetchJsonArrayString(detail, "director");

		
		mVideoDetail.releasedate = JsonUtils.getJsonString(detail, "releasedate");
		mVideoDetail.showdate = JsonUtils.getJsonString(detail, "showdate");
		mVideoDetail.pubdate = JsonUtils.getJsonString(detail, "pubdate");
		mVideoDetail.total_up = JsonUtils.getJsonInt(detail, "total_up");
		mVideoDetail.total_down = JsonUtils.getJsonInt(detail, "total_down");
		mVideoDetail.total_vv = JsonUtils.getJsonString(detail, "total_vv");
		mVideoDetail.total_fav = JsonUtils.getJsonInt(detail, "total_fav");
		mVideoDetail.total_comment = JsonUtils.getJsonInt(detail, "total_comment");
		mVideoDetail.limit = JsonUtils.getJsonInt(detail, "limit");
		mVideoDetail.episode_total = JsonUtils.getJsonInt(detail, "episode_total");
		mVideoDetail.format_flag = JsonUtils.getJsonInt(detail, "format_flag");
		mVideoDetail.vcode = JsonUtils.getJsonString(detail, "vcode");
		mVideoDetail.item_img = JsonUtils.getJsonString(detail, "item_img");
		// audiolang is optional; without it the audiolang list is not created here.
		boolean hasLanguages = detail.has("audiolang");
		if(hasLanguages){
			fetchLanguage(detail);
		}
	}

	private void fetchRelated(JSONObject jsonObject) throws JSONException {
		// The list is created before the loop, so an empty related array still leaves an empty,
		// non-null relatedList.
		mVideoDetail.relatedList = new ArrayList<RelatedVideo>();

		JSONArray related = jsonObject.getJSONArray("related");
		for (int i = 0; i < related.length(); i++) {
			JSONObject rv = related.getJSONObject(i);

			RelatedVideo relatedVideo = new RelatedVideo();
			relatedVideo.reputation = JsonUtils.getJsonDoubleHalf(rv, "reputation");
			relatedVideo.img = JsonUtils.getJsonString(rv, "img");
			// Related items read the JSON key stripe_bottom into strip_bottom, while series items
			// read strip_bottom.
			relatedVideo.strip_bottom = JsonUtils.getJsonString(rv, "stripe_bottom");
			relatedVideo.title = JsonUtils.getJsonString(rv, "title");
			relatedVideo.videoid = JsonUtils.getJsonString(rv, "itemCode");
			relatedVideo.showid = JsonUtils.getJsonString(rv, "showid");

			mVideoDetail.relatedList.add(relatedVideo);
		}
	}
	/**
	 * 将数组字段的各项用 "|" 连接成一个字符串；字段不存在或数组为空时返回 null
	 * 
	 * @param detail
	 * @param name
	 * @return
	 * @throws JSONException
	 */
	private String fetchJsonArrayString(JSONObject detail, String name) throws JSONException {
		String resultValue = null;
		if (detail.has(name)) {
			JSONArray array = detail.getJSONArray(name);
			// Builds "x|y|" by appending each item plus a bar; for ["x","y"] the substring below
			// trims it to "x|y", and for [] nothing is trimmed and null is returned. A key whose
			// value is not an array makes getJSONArray throw.
			resultValue = "";
			for (int i = 0; i < array.length(); i++) {
				resultValue += array.getString(i);
				resultValue += "|";
			}

			if (array == null || array.length() == 0) {
				resultValue = null;
			} else {
				resultValue = resultValue.substring(0, resultValue.length() - 1);
			}

		} else {
			return resultValue;
		}
		return resultValue;
	}
	
	/**
	 * @param detail
	 * @throws JSONException
	 */
	private void fetchLanguage(JSONObject detail) throws JSONException {
		// One Language per array entry, kept in array order; each entry must be a JSON object or
		// getJSONObject throws and the task ends in FAIL.
		mVideoDetail.audiolang = new ArrayList<VideoDetail.Language>();

		JSONArray language = detail.getJSONArray("audiolang");
		for (int i = 0; i < language.length(); i++) {
			JSONObject rv = language.getJSONObject(i);

			VideoDetail.Language languageItem = new VideoDetail.Language();
			languageItem.lang = JsonUtils.getJsonString(rv, "lang");
			languageItem.langcode = JsonUtils.getJsonString(rv, "langcode");
			languageItem.vid = JsonUtils.getJsonString(rv, "vid");

			mVideoDetail.audiolang.add(languageItem);
		}
		
	}
	
	
}
