/*
 * Loads one poster's bitmap on a background thread and records the outcome in the Poster itself.
 * run marks the poster as loading and calls loadImageFromUrl, which first looks for a file in the
 * pictures directory named by the poster's key. Without a usable file, it downloads the URL into
 * memory, decodes it and saves it back as a JPEG. On success run sets loadState to 2 and notifies
 * the callback, or sends a broadcast when there is none; on failure loadState goes back to 0.
 */
package com.youku.http;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Poster;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class LoadPosterThread extends Thread {

	/**
	 * Buffer size shared by the buffered network input and the in-memory output.
	 */
	private static final int BUFFER_IO_SIZE = 8000;
	private Poster p;
	private ImageCallBack callBack;

	public LoadPosterThread(Poster p, ImageCallBack callBack) {
		super();
		this.p = p;
		this.callBack = callBack;
		this.setName("LoadPosterThread");
	}


	public interface ImageCallBack {
		/**
		 * Called when the poster image has been loaded.
		 */
		public void imageLoaded(String imageUrl);
	}

	@Override
	public void run() {
		// loadState values used here: 1 while loading, 2 once loaded, 0 after a failed load.
		p.loadState = 1;
		p.img = loadImageFromUrl(p);		
		Util.ot("Success :" + p.img);
		if(p.img == null){
			p.loadState = 0;
		}else{
			p.loadState = 2;
			//将消息通知到正在下载的页面
			if (callBack != null) {
				callBack.imageLoaded(p.imgUrl);
			} else {
				Intent intent = new Intent("com.eltevel.IMAGE_SUCCESS");
				Youku.context.sendBroadcast(intent);
			}
		}
	}

	private Bitmap loadImageFromUrl(Poster p) {
		Bitmap bmp = null;
		try {
			// Use the locally saved picture if there is one,
			// otherwise download it
			String[] names = Youku.DIRECTORY_PICTURES.list();
			// If the directory is missing, list() returns null and names.length throws; the catch
			// below then falls through to the download.
			for (int i = 0; i < names.length; i++) {
				// Cached files are named by the vid_filename key, so a poster is found only when
				// both vid and URL tail match.
				String pic_name = Util.getPosterImgUrlTrait(p);
				if (pic_name.equals(names[i])) {
					bmp = BitmapFactory.decodeFile(Youku.DIRECTORY_PICTURES.getAbsolutePath() + File.separator + pic_name);
					// A matching file that fails to decode does not stop the method; it goes on to
					// download the image again.
					if (bmp != null) {
						return bmp;
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			final URL url = new URL(p.imgUrl);
			final InputStream in = new BufferedInputStream(url.openStream(), BUFFER_IO_SIZE);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			final OutputStream out = new BufferedOutputStream(dataStream, BUFFER_IO_SIZE);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// Flushing moves bytes still held in the buffer into dataStream; without it,
			// toByteArray could return a truncated image.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			// Undecodable data gives null here, and saveBmpToSD skips a null bitmap, so nothing is
			// cached.
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			saveBmpToSD(bmp, Util.getPosterImgUrlTrait(p));

		} catch (IOException e) {
			Logger.e("LoadPosterThread.loadImageFromUrl()", e);
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Copies 256 bytes per read until read returns -1; a read of 0 bytes writes nothing and loops
	 * again.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[256];
		while (true) {
			int l = in.read(b);
			if (l >= 0) {
				out.write(b, 0, l);
			} else {
				break;
			}
		}
	}

	/**
	 *  Poster picture to local (SD card or phone memory)
	 * @param bm bmp picture
	 * @param id File savePath + File.separator + id
	 */
	private void saveBmpToSD(Bitmap bm, String id) {
		if (bm == null || !Util.hasSDCard()) {
			return;
		}
		try {
			File file = new File(Youku.DIRECTORY_PICTURES, id);
			String basePath = Youku.DIRECTORY_PICTURES.getCanonicalPath();
			// The file is written only if its canonical path lies inside the pictures directory;
			// an id like "../x" resolves outside it and returns early.
			if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
				return;
			}
			// If the file already exists this does nothing, and the FileOutputStream below
			// overwrites it.
			file.createNewFile();
			OutputStream outStream = null;
			outStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Logger.e("LoadPosterThread.saveBmpToSD()", e);
		} catch (IOException e) {
			Logger.e("LoadPosterThread.saveBmpToSD()", e);
		} catch (Exception e) {
			Logger.e("LoadPosterThread.saveBmpToSD()", e);
		}
	}

}
