/*
 * Samples the shared upload byte counter every five seconds and writes the speed in KB/s to the
 * task that is currently uploading, stopping once no task has status 0. A static flag makes
 * another instance return at once while one is looping.
 */
package com.eltevel.upload;

/**
 * 上传速度检测线程 每五秒触发一次
 */
class UploadSpeedThread extends Thread {
	
	/**
	 * 检测速度的时间间隔
	 */
	private static final int CHECK_SPEED_INTERVAL = 5000;
	
	/**
	 * 是否正在测速
	 */
	public static volatile boolean TESTING = false; 
	
	private int speed;
	
	@Override
	public void run() {
		if (TESTING) return;
		else TESTING = true;
		UploadUtil.out("UploadSpeedThread->测速线程开启");
		while (true) {
			long curcount = UploadApi.UPLOAD_COUNT;
			try {
				Thread.currentThread().sleep(CHECK_SPEED_INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Bytes added during the interval, divided by 1024 and by 5 seconds; for example,
			// 51200 new bytes gives 10.
			speed = (int) ((long) (UploadApi.UPLOAD_COUNT - curcount) / 1024L / 5);
			UploadInfo uploadInfo = UploadProcessor.getUploadingTask();
			// 状态 0 表示正在上传
			if (uploadInfo != null && uploadInfo.getStatus() == 0) {
				uploadInfo.setSpeed(speed < 0 ? 0 : speed);
			} else {
				TESTING = false;
				UploadUtil.out("UploadSpeedThread->测速线程结束");
				return;
			}
		}
	}
	
	public int getSpeed() {
		return speed;
	}
}
