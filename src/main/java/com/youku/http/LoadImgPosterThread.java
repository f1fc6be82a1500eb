/*
 * Runs one blocking download on its own thread. A 200 reply is read whole and decoded, and it is
 * written to disk only when decoding succeeds, before the callback runs. Any other status, an
 * exception or undecodable data leaves bitmap null and nothing saved, but the callback is still
 * called if set, so call setImageCallBack before start.
 */
package com.youku.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.image.ImageResizer;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载开机广告图片，保存为 POSTER_DIR/Util.getPosterImgUrlTrait(url)，再把图片（失败为 null）交给回调。
 * 回调在本线程中执行。
 */
public class LoadImgPosterThread extends Thread {

	/**
	 * Computed when the class loads, so Youku.context must already be set by then.
	 */
	public static String POSTER_DIR = new File(Youku.context.getFilesDir(), "startpage").getAbsolutePath();

	private final String url;
	private ImageCallBack callBack;

	public interface ImageCallBack {
		public void imageLoaded(Bitmap bitmap);
	}

	public LoadImgPosterThread(String url) {
		this.url = url;
		setName("LoadImgPosterThread");
	}

	public void setImageCallBack(ImageCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 skips reading and leaves bitmap null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] data = ImageResizer.read(conn.getInputStream());
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					save(data);
				}
			}
		} catch (Exception e) {
			Logger.e("LoadImgPosterThread.run()", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (callBack != null) {
			callBack.imageLoaded(bitmap);
		}
	}

	private void save(byte[] data) throws IOException {
		File dir = new File(POSTER_DIR);
		// If the directory is missing and cannot be created, the image still reaches the callback;
		// it is just not saved.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// An existing file with the same name is overwritten.
		OutputStream out = new FileOutputStream(new File(dir, Util.getPosterImgUrlTrait(url)));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
