/*
 * Each loadImage call first records the URL that the view waits for. It then answers from the
 * shared LruCache or queues a job on a shared pool of three threads. The job decodes the MD5-named
 * disk file, or else downloads the image, saving the bytes only if they decode. It then caches the
 * bitmap in memory and posts delivery to the main looper. deliver checks the URL against mPending,
 * so results for a superseded request are dropped.
 */
package com.youku.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.youku.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片到 ImageView：先查内存缓存，再查磁盘缓存（应用 cache 目录下的 images），最后下载。
 * 结果在主线程交给 ImageView 或 ImageCallback；同一个 ImageView 只显示最后一次请求的图片。
 */
public class ImageResizer {

	private static final String TAG = "ImageResizer";
	private static final int TIMEOUT = 20000;

	/**
	 * Shared by every screen's loader, as is the worker pool.
	 */
	private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		// Sizes are counted in KB, at least 1 each, against a budget of one eighth of the heap
		// limit. For example, a 64 MB heap gives 8192 KB, which holds eight 1024×256 ARGB_8888
		// bitmaps (4096 × 256 bytes = 1024 KB each).
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
		}
	};
	/**
	 * Shared by every instance; jobs beyond three wait in the pool's queue.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final File mDiskCacheDir;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mExitTasksEarly = false;
	/**
	 * The url each view waits for, touched on the main thread only.
	 */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

	public ImageResizer(Context context) {
		mDiskCacheDir = new File(context.getCacheDir(), "images");
	}

	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}

	/**
	 * Without a callback the bitmap is set on the view; with one, only the callback gets it (null
	 * when loading failed) and the caller decides what to show.
	 */
	public void loadImage(final String url, final ImageView imageView, final ImageCallback callback) {
		if (imageView != null) {
			// Registered before any early return, so a later request for the same view replaces
			// this one even when it is answered at once.
			mPending.put(imageView, url);
		}
		if (TextUtils.isEmpty(url)) {
			// An empty URL is not fetched: the callback gets null, and without a callback the view
			// is left as it is.
			deliver(null, url, imageView, callback);
			return;
		}
		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			deliver(cached, url, imageView, callback);
			return;
		}
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				// Checked before the slow fetch and again after it, so a job that is queued or
				// running when the flag is set never posts to the main thread.
				if (mExitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					// Cached even if the view has moved on, so a later request for this URL is a
					// memory hit.
					mMemoryCache.put(url, bitmap);
				}
				if (mExitTasksEarly) {
					return;
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(bitmap, url, imageView, callback);
					}
				});
			}
		});
	}

	/**
	 * true makes queued and running loads stop before they touch any view.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	private void deliver(Bitmap bitmap, String url, ImageView imageView, ImageCallback callback) {
		// a recycled view that now shows another url keeps its new request
		if (imageView != null) {
			// On a match the entry is removed, so a second delivery for the same view and URL,
			// such as from a repeated request, finds no entry and is dropped.
			if (!TextUtils.equals(url, mPending.get(imageView))) {
				return;
			}
			mPending.remove(imageView);
		}
		if (callback != null) {
			callback.imageLoaded(bitmap, url);
		} else if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private Bitmap fetch(String url) {
		File file = new File(mDiskCacheDir, key(url));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
			// A file that no longer decodes is deleted so that the download below can replace it.
			file.delete();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] data = read(conn.getInputStream());
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// Only bytes that decode are written, so a non-image body served with 200 does not
				// reach the disk cache.
				save(file, data);
			}
			return bitmap;
		} catch (Exception e) {
			Logger.e(TAG, "ImageResizer#fetch() " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void save(File file, byte[] data) {
		if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Logger.e(TAG, "ImageResizer#save()", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String key(String url) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback name is the decimal hashCode of the URL, which can carry a leading
			// minus sign.
			return String.valueOf(url.hashCode());
		}
	}
}
