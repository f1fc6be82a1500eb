/*
 * Declares the contract for a download manager, along with the constants it shares: a storage
 * folder, an info-file name, broadcast action strings, a notification id and two thumbnail file
 * names. Callers queue videos with addAndDownload. They learn how the preparation step went
 * through OnPreparedCallback. They read or clear task state through the list, info and cache
 * methods.
 */
package com.youku.phone.download;

import com.youku.vo.DownloadInfo;

import java.util.ArrayList;

public interface IDownload {

	public static final String FILE_PATH = "/tudoupad/offlinedata/";

	public static final String CONFIG_FILE_INFO = "info";

	/**
	 * A value of 1 limits an implementation that reads this cap to one download thread at a time.
	 */
	public static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

	public static final String ACTION_DOWNLOAD_PREPARE = "com.youku.download.ACTION_DOWNLOAD_PREPARE";

	/**
	 * This holds the same string as ACTION_DOWNLOAD_NEEDREFRESH, so both names identify one
	 * broadcast action.
	 */
	public static final String ACTION_DOWNLOAD_NEED_REFRESH = "com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH";

	/**
	 * 图片下载好后的Action
	 */
	public static final String ACTION_DOWNLOAD_THUMBNAIL_FINISH = "com.youku.download.ACTION_DOWNLOAD_THUMBNAIL_FINISH";

	public static final String ACTION_DOWNLOAD_FINISH = "com.youku.download.ACTION_DOWNLOAD_FINISH";

	public static final String ACTION_DOWNLOAD_NEEDREFRESH = "com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH";

	public static final String KEY_DOWNLOAD_LAST_NOTIFY_TASKID = "download_last_notify_taskid";

	public static final int NOTIFY_ID = 2046;
	/**
	 * 缩略图
	 */
	public static final String THUMBNAIL_NAME = "1.png";

	/**
	 * A second thumbnail file name, distinct from THUMBNAIL_NAME.
	 */
	public static final String SHU_THUMBNAIL_NAME = "2.png";

	/**
	 * 下载准备的回调接口
	 */
	public static abstract class OnPreparedCallback {
		/**
		 * 全部准备成功
		 */
		public abstract void onAllPrepared();

		/**
		 * 一个任务准备成功
		 */
		public void onOnePrepared() {
		}

		/**
		 * 一个任务准备失败
		 */
		public void onOneFailed() {
		}
	}

	/**
	 * 获取保存文件的路径
	 */
	public String getDownloadFilePath();

	/**
	 * 获取当前的缓存信息
	 */
	public DownloadInfo getDownloadInfo(String vid, int quality);

	/**
	 * 获取历史的缓存数据
	 */
	public DownloadInfo getDownloadInfo(String vid);

	public DownloadInfo getNextDownloadInfo(String currentVid);

	/**
	 * 写入缓冲信息, 在某一个电影开始下载的时候被调用
	 */
	public boolean makeDownloadInfoFile(DownloadInfo info);

	/**
	 * 删除一个电影的下载信息文件
	 */
	public boolean deleteCache(DownloadInfo info);

	/**
	 * Batch form of deleteCache that takes several DownloadInfo entries in one call and returns
	 * one boolean for the whole batch.
	 */
	public boolean deleteCache(ArrayList<DownloadInfo> info);

	/**
	 * 文件是否下载完毕
	 */
	public boolean isDownloadFinished(String vid);

	/**
	 * 将正在下载的段设置为暂停状态
	 */
	public void setDownloadingListPauseState();

	/**
	 * 确定缓冲的info文件是否存在
	 */
	public boolean ifDownloadInfoExists(String vid);

	/**
	 * 下载准备, 需要提供电影的名称
	 * 
	 * @param vid
	 *            视频编号
	 * @param title
	 *            视频的名称
	 * @param quality
	 *            视频的清晰度 *
	 * @param category
	 *            有些是综艺,有些是电影.这个是下载缩略图时需要的
	 * @param duration
	 *            这个是任务的时长 单位是second 比如说 10分07秒 就是 10 * 60 + 7 = 607
	 */
	public void addAndDownload(String[] vid, String[] title, int quality, String category, int showid, String duration, OnPreparedCallback callback);

	/**
	 * Single-video form of addAndDownload that takes one vid and one title instead of arrays, with
	 * the same other parameters.
	 */
	public void addAndDownload(final String vid, final String title, final int quality, final String category, final int showid, String duration, OnPreparedCallback callback);

	/**
	 * 删除所有未完成的下载任务
	 */
	public void deleteAllDownloading();

	/**
	 * 删除全部缓冲文件
	 */
	public void deleteAllDownloaded();

	/**
	 * 下载列表更新的通知
	 */
	public void updateDownloadingList();

	/**
	 * Counterpart of updateDownloadingList for the list of finished downloads.
	 */
	public void updateDownloadedList();

	public void startNewTask();

	public void exit();

	/**
	 * 注册广播
	 */
	public void registerReceiver();

	/**
	 * 下载任务刷新
	 */
	public void refresh();

	/**
	 * Counterpart of registerReceiver.
	 */
	public void unregisterReceiver();

	public void startDownload(final DownloadInfo info);

	public ArrayList<DownloadInfo> getDownloadingList();

	public ArrayList<DownloadInfo> getDownloadedList();

	public int getLivingTaskCount();

	public boolean hasDownloadingTask();

	/**
	 * 获取可以使用的SDCards
	 */
	public ArrayList<SDCardManager.SDCardInfo> getExternalStorageDirectory();

	/**
	 * 获取删除所有任务时的时间
	 */
	public long getDeleteAllTimestamp();

}
