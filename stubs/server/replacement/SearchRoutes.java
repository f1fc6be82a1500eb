// Part of the replacement server (see ReplacementServer): search: hot words, suggestions, results.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer.Reply;

/**
 * Answers the search routes from the server's data: hot words weighted by their list position,
 * suggestions of show and clip titles that hold the keyword, and search results. A clip matches
 * when its own title holds the keyword or when its show's title, genre, area, year, director or
 * actors do. Results keep only the clips that pass the pipe-separated filter, are sorted by the
 * chosen order and are cut into pages of PAGE_SIZE. A blank or missing keyword gives empty lists.
 */
final class SearchRoutes {
	/** Clips per result page. */
	static final int PAGE_SIZE = 20;
	/** Suggestions per answer. */
	static final int SUGGESTIONS = 10;

	private SearchRoutes() {
	}

	static void register(final ReplacementServer s) {
		s.route("/search/hotwords", req -> {
			JSONArray results = new JSONArray();
			JSONArray words = s.data.getJSONArray("hotwords");
			for (int i = 0; i < words.size(); i++) {
				JSONObject w = new JSONObject(true);
				w.put("title", words.getString(i));
				w.put("weight", words.size() - i);
				results.add(w);
			}
			JSONObject o = new JSONObject(true);
			o.put("total", results.size());
			o.put("results", results);
			return Reply.json(o);
		});
		s.route("/search/suggest", req -> Reply.json(suggest(s, req.param("keyword"))));
		s.route("/search", req -> Reply.json(search(s, req.param("keyword"), req.intParam("page", 1), req.param("order"),
				req.param("filter"))));
	}

	/** A show matches when the keyword is in its title, genre, area, year, director or actors. */
	static boolean matches(JSONObject show, String key) {
		for (String field : new String[] { "title", "genre", "area", "year", "director", "actors" }) {
			String v = show.getString(field);
			if (v != null && v.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** The clips for a keyword, in data order: those whose own title or whose show matches. */
	static List<JSONObject> clips(ReplacementServer s, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : Catalog.list(s, "videos")) {
			if (v.getString("title").contains(key) || matches(Catalog.show(s, v.getString("showid")), key)) {
				out.add(v);
			}
		}
		return out;
	}

	/** Show and clip titles that hold the keyword, each with the number of clips a search for it finds. */
	static JSONObject suggest(ReplacementServer s, String key) {
		key = key == null ? "" : key.trim();
		Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		if (key.length() > 0) {
			List<String> titles = new ArrayList<String>();
			for (JSONObject show : Catalog.list(s, "shows")) {
				titles.add(show.getString("title"));
			}
			for (JSONObject v : Catalog.list(s, "videos")) {
				titles.add(v.getString("title"));
			}
			for (String t : titles) {
				if (t.contains(key) && !names.containsKey(t)) {
					names.put(t, clips(s, t).size());
				}
			}
		}
		JSONArray words = new JSONArray();
		for (Map.Entry<String, Integer> e : names.entrySet()) {
			if (words.size() == SUGGESTIONS) {
				break;
			}
			JSONObject w = new JSONObject(true);
			w.put("name", e.getKey());
			w.put("total", String.valueOf(e.getValue()));
			words.add(w);
		}
		JSONObject r = new JSONObject(true);
		r.put("keyword", key);
		r.put("total", String.valueOf(names.size()));
		r.put("pagecount", names.isEmpty() ? "0" : "1");
		r.put("page", "1");
		r.put("dropWords", words);
		JSONObject o = new JSONObject(true);
		o.put("dropWordResult", r);
		return o;
	}

	/**
	 * Shows matching the keyword (albums) and one page of its clips (items), filtered by filter
	 * ("cat:urlencoded value|..." with cats vtype, timescope, cateids) and sorted by order (rel, pv, time, long);
	 * total counts the filtered clips. The sort and filter blocks come with every answer that has clips.
	 */
	static JSONObject search(ReplacementServer s, String key, int page, String order, String filter) throws Exception {
		key = key == null ? "" : key.trim();
		JSONArray albums = new JSONArray();
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (key.length() > 0) {
			for (JSONObject show : Catalog.list(s, "shows")) {
				if (matches(show, key)) {
					albums.add(album(s, show));
				}
			}
			for (JSONObject v : clips(s, key)) {
				if (passes(s, v, filter)) {
					found.add(v);
				}
			}
		}
		found.sort(order(s, order));
		JSONArray items = new JSONArray();
		for (JSONObject v : Catalog.page(found, page, PAGE_SIZE)) {
			JSONObject it = new JSONObject(true);
			it.put("itemid", v.getString("vid"));
			it.put("title", v.getString("title"));
			it.put("picurl", s.imageUrl("video_" + v.getString("vid")));
			it.put("playtimes", String.valueOf(v.getIntValue("pv")));
			it.put("totaltime", String.valueOf(v.getIntValue("seconds") * 1000L));
			items.add(it);
		}
		JSONObject r = new JSONObject(true);
		r.put("total", String.valueOf(found.size()));
		r.put("pg", String.valueOf(page));
		r.put("pz", String.valueOf(PAGE_SIZE));
		r.put("albums", albums);
		r.put("items", items);
		if (!items.isEmpty()) {
			r.put("sort", sorts());
			r.put("filter", filters(s));
		}
		JSONObject o = new JSONObject(true);
		o.put("wirelessSearchResult", r);
		return o;
	}

	static JSONObject album(ReplacementServer s, JSONObject show) {
		JSONObject a = new JSONObject(true);
		a.put("albumid", show.getString("id"));
		a.put("title", show.getString("title"));
		a.put("picurl", s.imageUrl("show_" + show.getString("id")));
		a.put("playtimes", String.valueOf(show.getIntValue("pv")));
		a.put("stripe_bottom_right", show.getJSONArray("videos").size() + "集");
		a.put("cid", show.getString("cid"));
		a.put("year", show.getString("year"));
		a.put("area", show.getString("area"));
		return a;
	}

	static JSONArray sorts() {
		JSONArray sort = new JSONArray();
		String[][] all = { { "相关度", "rel" }, { "最多播放", "pv" }, { "最新发布", "time" }, { "时长最长", "long" } };
		for (String[] t : all) {
			sort.add(item(t[0], t[1]));
		}
		return sort;
	}

	/** vtype: episodes of a series or single films; timescope: length in minutes (lo-hi, hi 0 = open); cateids: channel. */
	static JSONArray filters(ReplacementServer s) {
		JSONArray vtype = new JSONArray();
		vtype.add(item("全部", "0"));
		vtype.add(item("剧集", "1"));
		vtype.add(item("单片", "2"));
		JSONArray timescope = new JSONArray();
		timescope.add(item("全部", "0-0"));
		timescope.add(item("11分钟以下", "0-11"));
		timescope.add(item("11-13分钟", "11-13"));
		timescope.add(item("13分钟以上", "13-0"));
		JSONArray cateids = new JSONArray();
		cateids.add(item("全部", ""));
		for (JSONObject c : Catalog.list(s, "channels")) {
			cateids.add(item(c.getString("title"), c.getString("cid")));
		}
		JSONArray filter = new JSONArray();
		filter.add(row("vtype", vtype));
		filter.add(row("timescope", timescope));
		filter.add(row("cateids", cateids));
		return filter;
	}

	static JSONObject row(String cat, JSONArray items) {
		JSONObject r = new JSONObject(true);
		r.put("cat", cat);
		r.put("items", items);
		return r;
	}

	static JSONObject item(String title, String value) {
		JSONObject i = new JSONObject(true);
		i.put("title", title);
		i.put("value", value);
		return i;
	}

	static boolean passes(ReplacementServer s, JSONObject v, String filter) throws Exception {
		if (filter == null || filter.isEmpty()) {
			return true;
		}
		JSONObject show = Catalog.show(s, v.getString("showid"));
		for (String part : filter.split("\\|")) {
			int colon = part.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String cat = part.substring(0, colon);
			String value = URLDecoder.decode(part.substring(colon + 1), "UTF-8");
			if (cat.equals("vtype") && !value.equals("0")
					&& !value.equals(show.getJSONArray("videos").size() > 1 ? "1" : "2")) {
				return false;
			}
			if (cat.equals("timescope") && !value.equals("0-0")) {
				String[] lohi = value.split("-");
				int minutes = v.getIntValue("seconds") / 60;
				int hi = Integer.parseInt(lohi[1]);
				if (minutes < Integer.parseInt(lohi[0]) || (hi > 0 && minutes >= hi)) {
					return false;
				}
			}
			if (cat.equals("cateids") && !value.isEmpty() && !value.equals(show.getString("cid"))) {
				return false;
			}
		}
		return true;
	}

	/** rel keeps data order; pv most played first; time newest show first, then latest episode; long longest first. */
	static Comparator<JSONObject> order(final ReplacementServer s, String order) {
		if ("pv".equals(order)) {
			return Comparator.comparingInt((JSONObject v) -> v.getIntValue("pv")).reversed();
		}
		if ("time".equals(order)) {
			return Comparator.comparing((JSONObject v) -> Catalog.show(s, v.getString("showid")).getString("created"))
					.thenComparingInt(v -> v.getIntValue("stage")).reversed();
		}
		if ("long".equals(order)) {
			return Comparator.comparingInt((JSONObject v) -> v.getIntValue("seconds")).reversed();
		}
		return (a, b) -> 0;
	}
}
