package com.youku.phone.download;

/**
 * Callbacks of one download task. DownloadInfo.setState calls the one matching the new state
 * (0 onStart, 1 onFinish, 2 onException, 3 onPause, 4 onCancel, 5 onWaiting);
 * DownloadInfo.setProgress calls onProgressChange. They run on the thread that changed the task.
 */
public interface DownloadListener {

	void onStart();

	void onPause();

	void onException();

	void onFinish();

	/** @param percent 0..100 */
	void onProgressChange(double percent);

	void onCancel();

	void onWaiting();
}
