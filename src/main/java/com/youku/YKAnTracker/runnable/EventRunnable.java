/*
 * Wraps one DataStat in an UploadData whose header holds an empty Initial and whose action list
 * holds just that record. It serialises this with fastjson and posts it to UrlContainer.EVENT
 * through the blocking HttpApiImpl, so run occupies its thread until a reply or a timeout.
 */
package com.youku.YKAnTracker.runnable;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Body;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Header;
import com.youku.YKAnTracker.data.Initial;
import com.youku.YKAnTracker.data.UploadData;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.http.UrlContainer;

import java.util.ArrayList;

/**
 * Sends one record at once, in the same header/body shape as the timed upload. A record that
 * cannot be sent is stored, so the next timed upload carries it.
 */
public class EventRunnable implements Runnable {
	private final DataStat dataStat;

	public EventRunnable(DataStat dataStat) {
		this.dataStat = dataStat;
	}

	@Override
	public void run() {
		UploadData upload = new UploadData();
		upload.header = new Header();
		upload.header.initial = new Initial();
		upload.body = new Body();
		upload.body.actions = new ArrayList<DataStat>();
		upload.body.actions.add(dataStat);

		// On a non-2xx status or an exception, the record goes to sqLiteManager if one exists; on
		// success it is only logged in debug mode.
		new HttpApiImpl().doHttpPost(UrlContainer.EVENT, new HttpApi.HttpReulst() {
			@Override
			public void requestOK(String json) {
				if (BaseTracker.DEBUG) {
					Log.d("即时发送", "成功 " + dataStat.type);
				}
			}

			@Override
			public void requestFAIL(int nCode, String json) {
				if (BaseTracker.DEBUG) {
					Log.d("即时发送", "失败 " + dataStat.type + " " + nCode);
				}
				if (BaseTracker.sqLiteManager != null) {
					BaseTracker.sqLiteManager.add(dataStat);
				}
			}
		}, JSON.toJSONString(upload));
	}
}
