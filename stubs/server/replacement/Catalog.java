// Part of the replacement server (see ReplacementServer): look-ups over the shows and videos of data.json.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Catalog {
	private Catalog() {
	}

	static List<JSONObject> list(ReplacementServer s, String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = s.data.getJSONArray(name);
		for (int i = 0; i < a.size(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	static JSONObject show(ReplacementServer s, String id) {
		for (JSONObject show : list(s, "shows")) {
			if (show.getString("id").equals(id)) {
				return show;
			}
		}
		return null;
	}

	/** The video of a vid; a language version "<vid>.<langcode>" (see PlayRoutes) is that video. */
	static JSONObject video(ReplacementServer s, String vid) {
		String id = vid.indexOf('.') > 0 ? vid.substring(0, vid.indexOf('.')) : vid;
		for (JSONObject v : list(s, "videos")) {
			if (v.getString("vid").equals(id)) {
				return v;
			}
		}
		return null;
	}

	static JSONObject channel(ReplacementServer s, String cid) {
		for (JSONObject c : list(s, "channels")) {
			if (c.getString("cid").equals(cid)) {
				return c;
			}
		}
		return null;
	}

	static List<JSONObject> showsOf(ReplacementServer s, String cid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject show : list(s, "shows")) {
			if (show.getString("cid").equals(cid)) {
				out.add(show);
			}
		}
		return out;
	}

	static String minutes(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The items of one page (1-based) of size items. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
