/*
 * Sends the statistics module's POST requests over HttpURLConnection. doHttpPost sends a JSON
 * body, and doPostFile streams a file as a single multipart/form-data part. Both methods open the
 * connection through open, read the reply according to its status, and disconnect in finally. They
 * then pass the status and text to deliver, which picks requestOK for 2xx and requestFAIL for
 * anything else, exceptions included.
 */
package com.youku.YKAnTracker.http;

import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; callers run them on the tracker's pool or timer thread. The callback runs
 * on the same thread before the method returns.
 */
public class HttpApiImpl implements HttpApi {
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds (20 s each).
	 */
	private static final int TIMEOUT = 20000;
	private static final String BOUNDARY = "----YKAnTrackerBoundary";

	@Override
	public void doHttpPost(String url, HttpReulst callback, String body) {
		HttpURLConnection conn = null;
		int code = -1;
		String text;
		try {
			conn = open(url);
			// A null body posts zero bytes. The length is taken from the encoded bytes rather than
			// the string, because multi-byte UTF-8 characters make the two differ.
			byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Fixed-length mode sends Content-Length up front and streams without buffering, so
			// exactly data.length bytes must be written or the request fails.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			code = conn.getResponseCode();
			text = readReply(conn, code);
		} catch (Exception e) {
			// -1 lies outside 200–299, so deliver reports it through requestFAIL with the
			// exception text as the message.
			code = -1;
			text = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		deliver(url, code, text, callback);
	}

	@Override
	public void doPostFile(String url, File file, HttpReulst callback) {
		HttpURLConnection conn = null;
		int code = -1;
		String text;
		try {
			// Head and tail are encoded before the connection is opened so that their byte counts
			// can go into the fixed length.
			byte[] head = ("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The total is head + file size + tail. The file must keep this size while it is
			// streamed, or the written count no longer matches.
			conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.close();
			code = conn.getResponseCode();
			text = readReply(conn, code);
		} catch (Exception e) {
			code = -1;
			text = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		deliver(url, code, text, callback);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		return conn;
	}

	private static String readReply(HttpURLConnection conn, int code) throws IOException {
		// Non-2xx replies are read from getErrorStream, which can be null; read turns null into
		// "".
		return read(code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream());
	}

	private static void deliver(String url, int code, String text, HttpReulst callback) {
		if (BaseTracker.DEBUG) {
			Log.d("联网", url + " -> " + code + " " + text);
		}
		if (callback == null) {
			return;
		}
		if (code >= 200 && code < 300) {
			callback.requestOK(text);
		} else {
			callback.requestFAIL(code, text);
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
