package com.youku.phone.download;

import android.os.StatFs;

import java.io.File;

/**
 * Size figures of one storage root, read through StatFs.
 */
public class SDCardManager {

	/** One mounted storage root, as found by DownloadManager.getExternalStorageDirectory(). */
	public static class SDCardInfo {
		public String path;
		public boolean isExternal;

		public SDCardInfo() {
		}
	}

	private final String path;

	public SDCardManager(String path) {
		this.path = path;
	}

	/** True when the root is an existing directory. */
	public boolean exist() {
		if (path == null)
			return false;
		File f = new File(path);
		return f.exists() && f.isDirectory();
	}

	/** Bytes available to the app, 0 when the root is missing or unreadable. */
	public long getFreeSize() {
		StatFs s = statFs();
		return s == null ? 0 : s.getAvailableBlocksLong() * s.getBlockSizeLong();
	}

	/** Total bytes of the root, 0 when the root is missing or unreadable. */
	public long getTotalSize() {
		StatFs s = statFs();
		return s == null ? 0 : s.getBlockCountLong() * s.getBlockSizeLong();
	}

	private StatFs statFs() {
		if (!exist())
			return null;
		try {
			return new StatFs(path);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
