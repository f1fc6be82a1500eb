// Part of the replacement server (see ReplacementServer): play addresses (segment lists), segment bytes, for the player and the offline cache.
// One reply shape serves both (MediaPlayerDelegate.parsePlayInfo and DownloadUtils.getDownloadData read it).
// From data.json: a video's "seconds" (cut into segments of at most SEG_SECONDS), its "web_only" flag (no right
// to play in the app: a failed reply with the browser address), and the show's optional "head_seconds",
// "tail_seconds" (opening and ending lengths), "hot_points" [{second,title}], "audio_langs" [{lang,langcode}] and
// "source" ("tudou": the videos come from the tudou source, type "tudou" with the streams f4v_2..f4v_5);
// the language versions of a video are "<vid>" for the first language and "<vid>.<langcode>" for the others.
// A reply holds every youku stream the video has (movies add 1080p), as the app reads it: the full-screen quality
// choice offers each stream of the reply and plays it without asking again. Format 4 alone, the 3gphd that the
// system player of a device that isn't high-end asks for, gets the standard streams only.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import replacement.ReplacementServer.Reply;
import replacement.ReplacementServer.Request;

final class PlayRoutes {
	private PlayRoutes() {
	}

	/** Longest segment in seconds. */
	static final int SEG_SECONDS = 300;
	/** The streams of every video: key, quality level, bytes per second of its segments. Movies add "hd3" (1080p). */
	private static final String[] STREAMS = { "3gphd", "flvhd", "mp4", "hd2" };
	private static final int[] LEVEL = { 0, 0, 1, 2 };
	private static final int[] BYTES_PER_SECOND = { 8, 16, 32, 64 };
	/** The streams of a video from the tudou source, at the same rates. */
	private static final String[] TUDOU_STREAMS = { "f4v_2", "f4v_3", "f4v_4", "f4v_5" };
	private static final String MOVIE_CID = "22";

	static void register(final ReplacementServer s) {
		// play?vid=<video, language version or show id>&tudouFormat=&format=
		s.route("/play", req -> play(s, req.param("vid"), level(req.intParam("format", 8))));
		// seg/<vid>/<stream>/<n>: the bytes of one segment (an HTTP Range is honoured, for resumed downloads).
		s.route("/seg/", req -> segment(s, req));
		// v/<vid>.html: the video's web page (share and browser links).
		s.route("/v/", req -> {
			JSONObject v = Catalog.video(s, req.path.substring(3));
			String title = v == null ? "" : v.getString("title");
			return Reply.bytes("text/html; charset=utf-8",
					("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>").getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The highest quality level sent for a format code: standard 0 for format 4, else super 2. */
	private static int level(int format) {
		return format == 4 ? 0 : 2;
	}

	private static Reply play(ReplacementServer s, String asked, int level) {
		String vid = asked == null ? "" : asked;
		String langCode = null;
		int dot = vid.indexOf('.');
		if (dot > 0) {
			langCode = vid.substring(dot + 1);
			vid = vid.substring(0, dot);
		}
		JSONObject show = Catalog.show(s, vid);
		if (show != null) {
			vid = show.getJSONArray("videos").getString(0);
		}
		JSONObject v = Catalog.video(s, vid);
		if (v == null) {
			return Reply.json(failed(-101, "no such video"));
		}
		show = Catalog.show(s, v.getString("showid"));
		if (v.getBooleanValue("web_only")) {
			return Reply.json(failed(-3, "no right to play in the app").fluentPut("weburl", webUrl(s, vid)));
		}
		String served = langCode == null ? vid : vid + "." + langCode;
		int seconds = v.getIntValue("seconds");
		JSONObject o = new JSONObject(true);
		o.put("status", "success");
		boolean tudou = "tudou".equals(show.getString("source"));
		o.put("type", tudou ? "tudou" : "youku");
		o.put("vid", served);
		o.put("title", v.getString("title"));
		o.put("totalseconds", seconds);
		o.put("limit", v.getIntValue("limit"));
		o.put("weburl", webUrl(s, vid));
		o.put("shareurl", webUrl(s, vid));
		o.put("item_img", s.imageUrl(vid));
		JSONObject results = new JSONObject(true);
		for (int i = 0; i < STREAMS.length; i++) {
			String key = tudou ? TUDOU_STREAMS[i] : STREAMS[i];
			if (tudou || LEVEL[i] <= level) {
				results.put(key, stream(s, served, key, seconds, BYTES_PER_SECOND[i]));
			}
		}
		if (level > 0 && MOVIE_CID.equals(show.getString("cid"))) {
			results.put("hd3", stream(s, served, "hd3", seconds, 128));
		}
		o.put("results", results);
		List<Object> videos = show.getJSONArray("videos");
		int index = videos.indexOf(vid);
		o.put("album_info", new JSONObject(true).fluentPut("title", show.getString("title")).fluentPut("videostage", v.getIntValue("stage"))
				.fluentPut("total", videos.size()).fluentPut("albumid", show.getString("id")).fluentPut("cat", channelTitle(s, show))
				.fluentPut("img", s.imageUrl(show.getString("id"))));
		if (index + 1 < videos.size()) {
			o.put("next", new JSONObject().fluentPut("videoid", videos.get(index + 1)));
		}
		JSONArray points = new JSONArray();
		if (show.containsKey("head_seconds")) {
			points.add(point(show.getIntValue("head_seconds"), "head", "片头"));
		}
		if (show.containsKey("tail_seconds")) {
			points.add(point(seconds - show.getIntValue("tail_seconds"), "tail", "片尾"));
		}
		JSONArray hot = show.getJSONArray("hot_points");
		for (int i = 0; hot != null && i < hot.size(); i++) {
			points.add(point(hot.getJSONObject(i).getIntValue("second"), "hot", hot.getJSONObject(i).getString("title")));
		}
		o.put("points", points);
		JSONArray langs = show.getJSONArray("audio_langs");
		if (langs != null) {
			JSONArray audio = new JSONArray();
			for (int i = 0; i < langs.size(); i++) {
				JSONObject l = langs.getJSONObject(i);
				audio.add(new JSONObject(true).fluentPut("lang", l.getString("lang")).fluentPut("langcode", l.getString("langcode"))
						.fluentPut("vid", i == 0 ? vid : vid + "." + l.getString("langcode")));
			}
			o.put("audiolang", audio);
		}
		return Reply.json(o);
	}

	private static JSONObject failed(int code, String desc) {
		return ReplacementServer.status("failed", desc).fluentPut("code", code);
	}

	private static String webUrl(ReplacementServer s, String vid) {
		return s.url("v/" + vid + ".html");
	}

	private static String channelTitle(ReplacementServer s, JSONObject show) {
		for (JSONObject c : Catalog.list(s, "channels")) {
			if (c.getString("cid").equals(show.getString("cid"))) {
				return c.getString("title");
			}
		}
		return "";
	}

	private static JSONObject point(int second, String type, String title) {
		return new JSONObject(true).fluentPut("start", second * 1000).fluentPut("type", type).fluentPut("title", title);
	}

	/** {"segs":[{"id":1..n,"seconds","size","url"}]}: the video cut into segments of at most SEG_SECONDS. */
	private static JSONObject stream(ReplacementServer s, String vid, String key, int seconds, int bytesPerSecond) {
		JSONArray segs = new JSONArray();
		for (int n = 1, start = 0; start < seconds; n++, start += SEG_SECONDS) {
			int len = Math.min(SEG_SECONDS, seconds - start);
			segs.add(new JSONObject(true).fluentPut("id", n).fluentPut("seconds", len).fluentPut("size", len * bytesPerSecond)
					.fluentPut("url", s.url("seg/" + vid + "/" + key + "/" + n)));
		}
		return new JSONObject().fluentPut("segs", segs);
	}

	/** The bytes of segment n of a stream, as long as the play reply says (its length times the stream's rate). */
	private static Reply segment(ReplacementServer s, Request req) {
		String[] parts = req.path.substring("/seg/".length()).split("/");
		if (parts.length != 3) {
			return Reply.json(404, ReplacementServer.status("failed", "no such segment"));
		}
		JSONObject v = Catalog.video(s, parts[0]);
		int rate = "hd3".equals(parts[1]) ? 128 : -1;
		for (int i = 0; i < STREAMS.length; i++) {
			if (STREAMS[i].equals(parts[1]) || TUDOU_STREAMS[i].equals(parts[1])) {
				rate = BYTES_PER_SECOND[i];
			}
		}
		int n = Integer.parseInt(parts[2]);
		int len = v == null ? 0 : Math.min(SEG_SECONDS, v.getIntValue("seconds") - (n - 1) * SEG_SECONDS);
		if (rate < 0 || n < 1 || len <= 0) {
			return Reply.json(404, ReplacementServer.status("failed", "no such segment"));
		}
		byte[] all = new byte[len * rate];
		byte[] name = req.path.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < all.length; i++) {
			all[i] = name[i % name.length];
		}
		String range = req.headers.get("range");
		if (range == null || !range.startsWith("bytes=")) {
			return Reply.bytes("video/x-flv", all);
		}
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		if (from >= all.length) {
			Reply r = Reply.bytes("video/x-flv", new byte[0]);
			r.status = 416;
			return r;
		}
		Reply r = Reply.bytes("video/x-flv", java.util.Arrays.copyOfRange(all, from, all.length));
		r.status = 206;
		r.headers.put("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
		return r;
	}
}
