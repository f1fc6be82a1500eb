// Part of the replacement server (see ReplacementServer): start-up (init, start-page ad, update APK) and the home page.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import replacement.ReplacementServer.Reply;

/**
 * Answers the start-up routes and the home page from the server's data: init clones the stored
 * init and update objects before adding the download link, status and guid. The start page gives
 * two image URLs. The APK route sends a short text naming the version, and a page route sends an
 * HTML heading of its path.
 */
final class StartRoutes {
	private StartRoutes() {
	}

	static void register(final ReplacementServer s) {
		s.route("/init", req -> {
			JSONObject init = (JSONObject) s.data.getJSONObject("init").clone();
			JSONObject update = (JSONObject) init.getJSONObject("update").clone();
			update.put("download", s.url("apk/update.apk"));
			init.put("update", update);
			init.put("status", "success");
			init.put("guid", req.param("guid"));
			return Reply.json(init);
		});
		s.route("/startpage", req -> {
			String image = s.data.getJSONObject("startpage").getString("image");
			JSONObject result = new JSONObject(true);
			result.put("image_1", s.imageUrl(image + "_1280"));
			result.put("image_4", s.imageUrl(image + "_small"));
			JSONObject o = new JSONObject(true);
			o.put("status", "success");
			o.put("result", result);
			return Reply.json(o);
		});
		s.route("/apk/", req -> Reply.bytes("application/vnd.android.package-archive",
				("update package " + s.data.getJSONObject("init").getJSONObject("update").getString("version"))
						.getBytes(StandardCharsets.UTF_8)));
		s.route("/home", req -> Reply.json(home(s)));
		s.route("/page/", req -> Reply.bytes("text/html; charset=utf-8",
				("<html><body><h1>" + req.path.substring("/page/".length()) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
	}

	/** Banners from data.json's banner list; one row per channel with its first shows. */
	static JSONObject home(ReplacementServer s) {
		JSONArray banner = new JSONArray();
		for (Object id : s.data.getJSONArray("banner")) {
			JSONObject show = Catalog.show(s, (String) id);
			JSONObject b = new JSONObject(true);
			b.put("title", show.getString("title"));
			b.put("video_id", show.getJSONArray("videos").getString(0));
			b.put("albumId", show.getString("id"));
			b.put("type", "album");
			b.put("big_image", s.imageUrl("poster_" + show.getString("id")));
			b.put("small_image", s.imageUrl("small_" + show.getString("id")));
			banner.add(b);
		}
		JSONArray datalist = new JSONArray();
		for (JSONObject channel : Catalog.list(s, "channels")) {
			JSONObject row = new JSONObject(true);
			row.put("title", channel.getString("title"));
			row.put("cid", channel.getString("cid"));
			row.put("title_line", 1);
			row.put("type", "album");
			row.put("more", 1);
			JSONArray result = new JSONArray();
			for (JSONObject show : Catalog.showsOf(s, channel.getString("cid"))) {
				result.add(homeItem(s, show));
			}
			row.put("result", result);
			datalist.add(row);
		}
		JSONObject o = new JSONObject(true);
		o.put("banner", banner);
		o.put("datalist", datalist);
		return o;
	}

	static JSONObject homeItem(ReplacementServer s, JSONObject show) {
		JSONObject v = new JSONObject(true);
		v.put("title", show.getString("title"));
		v.put("img", s.imageUrl("show_" + show.getString("id")));
		v.put("stripe_top", show.getString("genre"));
		v.put("comments", String.valueOf(show.getIntValue("comments")));
		v.put("reputation", show.getIntValue("reputation"));
		v.put("tid", show.getString("id"));
		v.put("type", "album");
		v.put("stripe_bottom", show.getJSONArray("videos").size() + "集");
		v.put("pv", String.valueOf(show.getIntValue("pv")));
		v.put("img_type", "horizon");
		return v;
	}
}
