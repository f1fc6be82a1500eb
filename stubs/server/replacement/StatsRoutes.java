// Part of the replacement server (see ReplacementServer): statistics: events, zipped uploads, VV reports.
// What each one is sent is kept in data under "stat_events", "stat_uploads" and "stat_vv", oldest first.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import replacement.ReplacementServer.Reply;

final class StatsRoutes {
	private StatsRoutes() {
	}

	static void register(final ReplacementServer s) {
		// One record sent at once (EventRunnable): the report JSON as the POST body.
		s.route("/stat/event", req -> {
			JSONObject report = "POST".equals(req.method) ? report(new String(req.body, StandardCharsets.UTF_8)) : null;
			return report == null ? bad("no report") : keep(s, "stat_events", report);
		});
		// The stored records (MyTime): multipart part "file" = <pid>_<gdid>.zip holding <pid>_<gdid>.log.
		s.route("/stat/upload", req -> {
			String body = new String(req.body, StandardCharsets.ISO_8859_1);
			String type = req.headers.get("content-type");
			int b = type == null ? -1 : type.indexOf("boundary=");
			String marker = "name=\"file\"; filename=\"";
			int part = b < 0 ? -1 : body.indexOf(marker);
			if (part < 0) {
				return bad("no file part");
			}
			String file = body.substring(part + marker.length(), body.indexOf('"', part + marker.length()));
			int start = body.indexOf("\r\n\r\n", part) + 4;
			int end = body.indexOf("\r\n--" + type.substring(b + 9), start);
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(req.body, start, end - start));
			ZipEntry entry = zip.getNextEntry();
			if (entry == null || !entry.getName().equals(file.replaceAll("\\.zip$", ".log"))) {
				return bad("no " + file.replaceAll("\\.zip$", ".log") + " in " + file);
			}
			JSONObject report = report(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			if (report == null) {
				return bad("no report in " + file);
			}
			report.put("file", file);
			return keep(s, "stat_uploads", report);
		});
		// A play report (Youku.sendVV, OfflineStatistics.sendVV): GET stat/vv?guid=..&sessionid=..&id=..&type=begin|end..
		s.route("/stat/vv", req -> {
			String type = req.param("type");
			if (req.param("sessionid") == null || req.param("id") == null || !("begin".equals(type) || "end".equals(type))) {
				return bad("sessionid, id and type begin|end wanted");
			}
			return keep(s, "stat_vv", new JSONObject(true).fluentPutAll(req.query));
		});
	}

	/** The report shape both senders use, {"header":{"initial":{..}},"body":{"actions":[..]}}, or null. */
	private static JSONObject report(String text) {
		try {
			JSONObject o = JSON.parseObject(text);
			JSONArray actions = o.getJSONObject("body").getJSONArray("actions");
			return o.getJSONObject("header").getJSONObject("initial") != null && !actions.isEmpty() ? o : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static Reply keep(ReplacementServer s, String name, JSONObject item) {
		synchronized (s.data) {
			JSONArray list = s.data.getJSONArray(name);
			if (list == null) {
				list = new JSONArray();
				s.data.put(name, list);
			}
			list.add(item);
		}
		return Reply.json(ReplacementServer.status("success", name));
	}

	private static Reply bad(String why) {
		return Reply.json(400, ReplacementServer.status("failed", why));
	}
}
