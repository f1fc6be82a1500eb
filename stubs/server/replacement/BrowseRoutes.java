// Part of the replacement server (see ReplacementServer): the home page's channels: channel grids and their filters.
// A "show" channel lists its shows; a "ugc" channel (data.json channel type) lists the clips of its shows.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import replacement.ReplacementServer.Reply;

final class BrowseRoutes {
	/** The filter rows in order (type, area, year): the filter key and the channel's list of values. */
	static final String[][] FILTERS = { { "genre", "genres", "类型" }, { "area", "areas", "地区" }, { "year", "years", "年份" } };

	private BrowseRoutes() {
	}

	static void register(final ReplacementServer s) {
		// channel/filters?cid=
		s.route("/channel/filters", req -> {
			JSONObject channel = Catalog.channel(s, req.param("cid"));
			if (channel == null) {
				return Reply.json(404, ReplacementServer.status("failed", "no such channel"));
			}
			JSONArray results = new JSONArray();
			for (String[] f : FILTERS) {
				JSONArray items = new JSONArray();
				items.add(filterItem("", "全部"));
				for (Object v : channel.getJSONArray(f[1])) {
					items.add(filterItem((String) v, (String) v));
				}
				JSONObject row = new JSONObject(true);
				row.put("cat", f[0]);
				row.put("title", f[2]);
				row.put("items", items);
				results.add(row);
			}
			JSONObject o = new JSONObject(true);
			o.put("status", "success");
			o.put("results", results);
			return Reply.json(o);
		});
		// channel/videos?cid=&filter=key:urlencoded value|...&page=&size=&order=
		s.route("/channel/videos", req -> {
			JSONObject channel = Catalog.channel(s, req.param("cid"));
			if (channel == null) {
				return Reply.json(404, ReplacementServer.status("failed", "no such channel"));
			}
			boolean ugc = "ugc".equals(channel.getString("type"));
			List<JSONObject> shows = new ArrayList<JSONObject>();
			for (JSONObject show : Catalog.showsOf(s, channel.getString("cid"))) {
				if (passes(show, req.param("filter"))) {
					shows.add(show);
				}
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject show : shows) {
				if (ugc) {
					for (Object vid : show.getJSONArray("videos")) {
						items.add(clipItem(s, show, Catalog.video(s, (String) vid)));
					}
				} else {
					items.add(showItem(s, show));
				}
			}
			items.sort(order(req.param("order")));
			int page = req.intParam("page", 1);
			int size = req.intParam("size", 35);
			JSONArray results = new JSONArray();
			for (JSONObject it : Catalog.page(items, page, size)) {
				JSONObject r = new JSONObject(true);
				for (String key : new String[] { "tid", "showname", "pv", "stripe_bottom_right", "show_thumburl", "type" }) {
					r.put(key, it.get(key));
				}
				results.add(r);
			}
			JSONObject o = new JSONObject(true);
			o.put("status", "success");
			o.put("type", ugc ? "ugc" : "show");
			o.put("pg", String.valueOf(page));
			o.put("pz", size);
			o.put("total", items.size());
			o.put("results", results);
			return Reply.json(o);
		});
	}

	static JSONObject filterItem(String value, String title) {
		JSONObject i = new JSONObject(true);
		i.put("value", value);
		i.put("title", title);
		i.put("pad_title", title);
		return i;
	}

	/** Whether a show has every "key:urlencoded value" pair of the filter; an empty filter passes all. */
	static boolean passes(JSONObject show, String filter) throws Exception {
		if (filter == null || filter.isEmpty()) {
			return true;
		}
		for (String pair : filter.split("\\|")) {
			String[] kv = pair.split(":", 2);
			if (kv.length == 2 && !URLDecoder.decode(kv[1], "UTF-8").equals(show.getString(kv[0]))) {
				return false;
			}
		}
		return true;
	}

	/** A show of a show channel; the sort keys ride along as pv_n, created, comments (left out of the reply). */
	static JSONObject showItem(ReplacementServer s, JSONObject show) {
		JSONObject it = new JSONObject(true);
		it.put("tid", show.getString("id"));
		it.put("showname", show.getString("title"));
		it.put("pv", String.valueOf(show.getIntValue("pv")));
		it.put("stripe_bottom_right", show.getJSONArray("videos").size() + "集");
		it.put("show_thumburl", s.imageUrl("show_" + show.getString("id")));
		it.put("type", "show");
		it.put("pv_n", show.getIntValue("pv"));
		it.put("created", show.getString("created"));
		it.put("comments", show.getIntValue("comments"));
		return it;
	}

	/** A clip of a ugc channel: newer means a newer show, then a later clip; comments are the stored ones. */
	static JSONObject clipItem(ReplacementServer s, JSONObject show, JSONObject video) {
		JSONObject it = new JSONObject(true);
		it.put("tid", video.getString("vid"));
		it.put("showname", video.getString("title"));
		it.put("pv", String.valueOf(video.getIntValue("pv")));
		it.put("stripe_bottom_right", Catalog.minutes(video.getIntValue("seconds")));
		it.put("show_thumburl", s.imageUrl("video_" + video.getString("vid")));
		it.put("type", "ugc");
		it.put("pv_n", video.getIntValue("pv"));
		it.put("created", show.getString("created") + String.format("#%04d", video.getIntValue("stage")));
		JSONObject comments = s.data.getJSONObject("comments");
		JSONArray list = comments == null ? null : comments.getJSONArray(video.getString("vid"));
		it.put("comments", list == null ? 0 : list.size());
		return it;
	}

	/** Most played first (yesterdayPlayTimes, lastPlayTimes), newest first (addTimeLong, pubTime), most commented first. */
	static Comparator<JSONObject> order(String order) {
		if ("yesterdayPlayTimes".equals(order) || "lastPlayTimes".equals(order)) {
			return Comparator.comparingInt((JSONObject it) -> it.getIntValue("pv_n")).reversed();
		}
		if ("addTimeLong".equals(order) || "pubTime".equals(order)) {
			return Comparator.comparing((JSONObject it) -> it.getString("created")).reversed();
		}
		if ("commentCount".equals(order)) {
			return Comparator.comparingInt((JSONObject it) -> it.getIntValue("comments")).reversed();
		}
		return (a, b) -> 0;
	}
}
