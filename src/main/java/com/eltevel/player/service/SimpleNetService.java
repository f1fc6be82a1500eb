/*
 * Base class for services that send one POST through HttpRequestTask and pass the outcome to a
 * NetListener. startTask stores the listener and runs the task against handler. handleMessage
 * wraps the result in a SimpleMsgResult, using "ERROR_OTHER" as the message on failure. It then
 * calls the listener and clears both fields, so one instance handles one request.
 */
package com.eltevel.player.service;

import android.os.Handler;
import android.os.Message;

import com.eltevel.player.plugin.SimpleMsgResult;
import com.youku.http.HttpRequestTask;

public class SimpleNetService extends NetService{
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SUCCESS: {
				SimpleMsgResult msgResult = new SimpleMsgResult();
				msgResult.setSucc(true);
				netListener.callback(msgResult);
				
				distory();
				break;
			}
			case FAIL: {
				SimpleMsgResult msgResult = new SimpleMsgResult();
				msgResult.setSucc(false);
				msgResult.setMsg("ERROR_OTHER");
				netListener.callback(msgResult);
				
				distory();
				break;
			}
			default:
				break;
			}
			distory();
		}
	};

	public void startTask(String url, NetListener l) {
		this.netListener = l;

		System.out.println("------------url\ufffd\ufffd" + url);
		HttpRequestTask taskUpDown = new HttpRequestTask(url, "POST", true);
		// These are the codes handleMessage switches on, so the task's replies must use them.
		taskUpDown.setSuccess(SUCCESS);
		taskUpDown.setFail(FAIL);
		taskUpDown.execute(handler);
		
	}

	/**
	 * 请求结果的回调接口
	 */
	public interface NetListener {
		public void callback(SimpleMsgResult result);
	}

	public NetListener netListener;

	public void distory() {
		handler = null;
		netListener = null;
	}
}
