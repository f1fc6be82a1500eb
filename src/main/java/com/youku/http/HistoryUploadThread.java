/*
 * Reports a played video and its play position to a server with an HTTP GET on a background
 * thread. The URL is built once in the constructor. run keeps calling connectAPI while the outcome
 * is FAIL, for at most three attempts. An attempt sets SUCCESS only when a 200 reply has status
 * "success" and code 1.
 */
package com.youku.http;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class HistoryUploadThread extends Thread{
	private String url;
	private int message;
	private String vedioId;
    public static final int SUCCESS = 1104;
    public static final int FAIL = 1105;	
	private int playedTime;
	/**
	 * Holds the server's error code from a 400 reply and stays -5 until one arrives.
	 */
	private int code = -5;
	private int count = 0;
	
	public HistoryUploadThread(String vedioId, int playedTime){
		// Starting as FAIL makes run perform at least one attempt.
		message = FAIL;
		this.vedioId = vedioId;
		this.playedTime = playedTime;
		url = TudouURLContainer.getAddPlayHistoryUrl(vedioId, playedTime);
	}
	
	@Override
	public void run() {
		// count takes the values 0, 1 and 2 here, allowing three attempts at most. The loop ends
		// early once an attempt reports SUCCESS.
		while(message == FAIL && count <= 2){
			connectAPI(url);
			count ++;
		}
	}
	
	private void connectAPI(String strUrl) {
		Logger.d("StrUrl:" + strUrl);
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;
		URLConnection conn;
		URL url;
		try {
			url = new URL(strUrl);
			conn = url.openConnection();
			// A stalled connect or read throws IOException after 30 seconds, which leaves the
			// attempt as FAIL.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent", Youku.User_Agent);
			httpConn.setRequestProperty("Cookie",
					Youku.COOKIE);
			httpConn.connect();
			int response = httpConn.getResponseCode();
			Logger.d("response=" + response);
			if (response == 200) {
				inputStream = httpConn.getInputStream();
				String jsonString = Util.convertStreamToString(inputStream);
				JSONObject jsonObject;
				jsonObject = new JSONObject(jsonString);
				if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 1) {
					message = SUCCESS;
					Logger.d("cloud history success");
				}
			} else if (response == 400){
				// A 400 reply carries its body on the error stream. Unparsable JSON there ends in
				// the generic catch, which also leaves FAIL.
				inputStream = httpConn.getErrorStream();
				String jsonString = Util.convertStreamToString(inputStream);
				Logger.d("jsonString:" + jsonString);
				JSONObject jsonObject;
				jsonObject = new JSONObject(jsonString);
				if (jsonObject.getString("status").equals("failed")) {
					code = jsonObject.getInt("code");
					Logger.d("failed:" + code);
					message = FAIL;
				}
			}else{
				message = FAIL;
			}
		} catch (MalformedURLException e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} catch (IOException e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} catch (Exception e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} 
	}
}
