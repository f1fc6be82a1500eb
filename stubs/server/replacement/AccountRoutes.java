// Part of the replacement server (see ReplacementServer): account: login, register, user info, play history, favourites.
// Each user of data.json keeps its own "history" ([{vid, lvt (seconds reached), time}], newest first) and
// "favourites" (video ids, newest first); calls after login name the user by the session cookie.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import replacement.ReplacementServer.Reply;
import replacement.ReplacementServer.Request;
import replacement.ReplacementServer.Route;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register(final ReplacementServer s) {
		s.route("/login", req -> login(s, req));
		s.route("/register", req -> register(s, req));
		s.route("/user/info", loggedIn(req -> Reply.json(info(s, req.user))));
		s.route("/user/history", loggedIn(req -> Reply.json(page(s, req, entries(s, req.user, "history")))));
		s.route("/user/history/add", req -> addHistory(s, req));
		s.route("/user/history/update", loggedIn(req -> {
			synchronized (s.data) {
				JSONArray history = entries(s, req.user, "history");
				if ("trunc".equals(req.param("op"))) {
					history.clear();
				} else {
					List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
					history.removeIf(e -> ids.contains(((JSONObject) e).getString("vid")));
				}
			}
			return Reply.json(ReplacementServer.status("success", "ok"));
		}));
		s.route("/user/favourites", loggedIn(req -> Reply.json(page(s, req, entries(s, req.user, "favourites")))));
		s.route("/user/favourites/update", req -> updateFavourite(s, req));
	}

	/** The route, or 401 {"status":"failed"} when no session cookie names a user. */
	private static Route loggedIn(Route route) {
		return req -> req.user == null ? Reply.json(401, ReplacementServer.status("failed", "请先登录")) : route.answer(req);
	}

	/** {"status":"failed","code":n} with HTTP 400, the failure shape of the history and favourite updates. */
	private static Reply failed(int code) {
		JSONObject o = ReplacementServer.status("failed", "code " + code);
		o.put("code", code);
		return Reply.json(400, o);
	}

	private static Reply login(ReplacementServer s, Request req) {
		JSONObject user = s.userByName(String.valueOf(req.param("user")));
		if (user == null) {
			return Reply.json(ReplacementServer.status("failed", "用户不存在"));
		}
		if (!user.getString("password").equals(req.param("password"))) {
			return Reply.json(ReplacementServer.status("failed", "密码错误"));
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(session, user.getString("username"));
		JSONObject token = new JSONObject(true);
		token.put("username", user.getString("username"));
		token.put("nickname", user.getString("nickname"));
		token.put("userid", user.getString("uid"));
		JSONObject o = new JSONObject(true);
		o.put("status", "success");
		o.put("userToken", token);
		Reply r = Reply.json(o);
		r.headers.put("Set-Cookie", ReplacementServer.COOKIE_NAME + "=" + session + "; Path=/");
		return r;
	}

	/** {"system":1} and a new user, or {"system":-1} with a code per field (1 = fine). */
	private static Reply register(ReplacementServer s, Request req) {
		String email = String.valueOf(req.param("email"));
		String nickname = String.valueOf(req.param("nickname"));
		String password = String.valueOf(req.param("password"));
		JSONObject o = new JSONObject(true);
		synchronized (s.data) {
			int emailCode = !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") ? -2 : s.userByName(email) != null ? -1 : 1;
			int nicknameCode = !nickname.matches("[\\u4e00-\\u9fa5\\w-]+") ? -2
					: nickname.replaceAll("[\\u4e00-\\u9fa5]", "xx").length() > 14 ? -3 : nicknameTaken(s, nickname) ? -1 : 1;
			int pwdCode = !password.matches("[\\x21-\\x7e]*") ? -2 : password.length() > 12 ? -3 : password.length() < 4 ? -4 : 1;
			if (emailCode == 1 && nicknameCode == 1 && pwdCode == 1) {
				JSONArray users = s.data.getJSONArray("users");
				JSONObject user = new JSONObject(true);
				user.put("uid", String.valueOf(1001 + users.size()));
				user.put("username", "user" + user.getString("uid"));
				user.put("email", email);
				user.put("password", password);
				user.put("nickname", nickname);
				users.add(user);
				o.put("system", 1);
			} else {
				o.put("system", -1);
				o.put("email", emailCode);
				o.put("nickname", nicknameCode);
				o.put("pwd", pwdCode);
			}
		}
		return Reply.json(o);
	}

	private static boolean nicknameTaken(ReplacementServer s, String nickname) {
		for (JSONObject u : Catalog.list(s, "users")) {
			if (u.getString("nickname").equals(nickname)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject info(ReplacementServer s, JSONObject user) {
		JSONObject o = new JSONObject(true);
		o.put("username", user.getString("username"));
		o.put("nickname", user.getString("nickname"));
		o.put("userpicurl", s.imageUrl("avatar_" + user.getString("uid")));
		o.put("userId", Long.parseLong(user.getString("uid")));
		o.put("viewCount", entries(s, user, "history").size());
		o.put("favorCount", entries(s, user, "favourites").size());
		return o;
	}

	/** The user's list under key, created empty when the user has none yet. */
	private static JSONArray entries(ReplacementServer s, JSONObject user, String key) {
		synchronized (s.data) {
			if (user.getJSONArray(key) == null) {
				user.put(key, new JSONArray());
			}
			return user.getJSONArray(key);
		}
	}

	/** One page of a history or favourites list in the shape HistoryVideoResult / FavouriteVideoResult read. */
	private static JSONObject page(ReplacementServer s, Request req, JSONArray list) {
		int pageNo = req.intParam("page", 1);
		int size = Math.max(1, req.intParam("size", 40));
		List<Object> all;
		synchronized (s.data) {
			all = new ArrayList<Object>(list);
		}
		JSONArray results = new JSONArray();
		for (Object e : Catalog.page(all, pageNo, size)) {
			JSONObject entry = e instanceof JSONObject ? (JSONObject) e : null;
			results.add(item(s, entry == null ? (String) e : entry.getString("vid"), entry));
		}
		JSONObject page = new JSONObject(true);
		page.put("pageCount", (all.size() + size - 1) / size);
		page.put("totalCount", all.size());
		page.put("pageNo", pageNo);
		page.put("pageSize", size);
		JSONObject multi = new JSONObject(true);
		multi.put("results", results);
		JSONObject o = new JSONObject(true);
		o.put("page", page);
		o.put("multiPageResult", multi);
		return o;
	}

	/** A video of a list; a history entry adds where it was left (lvt) and whether it was seen to the end. */
	private static JSONObject item(ReplacementServer s, String vid, JSONObject history) {
		JSONObject video = Catalog.video(s, vid);
		JSONObject show = Catalog.show(s, video.getString("showid"));
		JSONObject v = new JSONObject(true);
		v.put("itemCode", vid);
		v.put("title", video.getString("title"));
		v.put("picUrl", s.imageUrl("video_" + vid));
		v.put("totalTime", video.getIntValue("seconds") * 1000);
		v.put("showid", video.getString("showid"));
		v.put("stage", video.getIntValue("stage"));
		if (history != null) {
			v.put("lvt", history.getIntValue("lvt"));
			v.put("done", history.getIntValue("lvt") >= video.getIntValue("seconds") ? 1 : 0);
			v.put("isstage", show.getJSONArray("videos").size() > 1 ? 1 : 0);
		}
		return v;
	}

	/** HistoryUploadThread's report: the video moves to the top of the user's history with the time reached. */
	private static Reply addHistory(ReplacementServer s, Request req) {
		String vid = req.param("vid");
		if (req.user == null) {
			return failed(-1);
		}
		if (vid == null || Catalog.video(s, vid) == null) {
			return failed(-2);
		}
		synchronized (s.data) {
			JSONArray history = entries(s, req.user, "history");
			history.removeIf(e -> vid.equals(((JSONObject) e).getString("vid")));
			JSONObject entry = new JSONObject(true);
			entry.put("vid", vid);
			entry.put("lvt", req.intParam("time", 0));
			entry.put("time", System.currentTimeMillis() / 1000);
			history.add(0, entry);
		}
		JSONObject o = ReplacementServer.status("success", "ok");
		o.put("code", 1);
		return Reply.json(o);
	}

	/** op "add" (fail codes as FavorService reads them: -3 not logged in, -2 no such video, -4 already there) or "del". */
	private static Reply updateFavourite(ReplacementServer s, Request req) {
		String id = req.param("id");
		if (req.user == null) {
			return failed(-3);
		}
		if (id == null || Catalog.video(s, id) == null) {
			return failed(-2);
		}
		synchronized (s.data) {
			JSONArray favourites = entries(s, req.user, "favourites");
			if ("add".equals(req.param("op"))) {
				if (favourites.contains(id)) {
					return failed(-4);
				}
				favourites.add(0, id);
			} else if (!favourites.remove(id)) {
				return failed(-2);
			}
		}
		return Reply.json(ReplacementServer.status("success", "ok"));
	}
}
