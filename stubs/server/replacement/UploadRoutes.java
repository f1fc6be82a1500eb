// Part of the replacement server (see ReplacementServer): upload: upload address, resume position, the multipart POST, the uploaded list.
// Each user of data.json keeps "uploads" (ids of its published videos, newest first: the uploaded list) and, from its
// first upload address on, "uploadTasks" ([{id, title, content, tags, channelId, filename, size, bytes, post}]); "bytes"
// holds what the task received so far (a ByteArrayOutputStream), written only by the task's newest POST ("post").
// When data has "uploadRate" (bytes per second) the server takes upload bytes in no faster than that, as a slow uplink
// would.
package replacement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer.Reply;
import replacement.ReplacementServer.Request;

final class UploadRoutes {
	private UploadRoutes() {
	}

	static void register(final ReplacementServer s) {
		s.route("/uploadaddress", req -> address(s, req));
		s.streamRoute("/upload/file", req -> "POST".equals(req.method) ? receive(s, req) : position(s, req));
		s.route("/user/uploads", req -> uploaded(s, req));
	}

	/** A new task of the logged-in user: {"itemUploadInfo":{"uploadUrl":...}}, a URL that already holds a '?'. */
	private static Reply address(ReplacementServer s, Request req) {
		long size = parseSize(req.param("size"));
		if (req.user == null) {
			return Reply.json(401, ReplacementServer.status("failed", "请先登录"));
		}
		if (size <= 0 || req.param("filename") == null || req.param("filename").isEmpty()) {
			return Reply.json(400, ReplacementServer.status("failed", "no file"));
		}
		JSONObject task = new JSONObject(true);
		synchronized (s.data) {
			JSONArray tasks = list(req.user, "uploadTasks");
			task.put("id", "t" + req.user.getString("uid") + "_" + (tasks.size() + 1));
			for (String key : Arrays.asList("title", "content", "tags", "channelId", "filename")) {
				task.put(key, req.param(key));
			}
			task.put("size", size);
			task.put("bytes", new ByteArrayOutputStream());
			tasks.add(task);
		}
		JSONObject info = new JSONObject(true);
		info.put("uploadUrl", s.url("upload/file?id=" + task.getString("id")));
		JSONObject o = new JSONObject(true);
		o.put("itemUploadInfo", info);
		return Reply.json(o);
	}

	/** The resume check: {"status":"init"}, {"status":"uploading","pos":bytes held} or {"status":"finish"}. */
	private static Reply position(ReplacementServer s, Request req) {
		JSONObject task = task(s, req.param("id"));
		if (task == null) {
			return Reply.json(404, ReplacementServer.status("failed", "no such upload"));
		}
		long held = held(task);
		JSONObject o = new JSONObject(true);
		o.put("status", held == 0 ? "init" : held < task.getLongValue("size") ? "uploading" : "finish");
		if (o.getString("status").equals("uploading")) {
			o.put("pos", held);
		}
		return Reply.json(o);
	}

	/**
	 * The multipart POST to uploadUrl&pos=n: the part "file" holds the file from byte n on. The bytes are stored as they
	 * arrive, so a transfer broken off keeps what came (less the last few bytes, which might be the closing boundary).
	 */
	private static Reply receive(ReplacementServer s, Request req) throws IOException {
		JSONObject task = task(s, req.param("id"));
		long pos = parseSize(req.param("pos"));
		String type = String.valueOf(req.headers.get("content-type"));
		int b = type.indexOf("boundary=");
		Reply refused = null;
		if (task == null) {
			refused = Reply.json(404, ReplacementServer.status("failed", "no such upload"));
		} else if (req.user == null || ownerOf(s, task) != req.user) {
			refused = Reply.json(401, ReplacementServer.status("failed", "请先登录"));
		} else if (pos < 0 || pos > held(task) || b < 0 || !partHead(req.in).contains("name=\"file\"")) {
			refused = Reply.json(400, ReplacementServer.status("failed", "no part \"file\" from a position held"));
		}
		if (refused != null) {
			req.in.readAllBytes();
			return refused;
		}
		String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream bytes = (ByteArrayOutputStream) task.get("bytes");
		Object post = new Object();
		synchronized (bytes) {
			// this POST supersedes any older one of the task, whose client has dropped it (a pause, then a resume)
			task.put("post", post);
			byte[] before = bytes.toByteArray();
			bytes.reset();
			bytes.write(before, 0, (int) pos);
		}
		Reply superseded = Reply.json(409, ReplacementServer.status("failed", "superseded by a newer POST"));
		byte[] buf = new byte[16384];
		byte[] pending = new byte[0];
		try {
			for (int n; (n = req.in.read(buf)) != -1;) {
				byte[] all = Arrays.copyOf(pending, pending.length + n);
				System.arraycopy(buf, 0, all, pending.length, n);
				int sure = Math.max(0, all.length - end.length - 4);
				if (!append(task, post, all, sure)) {
					return superseded;
				}
				pending = Arrays.copyOfRange(all, sure, all.length);
				long rate = s.data.getLongValue("uploadRate");
				if (rate > 0) {
					Thread.sleep(n * 1000L / rate);
				}
			}
		} catch (IOException | InterruptedException broken) {
			return Reply.json(400, ReplacementServer.status("failed", "transfer broken"));
		}
		int at = indexOf(pending, end);
		if (at < 0) {
			return Reply.json(400, ReplacementServer.status("failed", "no closing boundary"));
		}
		if (!append(task, post, pending, at)) {
			return superseded;
		}
		if (bytes.size() > task.getLongValue("size")) {
			return Reply.json(400, ReplacementServer.status("failed", "more bytes than announced"));
		}
		return position(s, req);
	}

	/** The uploaded list of the logged-in user, one page: {"multiPageResult":{"page":{...},"results":[...]}}. */
	private static Reply uploaded(ReplacementServer s, Request req) {
		if (req.user == null) {
			return Reply.json(401, ReplacementServer.status("failed", "请先登录"));
		}
		int pageNo = Math.max(1, req.intParam("page", 1));
		int size = Math.max(1, req.intParam("size", 20));
		List<Object> all;
		synchronized (s.data) {
			all = new ArrayList<Object>(list(req.user, "uploads"));
		}
		JSONArray results = new JSONArray();
		for (Object vid : Catalog.page(all, pageNo, size)) {
			JSONObject video = Catalog.video(s, (String) vid);
			JSONObject item = new JSONObject(true);
			item.put("title", video.getString("title"));
			item.put("itemCode", vid);
			item.put("picUrl", s.imageUrl("video_" + vid));
			item.put("totalTime", video.getIntValue("seconds") * 1000L);
			results.add(item);
		}
		JSONObject page = new JSONObject(true);
		page.put("pageNo", pageNo);
		page.put("pageCount", (all.size() + size - 1) / size);
		page.put("pageSize", size);
		page.put("totalCount", all.size());
		JSONObject multi = new JSONObject(true);
		multi.put("page", page);
		multi.put("results", results);
		JSONObject o = new JSONObject(true);
		o.put("multiPageResult", multi);
		return Reply.json(o);
	}

	/** The user's list under key, created empty when the user has none yet. */
	private static JSONArray list(JSONObject user, String key) {
		synchronized (user) {
			if (user.getJSONArray(key) == null) {
				user.put(key, new JSONArray());
			}
			return user.getJSONArray(key);
		}
	}

	private static JSONObject task(ReplacementServer s, String id) {
		synchronized (s.data) {
			for (JSONObject user : Catalog.list(s, "users")) {
				for (Object t : list(user, "uploadTasks")) {
					if (((JSONObject) t).getString("id").equals(id)) {
						return (JSONObject) t;
					}
				}
			}
		}
		return null;
	}

	private static JSONObject ownerOf(ReplacementServer s, JSONObject task) {
		for (JSONObject user : Catalog.list(s, "users")) {
			if (list(user, "uploadTasks").contains(task)) {
				return user;
			}
		}
		return null;
	}

	/** Adds len bytes of b to what the task holds, unless a newer POST of the task has superseded this one. */
	private static boolean append(JSONObject task, Object post, byte[] b, int len) {
		ByteArrayOutputStream bytes = (ByteArrayOutputStream) task.get("bytes");
		synchronized (bytes) {
			if (task.get("post") != post) {
				return false;
			}
			bytes.write(b, 0, len);
			return true;
		}
	}

	private static long held(JSONObject task) {
		return ((ByteArrayOutputStream) task.get("bytes")).size();
	}

	private static long parseSize(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The header lines of the first part, read up to the blank line that ends them. */
	private static String partHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (int c; head.size() < 8192 && (c = in.read()) != -1;) {
			head.write(c);
			byte[] h = head.toByteArray();
			if (h.length >= 4 && h[h.length - 4] == '\r' && h[h.length - 3] == '\n' && h[h.length - 2] == '\r' && h[h.length - 1] == '\n') {
				break;
			}
		}
		return head.toString("UTF-8");
	}

	private static int indexOf(byte[] in, byte[] what) {
		for (int i = 0; i + what.length <= in.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(in, i, i + what.length), what)) {
				return i;
			}
		}
		return -1;
	}
}
