// Replacement for the app's remote HTTP API, which can't be had here: a small local server (the JDK's
// com.sun.net.httpserver) that answers the URLs the app's URL builders make, computing each reply from
// stubs/server/data.json and from the request. The route classes beside it hold the answers per area.
package replacement;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ReplacementServer {

	/** One request as the routes see it. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public byte[] body;
		/** For a route registered with streamRoute: the body as it arrives (body then stays null). */
		public InputStream in;
		public Map<String, String> headers = new HashMap<String, String>();
		/** The user the request's cookie names, or null. */
		public JSONObject user;

		public String param(String name) {
			return query.get(name);
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(query.get(name));
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** One reply: status, content type and bytes; extra headers (e.g. Set-Cookie) go in headers. */
	public static class Reply {
		public int status = 200;
		public String type = "application/json; charset=utf-8";
		public byte[] body;
		public Map<String, String> headers = new HashMap<String, String>();

		public static Reply json(Object value) {
			Reply r = new Reply();
			r.body = JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Reply json(int status, Object value) {
			Reply r = json(value);
			r.status = status;
			return r;
		}

		public static Reply bytes(String type, byte[] body) {
			Reply r = new Reply();
			r.type = type;
			r.body = body;
			return r;
		}
	}

	public interface Route {
		Reply answer(Request request) throws Exception;
	}

	public static final String COOKIE_NAME = "session";

	public final JSONObject data;
	/** Every request seen, as "METHOD path?query", oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Cookie value -> user name of each logged-in session. */
	public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Set<String> streamed = new HashSet<String>();
	private HttpServer server;

	public ReplacementServer(File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		route("/img/", new Route() {
			public Reply answer(Request request) throws IOException {
				return Reply.bytes("image/png", placeholderPng(request.path));
			}
		});
		Routes.registerAll(this);
	}

	/** The server with the project's data file, started on a free port of 127.0.0.1. */
	public static ReplacementServer startLocal() throws IOException {
		ReplacementServer s = new ReplacementServer(new File("stubs/server/data.json"));
		s.start(0);
		return s;
	}

	/** Answers every path that starts with prefix (the longest prefix wins). */
	public void route(String prefix, Route route) {
		routes.put(prefix, route);
	}

	/** Like route, but the route reads the request body itself from Request.in, as it arrives (e.g. a large upload). */
	public void streamRoute(String prefix, Route route) {
		route(prefix, route);
		streamed.add(prefix);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** http://127.0.0.1:port/ */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** An absolute URL of this server for a path without its leading slash. */
	public String url(String path) {
		return base() + path;
	}

	/** The URL of a plain placeholder image named key. */
	public String imageUrl(String key) {
		return url("img/" + key + ".png");
	}

	public JSONObject userByName(String name) {
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("email").equalsIgnoreCase(name) || u.getString("username").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		Request req = new Request();
		req.method = ex.getRequestMethod();
		req.path = ex.getRequestURI().getRawPath();
		String rawQuery = ex.getRequestURI().getRawQuery();
		requests.add(req.method + " " + req.path + (rawQuery == null ? "" : "?" + rawQuery));
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			req.headers.put(h.getKey().toLowerCase(), String.join("; ", h.getValue()));
		}
		req.user = cookieUser(req.headers.get("cookie"));
		Route route = null;
		String best = "";
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (req.path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
				best = e.getKey();
				route = e.getValue();
			}
		}
		if (streamed.contains(best)) {
			req.in = ex.getRequestBody();
		} else {
			try (InputStream in = ex.getRequestBody()) {
				req.body = in.readAllBytes();
			}
		}
		Reply reply;
		try {
			reply = route == null ? Reply.json(404, status("failed", "no such path")) : route.answer(req);
		} catch (Exception e) {
			reply = Reply.json(500, status("failed", String.valueOf(e)));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private JSONObject cookieUser(String cookie) {
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(COOKIE_NAME) && sessions.containsKey(kv[1])) {
				return userByName(sessions.get(kv[1]));
			}
		}
		return null;
	}

	public static JSONObject status(String status, String desc) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("desc", desc);
		return o;
	}

	/** A small one-colour PNG whose colour follows the name, so that different images look different. */
	static byte[] placeholderPng(String name) throws IOException {
		BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor(((name.hashCode() * 0x9E3779B9) >>> 24) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
