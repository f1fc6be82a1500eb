package com.youku.YKAnTracker.http;

import java.io.File;

public interface HttpApi {

	/**
	 * Outcome of one request: requestOK with the reply text for an HTTP 2xx reply, otherwise
	 * requestFAIL with the HTTP status (or -1 when no reply came) and whatever text came back.
	 */
	interface HttpReulst {
		void requestOK(String json);

		void requestFAIL(int nCode, String json);
	}

	/**
	 * POSTs body (JSON; null sends an empty POST) to url.
	 */
	void doHttpPost(String url, HttpReulst callback, String body);

	/**
	 * POSTs file as multipart/form-data, in the part named "file".
	 */
	void doPostFile(String url, File file, HttpReulst callback);
}
