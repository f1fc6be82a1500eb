package com.youku.phone.download;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.vo.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads the segments of one task into savePath + n + "." + FORMAT_POSTFIX[format]
 * (n = 1..segCount), resuming each from the bytes already on disk with an HTTP Range request.
 * start() marks the task downloading (state 0); a finished task gets its playlist
 * (DownloadUtils.makeM3U8File) and state 1, a failed one state 2. The thread stops quietly as
 * soon as the task leaves state 0 (pause 3, delete 4, wait 5), is handed to another thread, or
 * cancel() is called.
 */
public class FileDownloadThread extends Thread {

	private static final String TAG = "FileDownloadThread";
	private static final int TIMEOUT = 30000;

	private final DownloadInfo info;
	private volatile boolean cancelled;
	private volatile boolean finished;
	private volatile HttpURLConnection connection;
	private int lastPercent = -1;
	private long lastReport;

	public FileDownloadThread(DownloadInfo info) {
		super("FileDownloadThread-" + info.videoid);
		this.info = info;
	}

	/** Binds the thread to its task and sets state 0 before the transfer starts. */
	@Override
	public synchronized void start() {
		info.thread = this;
		info.setState(0);
		super.start();
	}

	/** Asks the thread to stop; an open connection is closed so a blocked read returns. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null && Thread.currentThread() != this) {
			try {
				c.disconnect();
			} catch (RuntimeException e) {
				Logger.e(TAG, "disconnect", e);
			}
		}
	}

	/** True once cancelled or ended. */
	public boolean isStop() {
		return cancelled || finished;
	}

	private boolean stopped() {
		return cancelled || info.getState() != 0 || info.thread != this;
	}

	@Override
	public void run() {
		try {
			download();
		} catch (IOException e) {
			if (!stopped()) {
				Logger.e(TAG, "download failed: " + info.videoid, e);
				if (e instanceof SocketTimeoutException)
					info.setExceptionId(7);
				info.setState(2);
			}
		} finally {
			finished = true;
			connection = null;
		}
	}

	private void download() throws IOException {
		if (info.segsUrl == null || info.segsUrl.length == 0 || info.segsSize == null) {
			// The addresses are not in the info file (e.g. a task migrated from the old database).
			if (!DownloadUtils.getDownloadData(info)) {
				if (!stopped())
					info.setState(2);
				return;
			}
		}
		int count = Math.min(info.segsUrl.length, info.segsSize.length);
		for (int seg = Math.max(1, info.segId); seg <= count; seg++) {
			if (stopped())
				return;
			info.segId = seg;
			info.segUrl = info.segsUrl[seg - 1];
			fetchSegment(seg, sizeBefore(seg));
		}
		if (stopped())
			return;
		long total = sizeBefore(count + 1);
		info.downloadedSize = total;
		if (info.size <= 0)
			info.size = total;
		DownloadUtils.makeM3U8File(info, true);
		info.setProgress(100);
		if (!stopped())
			info.setState(1);
	}

	private long sizeBefore(int seg) {
		long sum = 0;
		for (int i = 0; i < seg - 1 && i < info.segsSize.length; i++)
			sum += info.segsSize[i];
		return sum;
	}

	private void fetchSegment(int seg, long before) throws IOException {
		File file = new File(info.savePath + seg + "." + DownloadInfo.FORMAT_POSTFIX[info.format]);
		long expected = info.segsSize[seg - 1];
		long have = file.exists() ? file.length() : 0;
		if (expected > 0 && have > expected) {
			file.delete();
			have = 0;
		}
		info.segDownloadedSize = have;
		info.downloadedSize = before + have;
		if (expected > 0 && have == expected)
			return;
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();

		HttpURLConnection c = (HttpURLConnection) new URL(info.segUrl).openConnection();
		connection = c;
		InputStream in = null;
		OutputStream out = null;
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (Youku.User_Agent != null)
				c.setRequestProperty("User-Agent", Youku.User_Agent);
			if (have > 0)
				c.setRequestProperty("Range", "bytes=" + have + "-");
			int code = c.getResponseCode();
			if (code == 416) {
				if (expected <= 0 || have >= expected)
					return; // nothing left to fetch
				file.delete(); // the server has less than the file holds: fetch it anew
				throw new IOException("segment " + seg + ": HTTP 416");
			}
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				append = have > 0;
			} else if (code == HttpURLConnection.HTTP_OK) {
				append = false; // the server sends the whole segment again
				have = 0;
			} else {
				throw new IOException("segment " + seg + ": HTTP " + code);
			}
			in = c.getInputStream();
			out = new FileOutputStream(file, append);
			byte[] buf = new byte[8192];
			int r;
			while ((r = in.read(buf)) != -1) {
				if (stopped())
					return;
				out.write(buf, 0, r);
				have += r;
				info.segDownloadedSize = have;
				info.downloadedSize = before + have;
				reportProgress();
			}
			out.flush();
			if (expected > 0 && have != expected && !stopped())
				throw new IOException("segment " + seg + ": got " + have + " of " + expected + " bytes");
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			c.disconnect();
			connection = null;
		}
	}

	/** Passes progress on at each new percent, or every second while bytes arrive. */
	private void reportProgress() {
		int p = info.getProgress();
		long now = System.currentTimeMillis();
		if (p != lastPercent || now - lastReport >= 1000) {
			lastPercent = p;
			lastReport = now;
			if (!stopped())
				info.setProgress(p);
		}
	}
}
