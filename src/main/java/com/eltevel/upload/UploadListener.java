package com.eltevel.upload;

/**
 * Upload state callbacks; no method takes arguments or returns a value.
 */
interface UploadListener {
	
	/**
	 * 等待上传 
	 */
	void onWait();
	
	/**
	 * 开始上传 
	 */
	void onStart();
	
	/**
	 * 上传进度发生变化 
	 */
	void onProgressChange();
	
	/**
	 * 上传错误 
	 */
	void onException();
	
	/**
	 * 完成上传 
	 */
	void onFinish();
	
	/**
	 * 上传暂停 
	 */
	void onPause();
	
	/**
	 * 速度发生变化 
	 */
	void onUploadSpeedChange();
	
	/**
	 * 取消上传 
	 */
	void onCancel();
	
}
