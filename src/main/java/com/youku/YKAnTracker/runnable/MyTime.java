/*
 * A timer task that uploads stored tracking records. Each run first refreshes the last known
 * location. If the shared stat store has records and the device is connected over Wi-Fi, it
 * serializes every record with a fresh header into JSON, writes that to a .log file, zips it and
 * posts the zip. On a successful post the callback deletes every stored record. The first run
 * after app start uses a callback that retries one failed upload. Any run with fewer than five
 * records sends nothing, because getData sets isLess5 just before sendData checks it.
 */
package com.youku.YKAnTracker.runnable;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Body;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.data.Header;
import com.youku.YKAnTracker.data.Initial;
import com.youku.YKAnTracker.data.UploadData;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.http.UrlContainer;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.F;
import com.youku.YKAnTracker.tool.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MyTime extends TimerTask {
	Context context;
	/**
	 * Envelope that getHeader replaces on every send and getData fills with the body; both
	 * callbacks set it back to null when the request finishes.
	 */
	UploadData uploadTrackData;
	

	
	public MyTime(Context context) {
		this.context = context;
	}

	/**
	 * Written by each getData call and read right after it in sendData, so it always reflects the
	 * batch just built.
	 */
	public Boolean isLess5 = false;
	@Override
	public void run() {
		//每次TimerTask都把位置信息获取下
		getLoaction();
		
		if (BaseTracker.DEBUG) {
			Log.d("文件", "进入 TimerTask");
		}
		

		// An empty or absent store also clears the start flag, so the next run with data takes the
		// regular timed path instead of the first-start path.
		if (BaseTracker.sqLiteManager == null || BaseTracker.sqLiteManager.getAllStat() == null 
				|| BaseTracker.sqLiteManager.getAllStat().size() == 0) {
			if (BaseTracker.DEBUG) {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "sqLiteManager为null或数据为空");
				}
			}
			if (BaseTracker.ISAPPSTART) {
				BaseTracker.ISAPPSTART = false;
			}
			return;
		}

		// 第一次应用启动时候，如果上次有数据没传完，直接发送
		if (BaseTracker.ISAPPSTART) {
			if (CommonUnitil.hasInternet(context)
					&& CommonUnitil.isWifi(context)) {
				if (BaseTracker.DEBUG) {
					Log.d("文件", "第一次启动发送文件");
				}
				// Counts attempts for firstHttpReulst: starting at 1, the first failure makes it 2
				// and retries, the second makes it 3 and stops, so at most two posts happen.
				times = 1;
				sendData(firstHttpReulst);
			} else {
				Log.d("文件", "第一次启动发送文件,无网，或者无wifi");
			}
			// Cleared whether or not anything was sent, and the return keeps this tick from also
			// running the regular send below.
			BaseTracker.ISAPPSTART = false;
			return;
		}

		// 正常定时发送
		if (CommonUnitil.hasInternet(context)&& CommonUnitil.isWifi(context)) {
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件");
			}
			sendData(httpReulst);
		} else {
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件,无网，或者无wifi");
			}
		}

		return;
	}

	
	HttpApi.HttpReulst httpReulst = new HttpApi.HttpReulst() {
		
		@Override
		public void requestOK(String okJson) {
			// The whole store is cleared, not only the rows that were serialized into this upload.
			uploadTrackData = null;
			if (BaseTracker.sqLiteManager!=null) {
				BaseTracker.sqLiteManager.delAll();
			}
			
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件成功");
			}
		}
		
		@Override
		public void requestFAIL(int ErrorCode, String badJson) {
			uploadTrackData = null;
			if (BaseTracker.DEBUG) {
				Log.d("文件", "定时发送文件失败");
			}
		}
	};
	
	int times;
	HttpApi.HttpReulst firstHttpReulst = new HttpApi.HttpReulst() {
		@Override
		public void requestOK(String okJson) {
			uploadTrackData = null;
			if (BaseTracker.sqLiteManager!=null) {
				BaseTracker.sqLiteManager.delAll();
			}
			
			if (BaseTracker.DEBUG) {
				Log.d("文件", "第一次启动发送文件 成功");
			}
		}
		
		@Override
		public void requestFAIL(int ErrorCode, String badJson) {
			uploadTrackData = null;
			if (BaseTracker.DEBUG) {
				Log.d("文件", "第一次启动发送文件失败");
			}
			times++;
			// Retries reuse sendData, so each retry reads and serializes the store again rather
			// than resending the previous zip.
			if(times<=2){
				Log.d("文件", "第一次启动发送文件失败，再次尝试");
				sendData(firstHttpReulst);
			}
		}
	};
	
	private void sendData(HttpApi.HttpReulst mhttpReulst) {
		String data = getData();
		if (isLess5) {		
			if (BaseTracker.DEBUG) {
				Log.d("文件", "数据少于5条不发送");
			}
		}else {
			// Only reached with five or more records; the zip path is posted even if zipping
			// failed, since creatzipFile swallows that error.
			FileHelper fileHelper = creatzipFile(data);
			if (BaseTracker.DEBUG) {
				Log.d("文件", "上传文件名字：" + fileHelper.zipPath);
			}
			HttpApiImpl httpApi = new HttpApiImpl();
			httpApi.doPostFile(UrlContainer.POSTFILE,new File(fileHelper.zipPath),mhttpReulst);
		}
	}

	private FileHelper creatzipFile(String data) {
		if (BaseTracker.DEBUG) {
			Log.d("文件", "开始创建" + ".log" + "文件");
		}
		
		FileHelper fileHelper = new FileHelper(context);
		// The name comes from Device.pid and Device.gdid, so every upload rewrites the same .log
		// and .zip paths.
		fileHelper.creatDataFile(Device.pid + "_" + Device.gdid);
		fileHelper.writeFile(data.getBytes());
		try {
			// Zips the .log (stored in the archive under fileName plus ".log") into zipPath;
			// failures are logged and not rethrown.
			F.zipFile(fileHelper.filePath, fileHelper.fileName + ".log", fileHelper.zipPath);
			if (BaseTracker.DEBUG) {
				Log.d("文件", "压缩" + ".log" + "文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "压缩" + ".log" + "文件失败");
			}
		}
		 
		return fileHelper;
	}

	/**
	 * 位置
	 */
	private void getLoaction() {
		// 位置信息
		CommonUnitil.getLocationInfo();
	}

	/**
	 * 获取header
	 */
	private void getHeader() {
		// A new envelope per call, so no header or body carries over from a previous upload.
		uploadTrackData = new UploadData();
		Header header = new Header();
		Initial initial = new Initial();
		header.initial = initial;
		uploadTrackData.header = header;
	}


	private String getData() {
		// 获取header和body
		getHeader();
		BaseTracker.InitBaseInfo();
		Body body = new Body();
		List<DataStat> allList = new ArrayList<DataStat>();
		if (BaseTracker.sqLiteManager != null) {
			allList = BaseTracker.sqLiteManager.getAllStat();
			if (BaseTracker.DEBUG) {
				Log.d("文件", "文件条数：" + allList.size());
			}
		}
		// Four records give true and suppress the upload, five give false; with no store the list
		// stays empty and the size of 0 gives true.
		if (allList.size() < 5) {
			isLess5 = true;
		}else {
			isLess5 = false;
		}
		

		body.actions = allList;
		uploadTrackData.body = body;
		String data = JSON.toJSONString(uploadTrackData);
		return data;
	}
	

}
