/*
 * Debug logging under the "Upload" tag and a whole-file MD5 helper for uploads.
 */
package com.eltevel.upload;

import com.youku.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadUtil {

	private static final String TAG = "Upload";

	public static void out(String msg) {
		Logger.d(TAG, msg);
	}

	/** Lower-case hex MD5 of the file, or null when it cannot be read. */
	public static String getFileMD5String(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			// The file is streamed in 8 KB chunks, so memory use stays flat for large videos.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				md.update(buf, 0, n);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest())
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (IOException e) {
			Logger.e(TAG, "getFileMD5String " + path, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "getFileMD5String", e);
			return null;
		} finally {
			// The stream is null when opening failed, so only an opened stream is closed.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}
}
