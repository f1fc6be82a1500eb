package com.youku.image;

import android.graphics.Bitmap;

/**
 * 图片加载结果，在主线程回调；失败时 bitmap 为 null。
 */
public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, String imageUrl);
}
