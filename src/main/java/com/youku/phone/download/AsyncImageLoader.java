package com.youku.phone.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.youku.vo.DownloadInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of cache tasks. The image file in the task folder is used when present; otherwise
 * it is fetched from its address into that file in the background and then set as the view's
 * background, unless the view has been bound to another image meanwhile.
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Set<String> loading = new HashSet<String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	/**
	 * @return the image when it is already cached or on disk, else null (the caller shows its
	 *         default image) while the file is fetched.
	 */
	public Drawable loadDrawable(final ImageView view, final String url, final String localPath, DownloadInfo info) {
		if (TextUtils.isEmpty(localPath))
			return null;
		synchronized (this) {
			wanted.put(view, localPath);
		}
		Bitmap b = cached(localPath);
		if (b != null)
			return new BitmapDrawable(view.getResources(), b);
		if (TextUtils.isEmpty(url) || (info != null && info.getState() == 4))
			return null;
		synchronized (this) {
			if (!loading.add(localPath))
				return null;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File f = new File(localPath);
				DownloadUtils.createVideoThumbnail(url, f.getParent() + "/", f.getName());
				final Bitmap bitmap = cached(localPath);
				synchronized (AsyncImageLoader.this) {
					loading.remove(localPath);
				}
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (AsyncImageLoader.this) {
							if (!localPath.equals(wanted.get(view)))
								return;
						}
						view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
					}
				});
			}
		});
		return null;
	}

	/** The bitmap from memory, or decoded from the file and remembered; null if neither. */
	private Bitmap cached(String path) {
		Bitmap b;
		synchronized (cache) {
			b = cache.get(path);
		}
		if (b != null)
			return b;
		File f = new File(path);
		if (!f.isFile() || f.length() == 0)
			return null;
		b = BitmapFactory.decodeFile(path);
		if (b != null) {
			synchronized (cache) {
				cache.put(path, b);
			}
		}
		return b;
	}
}
