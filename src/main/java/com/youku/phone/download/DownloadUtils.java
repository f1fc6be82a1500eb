/*
 * Fetches a video's segment list from a JSON service, stores segment sizes, URLs and durations on
 * a DownloadInfo, and writes the files a download needs: an info file, an M3U8 playlist and a
 * thumbnail. getDownloadData is the main entry: it reads the response, picks one format subset,
 * fills the per-segment arrays, and calls getVideoInfo when album metadata is present.
 * makeM3U8File reads the seconds and segsSeconds that getDownloadData sets, so it must run after a
 * successful fetch. Failures are reported by a false return and an exception id set on the
 * DownloadInfo, not by thrown exceptions.
 */
package com.youku.phone.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadUtils {

	private final static String TAG = "DownloadUtils";

	/** 获取该视频下载信息失败 */
	private final static int EXCEPTIONID_GETDOWNLOADDATA_FAIL = 4;
	/** 该视频不支持下载 */
	private final static int EXCEPTIONID_NOT_SUPPORT = 5;
	/** 服务器返回为空 */
	private final static int EXCEPTIONID_RETURN_NULL = 6;
	/** 连接超时 **/
	private final static int EXCEPTIONID_CONNECT_TIMEOUT = 7;
	/** 下载info文件失败 **/
	private final static int EXCEPTIONID_INFO_FILE_FAIL = 8;
	/** 获取视频信息失败 */
	private final static int EXCEPTIONID_GETVIDEOINFO_FAIL = 9;

	/**
	 * Formats progress with exactly one decimal place, e.g. 45.67 becomes "45.7".
	 */
	private static final DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Sends a HEAD request with redirects disabled so the server's redirect target can be read
	 * instead of followed; returns null when there is no Location header or an IOException occurs.
	 */
	public static String getLocation(String urlstring) {
		String strLocation = null;
		try {
			URL url = new URL(urlstring);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setInstanceFollowRedirects(false);
			httpConn.setRequestMethod("HEAD");
			strLocation = httpConn.getHeaderField("Location");
		} catch (IOException e) {
			Logger.e(TAG, "DownloadUtils#getLocation()", e);
		}
		return strLocation;
	}

	/**
	 * Returns true only when a segment list was parsed and every size, URL and duration array was
	 * filled; on any failure it sets an exception id, and on exceptions also state 2, then returns
	 * false.
	 */
	public static boolean getDownloadData(DownloadInfo downloadInfo) {
		long totalSize = 0;
		try {
			URL url = new URL(TudouURLContainer.getVideoUrlTudou(downloadInfo.getVid(), downloadInfo.getTudouFormat(),downloadInfo.getFormat()));
			Logger.d(TAG, "url---" + url);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			Logger.d("Youku", "getDownloadData url = " + url);
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setRequestProperty("User-Agent", Youku.User_Agent);
			// A 404 is handled before reading the body, because getInputStream would throw for
			// that status.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				downloadInfo.setExceptionId(EXCEPTIONID_RETURN_NULL);
				return false;
			}
			String searchResult = Util.convertStreamToString(httpConn
					.getInputStream());
			JSONObject jsonStreams_temp = new JSONObject(searchResult);
			JSONObject jsonStreams = new JSONObject(searchResult);
			// 检查是否下载失败(非联网失败)
			String status = jsonStreams.getString("status");
			// A "failed" status with code -101 or -103 stops with the download-data error; other
			// failure codes fall through and usually fail later when "results" or "type" is
			// missing.
			if (!TextUtils.isEmpty(status) && "failed".equals(status)) {
				int code = jsonStreams.getInt("code");
				if (code == -101 || code == -103) {
					// 获取该视频下载信息失败
					downloadInfo.setExceptionId(EXCEPTIONID_GETDOWNLOADDATA_FAIL);
					return false;
				}
			}
			JSONObject jsonSegs = jsonStreams.getJSONObject("results");
			JSONArray jsonArray = null;
			String type = jsonStreams.getString("type");
			JSONObject jsonVideoInfo = null;
			// For the "tudou" response type the format is forced to 8 and the f4v subset is chosen
			// by compatible3_0; this branch has no zero-segment check, so an empty list still
			// returns true.
			if (!TextUtils.isEmpty(type) && "tudou".equalsIgnoreCase(type)) {
				downloadInfo.setFormat(8);
				Logger.d(TAG, "返回的数据格式"+DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()] + "_"+downloadInfo.getTudouFormat());
				// If no f4v subset exists this returns "", getJSONObject("") throws, and the
				// generic catch reports the return-null error.
				String typestring = compatible3_0(jsonSegs,downloadInfo);
				jsonVideoInfo = jsonSegs.getJSONObject(typestring);
				jsonArray = jsonVideoInfo.getJSONArray("segs");
				downloadInfo.setFormto("tudou");
				int count = jsonArray.length();
				downloadInfo.segCount = count;
			} else {
				downloadInfo.setFormto("youku");
				// Format 1 uses its own subset only on high-end devices when that subset exists;
				// otherwise it falls back to subset 4 and records format 4. jsonSegs is replaced
				// by the chosen subset, so later lookups read inside it.
				if (downloadInfo.getFormat() == 1) { // 设置默认清晰度的子集
					if (jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[1])|| !Youku.isHighEnd) {
					} else {
						try{
							downloadInfo.setFormat(1);
							jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[1]);
							jsonArray = jsonSegs.getJSONArray("segs");
						}catch(Exception e){
							Logger.d(TAG, "mp4格式数据返回为空");
						}
					}
					//没有mp4时改用格式4
					if(jsonArray == null){
						if (jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[4])) {
							downloadInfo.setExceptionId(EXCEPTIONID_GETDOWNLOADDATA_FAIL);
							return false;
						}
						downloadInfo.setFormat(4);
						jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[4]);
						jsonArray = jsonSegs.getJSONArray("segs");
					}

				}
				// Format 5 tries subset 5, then subset 3, then subset 5 again; the stored format
				// stays 5 even when subset 3 supplies the segments.
				if (downloadInfo.getFormat() == 5 && Youku.isHighEnd) { // 设置默认清晰度的子集
					if (!jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[5])) {
						try{
							jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
							jsonArray = jsonSegs.getJSONArray("segs");
						}catch(Exception e){
							Logger.d(TAG, "flvhd格式数据返回为空");
						}
					}

					if(jsonArray == null){
						if (!jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[3])) {
							try{
								jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[3]);
								jsonArray = jsonSegs.getJSONArray("segs");
							}catch(Exception e){
								Logger.d(TAG, "flv格式数据返回为空");
							}
						}
					}
					if(jsonArray == null){
						if (jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[5])) {
							downloadInfo.setExceptionId(EXCEPTIONID_GETDOWNLOADDATA_FAIL);
							return false;
						}
						jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[5]);
						jsonArray = jsonSegs.getJSONArray("segs");
					}
				}
				// Format 7 has no fallback here: a missing subset fails at once instead of
				// dropping to a lower format.
				if (downloadInfo.getFormat() == 7 && Youku.isHighEnd) { // 设置默认清晰度的子集
					if (jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()])) {
						downloadInfo.setExceptionId(EXCEPTIONID_GETDOWNLOADDATA_FAIL);
						return false;
					}
					jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
					jsonArray = jsonSegs.getJSONArray("segs");
				}
				// Any other stored format uses the subset named by that format.
				if (jsonArray == null) {
					// Reached when no branch above chose segments, for example format 5 or 7 on a
					// device that is not high-end, or format 1 on the same device through the
					// subset 4 path.
					if (jsonSegs.isNull(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()])) {
						downloadInfo.setExceptionId(EXCEPTIONID_GETDOWNLOADDATA_FAIL);
						return false;
					}
					jsonSegs = jsonSegs.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
					jsonArray = jsonSegs.getJSONArray("segs");
				}
				int count = jsonArray.length();
				// An empty segment list steps quality down by recursion: 7 becomes 1, 1 becomes 5,
				// and 5 fails as not supported. Each call fetches again from the network, so at
				// most three requests are made.
				if (count == 0) {
					if (downloadInfo.getFormat() == 7) {
						// 降一档
						downloadInfo.setFormat(1);
						return getDownloadData(downloadInfo);
					}
					else if (downloadInfo.getFormat() == 1) {
						downloadInfo.setFormat(5);
                        return getDownloadData(downloadInfo);
                    } else {
						downloadInfo.segCount = jsonArray.length();
                        downloadInfo.setExceptionId(EXCEPTIONID_NOT_SUPPORT);
						return false;
					}
				} else
					downloadInfo.segCount = jsonArray.length();
				downloadInfo.setFormto("youku");
			}
			// The arrays are sized by segCount, and each segment is stored at its 1-based "id"
			// rather than its array position, so ids must run from 1 to count. An id out of range
			// throws and is reported as the return-null error.
			long segsSize[] = new long[downloadInfo.segCount];
			String segsUrl[] = new String[downloadInfo.segCount];
			int segsSeconds[] = new int[downloadInfo.segCount];
			for (int i = 0; i < downloadInfo.segCount; i++) {
				Logger.d(TAG, "downloadInfo.getSegCount()---" + downloadInfo.segCount);
				JSONObject mJSONObject = jsonArray.getJSONObject(i);
				long segSize = mJSONObject.getLong("size");
				int id = mJSONObject.getInt("id");
				int seconds = mJSONObject.getInt("seconds");
				String segUrl = mJSONObject.getString("url");
				segsSize[id - 1] = segSize;
				segsUrl[id - 1] = segUrl;
				segsSeconds[id - 1] = seconds;
				totalSize += segSize;
			}
			downloadInfo.segsSize = segsSize;
			downloadInfo.segsUrl = segsUrl;
			downloadInfo.segsSeconds = segsSeconds;
			// The total duration comes from the top-level response as a double and is truncated,
			// so 95.8 seconds becomes 95.
			downloadInfo.seconds = (int) jsonStreams.getDouble("totalseconds");
			downloadInfo.size = totalSize;
			downloadInfo.imgUrl = jsonStreams.optString("item_img");
			// Album metadata is optional; when it is absent the show fields are left unchanged.
			if (!jsonStreams.isNull("album_info")) {
				getVideoInfo(downloadInfo, jsonStreams);
			}
			return true;
		} catch (SocketTimeoutException ste) {
			Logger.e(TAG, "getDownloadData():" + downloadInfo.title + "/"+ downloadInfo.videoid, ste);
			downloadInfo.setExceptionId(EXCEPTIONID_CONNECT_TIMEOUT);
			downloadInfo.setState(2);
			return false;
		} catch (Exception e) {
			Logger.e(TAG, "getDownloadData():" + downloadInfo.title + "/"+ downloadInfo.videoid, e);
			downloadInfo.setExceptionId(EXCEPTIONID_RETURN_NULL);
			downloadInfo.setState(2);
			return false;
		}
	}

	/**
	 * Always returns true; a parse failure is recorded only through the video-info exception id,
	 * and fields set before the failure keep their new values.
	 */
	public static boolean getVideoInfo(DownloadInfo downloadInfo,JSONObject jsonStreams) {
		try {
			JSONObject mJSONObject;
			mJSONObject = jsonStreams.getJSONObject("album_info");
			downloadInfo.showname = mJSONObject.optString("title");
			downloadInfo.show_videoseq = mJSONObject.optInt("videostage");
			downloadInfo.showepisode_total = mJSONObject.optInt("total");
			// The album id is recorded only for multi-episode shows (total above 1), so single
			// videos keep their previous showid.
			if (downloadInfo.showepisode_total > 1)
				downloadInfo.showid = mJSONObject.optString("albumid");
			downloadInfo.cats = mJSONObject.optString("cat");
			downloadInfo.imgThUrl = mJSONObject.optString("img");
		} catch (Exception e) {
			Logger.e(TAG, "DownloadUtils.getShowInfo()", e);
			downloadInfo.setExceptionId(EXCEPTIONID_GETVIDEOINFO_FAIL);
		}
		return true;
	}

	/**
	 * 下载视频缩略图
	 */
	public static void createVideoThumbnail(String imgUrl, String imgPath,
			String fileName) {
		Logger.d(TAG, "createVideoThumbnail ：" + imgUrl);
		// The file path is imgPath + fileName with no separator added, so imgPath must end with
		// one.
		File headFolder = new File(imgPath);
		if (!headFolder.exists()) {
			headFolder.mkdirs();
		}
		InputStream is = null;
		FileOutputStream fos = null;
		File imgFile = new File(imgPath + fileName);
		// A non-empty existing file counts as already downloaded and is kept. A zero-length file
		// is treated as a failed earlier attempt and is fetched again.
		if (imgFile.exists() == true) {
			if (imgFile.length() == 0) {
				imgFile.delete();
			} else {
				return;
			}
		}
		try {
			URL url = new URL(imgUrl);
			HttpURLConnection httConn = (HttpURLConnection) url.openConnection();
			httConn.setConnectTimeout(15000);
			httConn.setReadTimeout(15000);
			httConn.setDoInput(true);
			httConn.connect();
			is = httConn.getInputStream();
			fos = new FileOutputStream(imgFile);
			byte[] buffer = new byte[1024];
			int bt;
			while ((bt = is.read(buffer)) > 0) {
				fos.write(buffer, 0, bt);
			}
			fos.flush();
			is.close();
			// The refresh broadcast is sent only after the whole image has been written and
			// flushed.
			Youku.context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH"));
		} catch (Exception e) {
			Logger.e(TAG, "createVideoThumbnail()", e);
			// A partial file is deleted on failure so the next call does not mistake it for a
			// finished thumbnail.
			if (imgFile.exists() == true) {
				imgFile.delete();
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
			}
		}
	}

	/**
	 * Builds a notification whose tap opens CacheActivity on its downloading view, with the custom
	 * notify layout as content; the caller is expected to fill the view.
	 */
	public static Notification createNotification(Context context) {
		Notification notification = new Notification();
		Intent notifyIntent = new Intent(context, CacheActivity.class);
		notifyIntent.putExtra("go", "downloading");
		notifyIntent.putExtra("iscall", true);
		// Request code 4 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras rather than creating a second one.
		notification.contentIntent = PendingIntent.getActivity(context, 4,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notify);
		return notification;
	}

	/**
	 * Writes info.toString() to the file "info" under savePath, replacing any earlier contents;
	 * returns false for null input or an I/O error, which also sets the info-file exception id.
	 */
	public static boolean makeDownloadInfoFile(DownloadInfo info) {
		if (info == null) {
			return false;
		}

		BufferedWriter bufferedWriter = null;
		try {
			// savePath is joined directly to the name, so it must end with a separator.
			File infoF = new File(info.savePath + "info");
			if (!infoF.exists()) {
				File dir = new File(info.savePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				infoF.createNewFile();
			}
			// The file is opened without append, so each call rewrites the whole info file.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(infoF)));
			bufferedWriter.write(info.toString());
		} catch (IOException e) {
			Logger.e(TAG, e);
			info.setExceptionId(EXCEPTIONID_INFO_FILE_FAIL);
			return false;
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					Logger.e(TAG, e);
				}
			}
		}

		return true;
	}

	/**
	 * Writes the playlist only for formats 1, 3, 4, 5, 7 and 8 on high-end devices. An existing
	 * playlist is kept unless forcenew is true, and write errors are only logged.
	 */
	public static void makeM3U8File(DownloadInfo info, boolean forcenew) {
		if ((info.format == 3 || info.format == 1 || info.format == 7
				|| info.format == 4 || info.format == 5 || info.format == 8)
				&& Youku.isHighEnd) {
			File dir = null;
			File file = null;
			BufferedWriter bufferedWriter = null;
			dir = new File(info.savePath + "youku.m3u8");
			// With forcenew false an existing playlist returns early, so a changed segment list is
			// not written until a call passes true.
			if (dir.exists() && dir.isFile()) {
				if (!forcenew) {
					return;
				} else {
					dir.delete();
				}
			}
			try {
				file = dir;
				file.createNewFile();
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
				bufferedWriter.write("#EXTM3U" + "\r\n");
				// The target-duration tag is set from the whole video's length (info.seconds), not
				// from the longest segment.
				bufferedWriter.write("#EXT-X-TARGETDURATION:" + info.seconds + "\r\n");
				bufferedWriter.write("#EXT-X-VERSION:2" + "\r\n");
				bufferedWriter.write("#EXT-X-DISCONTINUITY" + "\r\n");
				int[] segsSeconds;
				int j = (segsSeconds = info.segsSeconds).length;
				for (int i = 0; i < j; i++) {
					int seconds = segsSeconds[i];
					bufferedWriter.write("#EXTINF:" + seconds + "\r\n");
					// Segment files are named by 1-based position plus the format's postfix, which
					// matches the id - 1 indexing used when the arrays were filled: entry 0 points
					// to savePath + "1." + postfix.
					bufferedWriter.write(info.savePath
							+ (i + 1)
							+ "."
							+ (DownloadInfo.FORMAT_POSTFIX[info.format])
							+ "\r\n");
				}
				bufferedWriter.write("#EXT-X-ENDLIST" + "\r\n");
			} catch (IOException e) {
				Logger.e(TAG, "makeM3U8File fail", e);
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Formats the progress value from DownloadInfo through the shared one-decimal formatter.
	 */
	public static String getProgress(DownloadInfo downloadInfo) {
		return df.format(downloadInfo.getProgress());
	}
	
	/**
	 * Picks the f4v subset key for the "tudou" response type. A stored tudou format from 2 to 5 is
	 * used directly even if the response lacks it; otherwise the first present key from f4v_2 to
	 * f4v_5 is chosen and saved on the info.
	 */
	private static String compatible3_0(JSONObject jsonslist, DownloadInfo downloadInfo) {
		String typestring = "";
		if (downloadInfo.getTudouFormat() != 0 && downloadInfo.getTudouFormat() < 6 && downloadInfo.getTudouFormat() > 1) { 
			// 先播放指定格式
			typestring = "f4v" + "_" + downloadInfo.getTudouFormat();
		} else if (!jsonslist.isNull("f4v_2")) { 
			Logger.d(TAG, "f4v_2");
			downloadInfo.setTudouFormat(2,true);
			typestring = "f4v_2";
		} else if (!jsonslist.isNull("f4v_3")) {  
			Logger.d(TAG, "f4v_3");
			downloadInfo.setTudouFormat(3,true);
			typestring = "f4v_3";
		} else if (!jsonslist.isNull("f4v_4")) {  
			Logger.d(TAG, "f4v_4");
			downloadInfo.setTudouFormat(4,true);
			typestring = "f4v_4";
		} else if (!jsonslist.isNull("f4v_5")) { 
			Logger.d(TAG, "f4v_5");
			downloadInfo.setTudouFormat(5,true);
			typestring = "f4v_5";
		}
		// Returns "" when nothing matched, which makes the caller's subset lookup throw.
		return typestring;
	}

}
