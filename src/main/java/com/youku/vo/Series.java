/*
 * Parses a JSON search response into a Series whose videoList holds one nested Video per element
 * of "results". JSON errors are caught rather than thrown, so parseJson returns whatever Series it
 * has built. In that case videoList stays null when parsing stops early.
 */
package com.youku.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Series {
	public String id;
	public ArrayList<Video> videoList;

	public static class Video {
		public boolean is_new;
		public int limit;
		public String title;
		public int show_videoseq;
		public String videoid;
		public String show_videostage;
		public String cats;
		public String[] guest;
	}
	
	public static Series parseJson(String text) {
		Series series = new Series();
		try {
			JSONObject json = new JSONObject(text);
			// A response without a "status" key yields an empty Series whose videoList is null.
			if (json.optString("status", null) == null)
				return series;
			series = new Series();
			ArrayList<Series.Video> alVideo = new ArrayList<Series.Video>();
			// getJSONArray throws when "results" is missing or is not an array, which lands in the
			// catch and returns a Series with null videoList.
			JSONArray jArray = json.getJSONArray("results");
			int count = jArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject temp = jArray.getJSONObject(i);
				Series.Video video = new Series.Video();
				video.videoid = temp.optString("videoid");
				video.title = temp.optString("title");
				video.show_videoseq = temp.optInt("show_videoseq");
				video.show_videostage = temp.optString("show_videostage");
				video.cats = temp.optString("cats");
				video.limit = temp.optInt("limit");
				video.is_new = temp.optBoolean("is_new");
				JSONArray guestArray = temp.optJSONArray("guest");
				// "guest" may be absent
				int j = guestArray == null ? 0 : guestArray.length();
				// Only a non-empty guest array allocates video.guest; an absent or empty one
				// leaves guest null, not an empty array.
				if (j != 0) {
					video.guest = new String[j];
					for (int i1 = 0; i1 < j; i1++) {
						// temp is reused for each guest object; the outer loop reassigns it at the
						// start of every iteration, so the next video is unaffected.
						temp = guestArray.getJSONObject(i1);
						video.guest[i1] = temp.optString("name");
					}
				}
				alVideo.add(video);
			}
			// The list is attached only after every element parsed, so a failure on any element
			// leaves videoList null rather than partly filled.
			series.videoList = alVideo;
		} catch (JSONException e) {
			return series;
		}
		return series;
	}

}
