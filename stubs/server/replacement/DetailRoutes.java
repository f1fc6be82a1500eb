// Part of the replacement server (see ReplacementServer): video detail: detail, episodes, related videos, comments.
// A detail names a show (isShowid=true) or one of its videos; its itemCode is that video (a show's first one).
// Series items carry a vcode, except those of a show of the tudou source (whose play replies are of type "tudou").
// Comments are kept per video in data.json's "comments" ({vid: [{id, uid, nickname, content, time, reply_to}]},
// newest first); posting one needs the session cookie and puts it first.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import replacement.ReplacementServer.Reply;
import replacement.ReplacementServer.Request;

final class DetailRoutes {
	private DetailRoutes() {
	}

	/** Items per page of the series, related and comment lists; a related page overflows the detail pane (five rows of three). */
	static final int SERIES_SIZE = 100;
	static final int RELATED_SIZE = 24;
	static final int COMMENT_SIZE = 10;
	/** The tudou formats every video has (standard 2, high 3, 4, super 5), ascending as Util.getTudouFormat reads them. */
	private static final List<String> HD_TYPES = Arrays.asList("2", "3", "4", "5");

	static void register(final ReplacementServer s) {
		// detail?id=&isShowid=
		s.route("/detail", req -> {
			JSONObject video = videoOf(s, req.param("id"), "true".equals(req.param("isShowid")));
			return video == null ? notFound() : Reply.json(detail(s, video));
		});
		// series?id=<show or video>&page=&desc=1 (newest first)
		s.route("/series", req -> {
			JSONObject video = videoOf(s, req.param("id"), true);
			return video == null ? notFound() : Reply.json(series(s, Catalog.show(s, video.getString("showid")), req));
		});
		// related?id=<show or video>&page=
		s.route("/related", req -> {
			JSONObject video = videoOf(s, req.param("id"), true);
			return video == null ? notFound() : Reply.json(related(s, video.getString("showid"), req.intParam("page", 1)));
		});
		// comments?vid=&page=
		s.route("/comments", req -> {
			String vid = req.param("vid");
			return Catalog.video(s, String.valueOf(vid)) == null ? notFound() : Reply.json(comments(s, vid, req.intParam("page", 1)));
		});
		// comments/add?vid=&content= and comments/reply?vid=&commentId=&content=
		s.route("/comments/add", req -> addComment(s, req, null));
		s.route("/comments/reply", req -> addComment(s, req, req.param("commentId")));
	}

	private static Reply notFound() {
		return Reply.json(404, ReplacementServer.status("failed", "视频不存在"));
	}

	/** The video an id names: a show's first video when it may be a show id, else the video of that id; null if none. */
	private static JSONObject videoOf(ReplacementServer s, String id, boolean mayBeShow) {
		JSONObject show = mayBeShow && id != null ? Catalog.show(s, id) : null;
		return show != null ? Catalog.video(s, show.getJSONArray("videos").getString(0)) : id == null ? null : Catalog.video(s, id);
	}

	private static JSONObject channel(ReplacementServer s, String cid) {
		for (JSONObject c : Catalog.list(s, "channels")) {
			if (c.getString("cid").equals(cid)) {
				return c;
			}
		}
		return null;
	}

	private static JSONArray array(String... values) {
		JSONArray a = new JSONArray();
		for (String v : values) {
			if (v != null && !v.isEmpty()) {
				a.add(v);
			}
		}
		return a;
	}

	/** The reply NewVideoDetail reads: the show's facts around one of its videos. */
	private static JSONObject detail(ReplacementServer s, JSONObject video) {
		String vid = video.getString("vid");
		JSONObject show = Catalog.show(s, video.getString("showid"));
		String cid = show.getString("cid");
		String channelTitle = channel(s, cid).getString("title");
		JSONArray actors = array(show.getString("actors").split(","));
		JSONObject d = new JSONObject(true);
		d.put("title", show.getString("title"));
		d.put("type", "album");
		d.put("img", s.imageUrl("show_" + show.getString("id")));
		d.put("img_cover", s.imageUrl("video_" + vid));
		d.put("item_img", s.imageUrl("video_" + vid));
		d.put("total_vv", String.valueOf(show.getIntValue("pv")));
		d.put("source", show.containsKey("source") ? show.getString("source") : "youku");
		JSONObject uploader = uploaderOf(s, vid);
		if (uploader != null) {
			d.put("userid", Integer.parseInt(uploader.getString("uid")));
			d.put("username", uploader.getString("nickname"));
		}
		d.put("total_comment", commentsOf(s, vid).size());
		d.put("total_fav", favouredBy(s, vid));
		d.put("limit", video.getBooleanValue("web_only") ? 1 : 0);
		d.put("reputation", show.getIntValue("reputation"));
		d.put("desc", show.getString("desc"));
		d.put("itemCode", vid);
		d.put("cid", Integer.parseInt(cid));
		d.put("episode_total", show.getJSONArray("videos").size());
		d.put("cats", channelTitle);
		d.put("img_type", "horizon");
		d.put("tag_type", channelTitle);
		d.put("albumid", show.getString("id"));
		d.put("releasedata", show.getString("created"));
		d.put("stripe_bottom", show.getJSONArray("videos").size() + "集");
		d.put("genre", array(show.getString("genre")));
		d.put("area", array(show.getString("area")));
		d.put("director", array(show.getString("director")));
		// actors are the voices of a cartoon, the hosts of a variety show, the cast otherwise
		d.put("9".equals(cid) ? "seiyuu" : "31".equals(cid) ? "host" : "performer", actors);
		d.put("hdType", HD_TYPES);
		d.put("showdate", show.getIntValue("year"));
		d.put("duration", Catalog.minutes(video.getIntValue("seconds")));
		d.put("completed", show.containsKey("completed") ? show.getIntValue("completed") : 1);
		d.put("format_flag", 7);
		JSONObject o = new JSONObject(true);
		o.put("status", "success");
		o.put("detail", d);
		return o;
	}

	private static JSONObject uploaderOf(ReplacementServer s, String vid) {
		for (JSONObject u : Catalog.list(s, "users")) {
			JSONArray uploads = u.getJSONArray("uploads");
			if (uploads != null && uploads.contains(vid)) {
				return u;
			}
		}
		return null;
	}

	private static int favouredBy(ReplacementServer s, String vid) {
		int n = 0;
		synchronized (s.data) {
			for (JSONObject u : Catalog.list(s, "users")) {
				JSONArray favourites = u.getJSONArray("favourites");
				n += favourites != null && favourites.contains(vid) ? 1 : 0;
			}
		}
		return n;
	}

	/** One page of a show's videos, newest first when desc=1; numbered episodes for series and cartoons. */
	private static JSONObject series(ReplacementServer s, JSONObject show, Request req) {
		List<Object> vids = new ArrayList<Object>(show.getJSONArray("videos"));
		if (req.intParam("desc", 0) == 1) {
			Collections.reverse(vids);
		}
		int page = req.intParam("page", 1);
		JSONArray items = new JSONArray();
		for (Object id : Catalog.page(vids, page, SERIES_SIZE)) {
			JSONObject video = Catalog.video(s, (String) id);
			JSONObject item = new JSONObject(true);
			item.put("itemCode", id);
			item.put("title", video.getString("title"));
			item.put("img", s.imageUrl("video_" + id));
			item.put("video_stage", video.getIntValue("stage"));
			item.put("limit", video.getBooleanValue("web_only") ? 1 : 0);
			item.put("reputation", show.getIntValue("reputation"));
			item.put("strip_bottom", Catalog.minutes(video.getIntValue("seconds")));
			if (!"tudou".equals(show.getString("source"))) {
				item.put("vcode", id);
			}
			item.put("hdType", HD_TYPES);
			items.add(item);
		}
		String cid = show.getString("cid");
		JSONObject o = new JSONObject(true);
		o.put("total", vids.size());
		o.put("pz", SERIES_SIZE);
		o.put("pg", page);
		o.put("cid", Integer.parseInt(cid));
		o.put("showcats", channel(s, cid).getString("title"));
		o.put("seriesmode", "30".equals(cid) || "9".equals(cid) ? "number" : "chinese");
		o.put("items", items);
		return o;
	}

	/** The videos of the other shows, those of the same channel first. */
	private static JSONObject related(ReplacementServer s, String showid, int page) {
		String cid = Catalog.show(s, showid).getString("cid");
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject show : Catalog.list(s, "shows")) {
			if (!show.getString("id").equals(showid)) {
				others.add(show);
			}
		}
		others.sort((a, b) -> Boolean.compare(!a.getString("cid").equals(cid), !b.getString("cid").equals(cid)));
		List<Object> vids = new ArrayList<Object>();
		for (JSONObject show : others) {
			vids.addAll(show.getJSONArray("videos"));
		}
		JSONArray items = new JSONArray();
		for (Object id : Catalog.page(vids, page, RELATED_SIZE)) {
			JSONObject video = Catalog.video(s, (String) id);
			JSONObject show = Catalog.show(s, video.getString("showid"));
			JSONObject item = new JSONObject(true);
			item.put("itemCode", id);
			item.put("title", video.getString("title"));
			item.put("img", s.imageUrl("video_" + id));
			item.put("stripe_bottom", Catalog.minutes(video.getIntValue("seconds")));
			item.put("showid", show.getString("id"));
			item.put("reputation", show.getIntValue("reputation"));
			items.add(item);
		}
		JSONObject o = new JSONObject(true);
		o.put("total", vids.size());
		o.put("pz", RELATED_SIZE);
		o.put("pg", page);
		o.put("items", items);
		return o;
	}

	/** A video's stored comments, newest first (created empty). */
	private static JSONArray commentsOf(ReplacementServer s, String vid) {
		synchronized (s.data) {
			JSONObject all = s.data.getJSONObject("comments");
			if (all == null) {
				all = new JSONObject(true);
				s.data.put("comments", all);
			}
			if (all.getJSONArray(vid) == null) {
				all.put(vid, new JSONArray());
			}
			return all.getJSONArray(vid);
		}
	}

	/** One page in the shape TudouComment reads. */
	private static JSONObject comments(ReplacementServer s, String vid, int page) {
		List<Object> all;
		synchronized (s.data) {
			all = new ArrayList<Object>(commentsOf(s, vid));
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JSONArray data = new JSONArray();
		for (Object o : Catalog.page(all, page, COMMENT_SIZE)) {
			JSONObject c = (JSONObject) o;
			JSONObject row = new JSONObject(true);
			row.put("id", c.getString("id"));
			row.put("commentId", c.getString("id"));
			row.put("uid", c.getString("uid"));
			row.put("userid", c.getString("uid"));
			row.put("nickname", c.getString("nickname"));
			row.put("content", c.getString("content"));
			row.put("create_at", c.getIntValue("time"));
			row.put("time", time.format(new Date(c.getLongValue("time") * 1000)));
			row.put("vid", vid);
			row.put("videoid", vid);
			row.put("avatar", s.imageUrl("avatar_" + c.getString("uid")));
			data.add(row);
		}
		JSONObject o = new JSONObject(true);
		o.put("status", "success");
		o.put("pg", page);
		o.put("pz", COMMENT_SIZE);
		o.put("total", all.size());
		o.put("hasmore", page * COMMENT_SIZE < all.size());
		o.put("data", data);
		return o;
	}

	/** Stores the logged-in user's comment (a reply names the comment it answers) first in the video's list. */
	private static Reply addComment(ReplacementServer s, Request req, String replyTo) {
		String vid = req.param("vid");
		String content = req.param("content");
		if (req.user == null) {
			return Reply.json(401, ReplacementServer.status("failed", "请先登录"));
		}
		if (vid == null || Catalog.video(s, vid) == null) {
			return notFound();
		}
		if (content == null || content.trim().isEmpty()) {
			return Reply.json(ReplacementServer.status("failed", "评论内容不能为空"));
		}
		JSONObject c = new JSONObject(true);
		synchronized (s.data) {
			JSONArray list = commentsOf(s, vid);
			if (replyTo != null && list.stream().noneMatch(o -> replyTo.equals(((JSONObject) o).getString("id")))) {
				return Reply.json(ReplacementServer.status("failed", "评论不存在"));
			}
			c.put("id", vid + "-" + (list.size() + 1));
			c.put("uid", req.user.getString("uid"));
			c.put("nickname", req.user.getString("nickname"));
			c.put("content", content);
			c.put("time", System.currentTimeMillis() / 1000);
			if (replyTo != null) {
				c.put("reply_to", replyTo);
			}
			list.add(0, c);
		}
		JSONObject o = ReplacementServer.status("success", "ok");
		o.put("id", c.getString("id"));
		return Reply.json(o);
	}
}
