/*
 * Builds one HttpIntent from the url, method and cookie flag, hands it to HttpRequestManager on
 * execute, and forwards the outcome to a Handler. Call setSuccess and setFail before execute; left
 * unset, both are 0 and the two outcomes share the same what.
 */
package com.youku.http;

import android.os.Handler;
import android.os.Message;

import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

/**
 * 一次性请求：成功时向 Handler 发送 what=success、obj=应答文本，失败时发送 what=fail、obj=失败原因。
 */
public class HttpRequestTask {

	private final HttpIntent httpIntent;
	private int success;
	private int fail;

	public HttpRequestTask(String url, boolean setCookie) {
		// Defaults the method to GET.
		this(url, "GET", setCookie);
	}

	public HttpRequestTask(String url, String method, boolean setCookie) {
		httpIntent = new HttpIntent(url, method, setCookie);
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setFail(int fail) {
		this.fail = fail;
	}

	public void execute(final Handler handler) {
		new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager manager) {
				send(handler, success, manager.getDataString());
			}

			@Override
			public void onFailed(String message) {
				send(handler, fail, message);
			}
		});
	}

	private static void send(Handler handler, int what, String obj) {
		// With a null handler the result is dropped.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
}
