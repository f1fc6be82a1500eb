/*
 * Schedules offline video downloads as a process-wide singleton. It keeps two static in-memory
 * lists, finished tasks and unfinished tasks, which are rebuilt lazily by scanning each mounted
 * storage root's tudoupad/offlinedata/<videoid>/info file. Only one FileDownloadThread is started
 * at a time: startDownload and startNewTask first check hasDownloadingTask, then pick a task by
 * its state and start time. Network and media receivers, set up by registerReceiver, re-run the
 * scheduler when connectivity returns or a card is mounted, and reload the lists from disk.
 * Deletion marks tasks state 4, usually writes that to the info file, drops them from the lists
 * and removes their folders.
 */
package com.youku.phone.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 下载任务的调度管理类
 */
public class DownloadManager implements IDownload {
	private static final String TAG = "DownloadManager";
	/**
	 * Static flag set by exit and cleared by registerReceiver; startNewTask refuses to schedule
	 * while it is true.
	 */
	public static boolean cancelled = false;// 是否已退出
	/**
	 * Makes the non-Wi-Fi tip appear only once per stretch off Wi-Fi; networkReceiver sets it back
	 * to true when Wi-Fi returns.
	 */
	private boolean first_tips = true;

	private static DownloadManager instance;
	/**
	 * Static caches shared by all instance methods. Null means not loaded yet, and
	 * getDownloadedList or getDownloadingList rebuilds the list from disk on its next call;
	 * refresh nulls both to force a reload.
	 */
	private static ArrayList<DownloadInfo> downloaded_infos;
	/**
	 * Holds tasks whose stored state is neither 1 nor 4, sorted with compareBySeq false.
	 */
	private static ArrayList<DownloadInfo> downloading_infos;
	/**
	 * Wall-clock millis of the last deleteAllDownloading call, -1 until one happens; volatile, so
	 * threads calling getDeleteAllTimestamp see the latest write.
	 */
	private static volatile long deleteAllTimestamp = -1;

	/**
	 * Most recently started download thread; each new start overwrites it, so exit can signal only
	 * this one.
	 */
	private FileDownloadThread thread;

	private Context context;
	/**
	 * Storage roots parsed from mount output; recomputed on every media broadcast and lazily when
	 * null.
	 */
	private ArrayList<SDCardManager.SDCardInfo> download_paths;

	/**
	 * download_paths must be set before the two list loads, because both scan those roots; the
	 * finished list is loaded first.
	 */
	private DownloadManager(Context context) {
		this.context = context;
		download_paths = getExternalStorageDirectory();
		getDownloadedList();// 获取已下载的任务
		getDownloadingList();// 获取正在下载的任务
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the context from the first
	 * call is kept and later contexts are ignored.
	 */
	public synchronized static IDownload getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	@Override
	public void startDownload(DownloadInfo info) {
		// Two downloads never run at once: if another thread is active, or the network is cellular
		// and allowCache3G is off, the task is marked waiting (5) for startNewTask to pick up
		// later.
		if (hasDownloadingTask()) {
			info.setState(5);
		} else {
			if (Util.isWifi() || Youku.getPreferenceBoolean("allowCache3G")) {
				startFileDownloadThread(info);
			} else {// 3G下不允许使用
				info.setState(5);
			}
		}
	}

	// 网络变化广播
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes are handled, and nothing is done while no task is in state
			// -1, 0, 5 or 2.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.d(TAG, "DownloadManager network changed");
				if (getLivingTaskCount() == 0)// 正在下载的任务数量
					return;
				// Losing the connection changes nothing here; work resumes only when a network is
				// present.
				if (Util.hasInternet()) {
					// On cellular, the tip is shown once, then scheduling continues if cellular
					// caching is allowed; otherwise tasks in state 0 are set to waiting (5).
					if (!Util.isWifi()) {
						friendlyTips();
						if (Youku.getPreferenceBoolean("allowCache3G")) {
							startNewTask();
						} else {
							// 已开始的任务改为等待状态
							for (int i = downloading_infos.size() - 1; i >= 0; i--) {
								DownloadInfo d = downloading_infos.get(i);
								if (d.getState() == 0) {
									d.setState(5);
								}
							}
						}
					} else {
						// Back on Wi-Fi, the tip is rearmed so the next switch to cellular shows
						// it again.
						first_tips = true;
						startNewTask();
					}
				}
			}
		}
	};

	// SD卡状态变化广播
	private BroadcastReceiver sdcardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			// Roots are re-read first, since a card may have appeared or disappeared.
			download_paths = getExternalStorageDirectory();
			Logger.d(TAG, "sdcardReceiver action :" + action);
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				// 有可能重新插入上次拔出的SD卡
				refresh();
				// Asks listeners of this action to reload their views of the task lists.
				context.sendBroadcast(new Intent(
						"com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH"));
				if (Util.hasInternet())
					startNewTask();
			} else if (Intent.ACTION_MEDIA_EJECT.equals(action)
					|| Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				// Nothing has been loaded yet, so there is nothing to clear.
				if (downloaded_infos == null) {
					return;
				}
				NotificationManager nm = (NotificationManager) Youku.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The shared download notification is dropped and the remembered task id cleared,
				// because that task may be on the removed card.
				nm.cancel(NOTIFY_ID);
				Youku.savePreference("download_last_notify_taskid", "");
				if(downloading_infos!=null){
				    // Reloading drops tasks whose info files were on the removed card.
				    refresh();
				    context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH"));
				}
			}
		}
	};

	/*
	 * 查找内存列表中与info相同videoid的任务对象，找不到时返回info本身
	 */
	private DownloadInfo getInfo(DownloadInfo info) {
		// Matches by videoid, searching the finished list first, so callers can remove() the
		// object the list actually holds rather than a different instance.
		for (int i = 0, n = downloaded_infos.size(); i < n; i++) {
			if (downloaded_infos.get(i).videoid.equals(info.videoid))
				return downloaded_infos.get(i);
		}
		for (int i = 0, n = downloading_infos.size(); i < n; i++) {
			if (downloading_infos.get(i).videoid.equals(info.videoid))
				return downloading_infos.get(i);
		}
		// When nothing matches, info itself is returned, and a later remove() may find nothing.
		return info;
	}

	/**
	 * 广播接收器的设置和解除
	 */
	@Override
	public void registerReceiver() {
		// 网络变化
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, intentFilter);
		// sd卡变化
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI, so the filter needs this data scheme to match them.
		intentFilter.addDataScheme("file");
		context.registerReceiver(sdcardReceiver, intentFilter);
		// Re-enables scheduling after an earlier exit.
		cancelled = false;
	}

	@Override
	public void unregisterReceiver() {
		// unregisterReceiver throws for a receiver that is not registered; catching it lets exit
		// run even when registerReceiver was never called.
		try {
			if (networkReceiver != null)
				context.unregisterReceiver(networkReceiver);
			if (sdcardReceiver != null)
				context.unregisterReceiver(sdcardReceiver);
		} catch (Exception e) {
			Logger.e(TAG, "unregisterReceiver()", e);
		}

	}

	/**
	 * 删除缓存文件
	 * 
	 * @param info
	 *            DownloadInfo 删除任务
	 */
	@Override
	public boolean deleteCache(DownloadInfo info) {
		Logger.d(TAG, "deleteCache() :" + info.title);
		String savePath = info.savePath;
		// Finished task (1): state 4 is written to its info file so a rescan skips it, and the
		// task is dropped from the finished list.
		if (info.getState() == 1) {
			info.setState(4);
			DownloadUtils.makeDownloadInfoFile(info);
			downloaded_infos.remove(getInfo(info));
		} else if (info.getState() == 0) {
			info.setState(4);
			downloading_infos.remove(getInfo(info));
		} else {
			// Any other state is an unfinished task: it is written as 4 and removed from the
			// unfinished list.
			info.setState(4);
			DownloadUtils.makeDownloadInfoFile(info);
			downloading_infos.remove(getInfo(info));
		}

		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shared notification is cancelled only if it belongs to this task, tracked through
		// the download_last_notify_taskid preference.
		if (Youku.getPreference("download_last_notify_taskid").equals(
				info.taskId)) {
			nm.cancel(NOTIFY_ID);
			Youku.savePreference("download_last_notify_taskid", "");
		} 
		// savePath was read before the state change; it is the task's own folder, which is deleted
		// as a whole.
		Util.deleteFile(new File(savePath));// 删除文件
		// The state is now 4, so the scheduler runs here and may start the next waiting task.
		if(info.getState()!=1)
		    startNewTask();
		return true;
	}

	/**
	 * 批量删除任务
	 * 
	 * @param infos
	 */
	@Override
	public boolean deleteCache(ArrayList<DownloadInfo> infos) {
		// Null or empty input is a no-op that reports success.
		if (infos == null)
			return true;
		else if (infos.size() == 0)
			return true;
		Logger.d(TAG, "deleteCache() ArrayList");
		// 复制列表，避免遍历时原列表被修改
		ArrayList<DownloadInfo> temps = (ArrayList<DownloadInfo>) infos.clone();
		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 遍历所有任务进行删除
		for (DownloadInfo infoTemp : temps) {
			String vid = infoTemp.videoid;
			// Matching by videoid removes the list's own entry even when infoTemp is a different
			// object.
			if (infoTemp.getState() == 1) {
				for (int i = 0, n = downloaded_infos.size(); i < n; i++) {
					DownloadInfo info = downloaded_infos.get(i);
					if (info.videoid.equals(vid)) {
						info.setState(4);
						DownloadUtils.makeDownloadInfoFile(info);
						// The loop breaks right after remove(i), so the cached bound n is never
						// used on the shrunken list.
						downloaded_infos.remove(i);
						break;
					}
				}
			} else {
				for (int i = 0, n = downloading_infos.size(); i < n; i++) {
					DownloadInfo info = downloading_infos.get(i);
					if (info.videoid.equals(vid)) {
						info.setState(4);
						DownloadUtils.makeDownloadInfoFile(info);
						downloading_infos.remove(i);
						break;
					}
				}
			}
			if (Youku.getPreference("download_last_notify_taskid").equals(
					infoTemp.taskId)) {
				nm.cancel(NOTIFY_ID);
				Youku.savePreference("download_last_notify_taskid", "");
			}
		}
		// 开始删除文件
		for (DownloadInfo info : temps) {
			Util.deleteFile(new File(info.savePath));
		}
		return true;
	}

	/**
	 * 删除所有正在下载,包括正在下载的任务要停下来然后再删除
	 */
	@Override
	public void deleteAllDownloading() {
		// The stamp is taken before anything changes and is exposed through getDeleteAllTimestamp.
		deleteAllTimestamp = System.currentTimeMillis();
		// The snapshot is taken before the loop empties the list, so the folders can still be
		// found afterwards.
		ArrayList<DownloadInfo> temps = (ArrayList<DownloadInfo>) downloading_infos
				.clone();
		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Iterating backwards keeps the remaining lower indices valid while entries are removed.
		for (int i = downloading_infos.size() - 1; i >= 0; i--) {
			// 先把状态更该好
			DownloadInfo info = downloading_infos.get(i);
			// 如为正在下载的任务，进行标记;除了成功的任务，其余都算删除
			if (info.getState() == 0) {
				info.setState(4);
			} else {
				info.setState(4);
				DownloadUtils.makeDownloadInfoFile(info);
			}
			downloading_infos.remove(info);// 从列表中移除
			info.setState(4);
			DownloadUtils.makeDownloadInfoFile(info);
			if (Youku.getPreference("download_last_notify_taskid").equals(
					info.taskId)) {
				nm.cancel(NOTIFY_ID);
				Youku.savePreference("download_last_notify_taskid", "");
			}
		}
		// 删除文件夹
		try {
			for (DownloadInfo info : temps) {
				Util.deleteFile(new File(info.savePath));
			}
		} catch (Exception e) {
			Logger.e(TAG, "deleteAllDownloading", e);
		}
	}

	/**
	 * 删除所有已完成
	 */
	@Override
	public void deleteAllDownloaded() {
		// getDownloadedList loads the list from disk when it is null, so downloaded_infos is
		// non-null below.
		if (getDownloadedList().size() == 0)
			return;
		Logger.d(TAG, "deleteAllDownloaded()");
		// Snapshot for deleting folders after the list has been emptied.
		ArrayList<DownloadInfo> temp = (ArrayList<DownloadInfo>) downloaded_infos
				.clone();
		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			DownloadInfo info = downloaded_infos.get(i);
			info.setState(4);
			DownloadUtils.makeDownloadInfoFile(info);
			downloaded_infos.remove(info);// 从列表中移除
			if (Youku.getPreference("download_last_notify_taskid").equals(
					info.taskId)) {
				nm.cancel(NOTIFY_ID);
				Youku.savePreference("download_last_notify_taskid", "");
			}
		}
		// 删除文件夹
		for (DownloadInfo info : temp) {
			Util.deleteFile(new File(info.savePath));
		}
	}

	@Override
	public long getDeleteAllTimestamp() {
		// Returns -1 when no delete-all sweep has happened.
		return deleteAllTimestamp;
	}
	
	/**
	 * 下载信息文件是否存在
	 * 
	 * @param videoid
	 *            视频id
	 */
	@Override
	public boolean ifDownloadInfoExists(String videoid) {
		// Storage discovery is retried once when the roots are unknown; null means the mount
		// command failed.
		if (download_paths == null)
			if ((download_paths = getExternalStorageDirectory()) == null)
				return false;
		// Returns true if any root has a regular file named info in this video's folder.
		for (int i = 0; i < download_paths.size(); i++) {
			File f = new File(download_paths.get(i).path + "/tudoupad/offlinedata/"
					+ videoid + "/" + "info");
			if (f.exists() && f.isFile())
				return true;
		}
		return false;
	}

	/**
	 * 是否存在正在下载的任务
	 */
	@Override
	public boolean hasDownloadingTask() {
		// A task counts only if it is in state 0 and has a thread that is not stopped; a state-0
		// task with no live thread does not block scheduling.
		for (DownloadInfo info : getDownloadingList()) {
			if (info.getState() == 0
					&& info.thread != null && !info.thread.isStop()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当前仍活跃(下载中、等待、未开始或可重试)的任务数量
	 */
	@Override
	public int getLivingTaskCount() {
		// State 3, and any state not listed, is not counted; for example, states [0, 3, 2] give a
		// count of 2.
		int count = 0;
		for (DownloadInfo info : getDownloadingList()) {
			int state = info.getState();
			if (state == -1
					|| state == 0
					|| state == 5
					|| state == 2)
				count++;
		}
		Logger.d(TAG, "getLivingTaskCount():" + count);
		return count;
	}

	/**
	 * 某视频是否下载完成
	 * 
	 * @param videoid
	 */
	@Override
	public boolean isDownloadFinished(String videoid) {
		// 必须重新从文件中读取，保证如果删除SDK也会知道
		DownloadInfo info = getDownloadInfo(videoid);
		return null != info
				&& info.getState() == 1;
	}

	/**
	 * 获得下载信息对象
	 * 
	 * @param videoid
	 *            : 视频id
	 * @return 下载信息对象
	 */
	@Override
	public DownloadInfo getDownloadInfo(String videoid) {
		if (download_paths == null)
			if ((download_paths = getExternalStorageDirectory()) == null)
				return null;
		// The first root holding a non-deleted task wins; a root whose file says state 4 has its
		// folder deleted, and the search moves on to the next root.
		for (int i = 0; i < download_paths.size(); i++) {
			File f = new File(download_paths.get(i).path
					+ "/tudoupad/offlinedata/" + videoid + "/" + "info");
			if (f.exists() && f.isFile()) {
				try {
					// FileNotFoundException is logged and the next root is tried, while an empty
					// or blank file ends the search with null.
					String s = Util.convertStreamToString(new FileInputStream(
							f));
					if (s == null || s.trim().length() == 0)
						return null;
					DownloadInfo info = DownloadInfo.jsonToDownloadInfo(s);
					// savePath is rebuilt from the root where the file was found, replacing
					// whatever the stored JSON held.
					info.savePath = download_paths.get(i).path
							+ "/tudoupad/offlinedata/" + videoid + "/";
					if (info != null
							&& info.getState() == 4)// 是已删除的
						Util.deleteFile(new File(info.savePath));
					else
						return info;
				} catch (FileNotFoundException e) {
					Logger.e(TAG, "getDownloadInfo()", e);
				}
			}
		}
		return null;
	}

	@Override
	public DownloadInfo getDownloadInfo(String showid, int show_videoseq) {
		// Loads the finished list if needed, then matches showid and episode number, scanning from
		// the end.
		getDownloadedList();
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			DownloadInfo info = downloaded_infos.get(i);
			if (info.showid != null && info.showid.equals(showid)
					&& info.show_videoseq == show_videoseq) {
				// Deleted entries have their folder removed and the scan continues.
				if (info.getState() == 4) {
					Util.deleteFile(new File(info.savePath));
				} else
					return info;
			}
		}
		return null;
	}

	@Override
	public DownloadInfo getNextDownloadInfo(String videoid) {
		DownloadInfo thisinfo = getDownloadInfo(videoid);
		if (thisinfo == null)
			return null;
		boolean isthis = false;
		// For a series, returns the finished episode of the same show that comes after videoid in
		// sequence order; null if it is last or is not in the finished list.
		if (thisinfo.isSeries()) {
			ArrayList<DownloadInfo> temp = new ArrayList<DownloadInfo>();
			for (DownloadInfo info : getDownloadedList()) {
				if (thisinfo.showid.equals(info.showid))
					temp.add(info);
			}
			// compareBySeq is a static switch read by DownloadInfo's ordering, so it is set
			// immediately before each sort and stays in effect for later sorts.
			DownloadInfo.compareBySeq = true;
			Collections.sort(temp);
			for (DownloadInfo info : temp) {
				if (isthis)
					return info;
				if (info.videoid.equals(videoid))
					isthis = true;
			}
		} else {
			// Otherwise returns the first non-series task after this one in the finished list's
			// order.
			for (DownloadInfo info : getDownloadedList()) {
				if (isthis && !info.isSeries())
					return info;
				if (thisinfo.videoid.equals(info.videoid))
					isthis = true;
			}
		}
		return null;
	}

	/**
	 * 获得正在下载的数据 ,如果内存中存在直接返回，保证数据全局是一致的 否则重新从文件中读取
	 * 
	 * @return DownloadInfo 下载中信息的列表
	 */
	@Override
	public ArrayList<DownloadInfo> getDownloadingList() {
		if (downloading_infos == null) {
			downloading_infos = new ArrayList<DownloadInfo>();
			if (download_paths == null)
				if ((download_paths = getExternalStorageDirectory()) == null)
					return downloading_infos;
			for (int j = 0; j < download_paths.size(); j++) {
				File dir = new File(download_paths.get(j).path
						+ "/tudoupad/offlinedata/");
				if (dir.exists()) {
					String[] dirs = dir.list();
					// Folder names are taken as videoids and scanned last to first;
					// getDownloadInfo also deletes folders marked deleted.
					for (int i = dirs.length - 1; i >= 0; i--) {
						String vid = dirs[i];
						DownloadInfo d = getDownloadInfo(vid);
						// Only tasks that are neither finished nor deleted are kept, each given a
						// fresh notification and listener.
						if (d != null && d.getState() != 1
								&& d.getState() != 4) {
							d.notification = DownloadUtils
									.createNotification(context);
							d.downloadInnerListener = new DownloadListenerImpl(
									context, d);
							downloading_infos.add(d);
						}
					}
				}
			}
			// 进行排序
			if (downloading_infos.size() != 0) {
				// Sorted with the non-sequence ordering.
				DownloadInfo.compareBySeq = false;
				java.util.Collections.sort(downloading_infos);
			}
		}
		return downloading_infos;
	}

	/**
	 * 获得已下载的数据列表
	 */
	@Override
	public ArrayList<DownloadInfo> getDownloadedList() {
		if (downloaded_infos == null) {
			downloaded_infos = new ArrayList<DownloadInfo>();
			if (download_paths == null)
				if ((download_paths = getExternalStorageDirectory()) == null)
					return downloading_infos;
			for (int j = 0; j < download_paths.size(); j++) {
				File dir = new File(download_paths.get(j).path
						+ "/tudoupad/offlinedata/");
				Logger.d(TAG, "downloaded---FILE_PATH----"
						+ download_paths.get(j).path + "/tudoupad/offlinedata/");
				if (dir.exists()) {
					String[] dirs = dir.list();
					for (int i = dirs.length - 1; i >= 0; i--) {
						String vid = dirs[i];
						DownloadInfo d = getDownloadInfo(vid);
						// Only state 1 is kept, and the unfinished list excludes 1, so a folder's
						// task can appear in at most one list.
						if (d != null
								&& d.getState() == 1) {
							downloaded_infos.add(d);
						}
					}
				}
			}
			// 进行排序
			if (downloaded_infos.size() != 0) {
				DownloadInfo.compareBySeq = false;
				java.util.Collections.sort(downloaded_infos);
			}
		}
		return downloaded_infos;
	}

	/**
	 * 重新从文件中读取所有任务信息
	 */
	@Override
	public void refresh() {
		// Each list is nulled just before it is reloaded, finished first; the rebuilt objects come
		// from the info files, so unsaved states and the thread references of old objects are not
		// carried over.
		downloaded_infos = null;
		getDownloadedList();
		downloading_infos = null;
		getDownloadingList();
	}

	// 下载退出时调用
	@Override
	public void exit() {
		// 关闭当前线程 just a signal
		if (thread != null)
			thread.cancel();
		// Also stops any later startNewTask call from scheduling.
		cancelled = true;// 取消循环
		unregisterReceiver();// 删除广播
		if (downloading_infos != null) {
			for (int i = downloading_infos.size() - 1; i >= 0; i--) {
				DownloadInfo d = downloading_infos.get(i);
				// Running tasks are saved as state 2, which startNewTask treats as retryable.
				if (d.getState() == 0) {
					// 停止的需要保存
					d.setState(2);
					DownloadUtils.makeDownloadInfoFile(d);
				}
			}
		}
		// 全部清除
		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the shared download notification.
		nm.cancel(NOTIFY_ID);
	}

	/**********************************************/
	// 调度下载任务
	/**********************************************/
	@Override
	public void startNewTask() {
		// && binds tighter than ||, so this returns when exiting, offline, on cellular with
		// allowCache3G off, or while a download is active.
		if (cancelled || !Util.hasInternet() || !Util.isWifi()
				&& !Youku.getPreferenceBoolean("allowCache3G") || hasDownloadingTask()) {
			return;
		}
		// size is captured once; the list can shrink, so it is checked again before indexing by
		// id.
		int size = getDownloadingList().size();
		// 先继续状态为已开始的任务
		for (int i = size - 1; i >= 0; i--) {
			DownloadInfo info = getDownloadingList().get(i);
			if (info.getState() == 0) {
				startFileDownloadThread(info);
				return;
			}
		}
		if (size == 0)
			return;
		// 最后加进来的就先下载
		long starttime = 0;
		int id = 0;
		for (int i = size - 1; i >= 0; i--) {
			long t = getDownloadingList().get(i).startTime;
			if (t > starttime) {
				starttime = t;
				id = i;
			}
		}
		if (getDownloadingList().size() != size) {
			// list已经变化了，再执行一次，因为可能list突然删除了
			startNewTask();
			return;
		}
		DownloadInfo lastinfo = getDownloadingList().get(id);
		// 最近加入的任务优先
		if (lastinfo.getState() == 5
				|| lastinfo.getState() == -1) {
			startFileDownloadThread(lastinfo);
			return;
		} else if (lastinfo.getState() == 2
				&& lastinfo.retry < 6) {// 如果重试少于6次，就再次进行尝试
			lastinfo.retry++;
			startFileDownloadThread(lastinfo);
			return;
		}
		// 找等待或未开始的，或重试少于6次的
		for (DownloadInfo info : getDownloadingList()) {
			if (info.getState() == 5
					|| info.getState() == -1) {
				startFileDownloadThread(info);
				return;
			} else if (info.getState() == 2
					&& info.retry < 6) {// 如果重试少于6次，就再次进行尝试
				info.retry++;
				startFileDownloadThread(info);
				return;
			}
		}
	}

	private void startFileDownloadThread(DownloadInfo info) {
		// The task keeps its own reference to the thread, which is what hasDownloadingTask
		// inspects.
		thread = new FileDownloadThread(info);
		info.thread=thread;
		thread.start();
	}

	// 非wifi提示提示;或非wifi状态下开始下载提示
	private void friendlyTips() {
		// The flag is cleared after the tip so it shows once until Wi-Fi resets it.
		if (first_tips) {
			Util.showTips(R.string.download_ues_3g, System.currentTimeMillis());
			first_tips = false;
		}
	}

	/**********************************************/
	// getDownloadFilePath
	/**********************************************/
	// 保存路径
	@Override
	public String getDownloadFilePath() {
		// Reads a stored preference, defaulting to the primary external storage root plus
		// tudoupad/offlinedata/; the list scans above use download_paths instead.
		String path = Youku.getPreference("download_file_path",
				Environment.getExternalStorageDirectory().getPath()
						+ "/tudoupad/offlinedata/");
		return path;
	}

	/**********************************************/
	// getExternalStorageDirectory
	/**********************************************/
	// 解析mount命令的输出，获取存储卡路径
	@Override
	public ArrayList<SDCardManager.SDCardInfo> getExternalStorageDirectory() {
		Process proc = null;
		String s = null;
		InputStream is = null;
		InputStreamReader ir = null;
		BufferedReader br = null;
		String[] t = null;
		Runtime runtime = Runtime.getRuntime();
		ArrayList<SDCardManager.SDCardInfo> list = new ArrayList<SDCardManager.SDCardInfo>();
		try {
			// Each line of mount output is split on single spaces and its second field taken as
			// the mount point, after lines with any of the listed keywords are skipped.
			proc = runtime.exec("mount");
			is = proc.getInputStream();
			ir = new InputStreamReader(is);
			br = new BufferedReader(ir);
			while ((s = br.readLine()) != null) {
				if (s.contains("secure") || s.contains("asec")
						|| s.contains("firmware") || s.contains("shell")
						|| s.contains("obb") || s.contains("legacy")
						|| s.contains("data"))
					continue;
				// fat mounts are marked external and fuse mounts internal; all other lines are
				// ignored.
				if (s.contains("fat")) {
					t = s.split(" ");
					if (t != null && t.length > 1) {
						SDCardManager.SDCardInfo info = new SDCardManager.SDCardInfo();
						info.path = t[1];
						info.isExternal = true;
						list.add(info);
					}
				} else if (s.contains("fuse")) {
					t = s.split(" ");
					if (t != null && t.length > 1) {
						SDCardManager.SDCardInfo info = new SDCardManager.SDCardInfo();
						info.path = t[1];
						info.isExternal = false;
						list.add(info);
					}
				}
			}
		} catch (IOException e) {
			// An I/O failure yields null, which callers treat as no storage.
			list = null;
		}
		return list;
	}

	// 增加为下载任务
	@Override
	public void addAndDownload(String videoid, String title, int format,
			String language, int type, String fromto,
			OnPreparedCallback callback) {
		if (Util.hasInternet() && !Util.isWifi()) {
			friendlyTips();// 非wifi提示
		}
		// Task creation runs on a new thread, which receives the callback.
		DownloadCreateRunnable d = new DownloadCreateRunnable(context, videoid,
				title, format, language, fromto, callback);
		new Thread(d).start();
	}

	@Override
	public void addAndDownload(String[] videoid, String[] title, int format,
			String language, int type, String fromto,
			OnPreparedCallback callback) {
		if (Util.hasInternet() && !Util.isWifi()) {
			friendlyTips();// 非wifi提示
		}
		DownloadCreateRunnable d = new DownloadCreateRunnable(context, videoid,
				title, format, language, fromto, callback);
		new Thread(d).start();
	}
	
	/**
	 * 保存下载数据
	 * 
	 * @param info
	 *            下载信息
	 */
	@Override
	public boolean makeDownloadInfoFile(DownloadInfo info) {
		return DownloadUtils.makeDownloadInfoFile(info);
	}
	
	/**
	 * 
	 * 正在下载列表的更新，比较哪个消失了
	 */
	@Override
	public void updateDownloadingList() {
		// Any task whose info file is gone or marked deleted is removed with deleteCache, and the
		// scan restarts because the list has changed; this recurses once per vanished task.
		if (downloading_infos == null)
			return;
		for (int i = downloading_infos.size() - 1; i >= 0; i--) {
			DownloadInfo d = getDownloadInfo(downloading_infos.get(i).getVid());
			if (d == null) {
				deleteCache(downloading_infos.get(i));
				updateDownloadingList();// 递归调用
				return;
			}
		}
	}
	
	/**
	 * 
	 * 已下载列表的更新
	 */
	@Override
	public void updateDownloadedList() {
		if (downloaded_infos == null)
			return;
		for (int i = downloaded_infos.size() - 1; i >= 0; i--) {
			// Entries still on disk are replaced with freshly read objects, picking up changes to
			// their info files.
			DownloadInfo d = getDownloadInfo(downloaded_infos.get(i).getVid());
			if (d == null) {
				deleteCache(downloaded_infos.get(i));
				updateDownloadedList();
				return;
			} else {
				downloaded_infos.set(i, d);
			}
		}
	}	
	
	/**
	 * 将未完成的任务置为暂停状态，并清除下载通知
	 */	
	@Override
	public void setDownloadingListPauseState() {

		// getDownloadingList loads the list if needed, so it is not null here.
		ArrayList<DownloadInfo> tempInfos = getDownloadingList();
		if (tempInfos == null || tempInfos.size() == 0)
			return;
		for (int j = 0; j < tempInfos.size(); j++) {
			DownloadInfo d = tempInfos.get(j);
			if (d != null) {
				// States 0, 5, -1 and 2 become paused (3) in memory only, each with a new
				// listener; nothing is written to the info files.
				if (d.getState() == 0
						|| d.getState() == 5
						|| d.getState() == -1
						|| d.getState() == 2) {
					d.setState(3);
					d.setDownloadInnerListener(new DownloadListenerImpl(context,
							d));
				}
			}
			// Cancels the shared download notification.
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(NOTIFY_ID);
		}
	}
}
