package com.eltevel.upload;

import org.apache.http.client.methods.HttpUriRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task queue of the upload module. Tasks live in UploadDB; at most one uploads at a time
 * (UPLOADING_TASK). When a task ends, startUploadTask starts the next waiting one; a task that
 * failed is not started again by that chain (SESSION_ERROR_TASKS) until the chain runs dry.
 */
public abstract class UploadBase extends Thread {

	/** The task being transferred, null when none is. */
	public static volatile UploadInfo UPLOADING_TASK;
	public static volatile boolean CHECKING = false;
	/** Ids of tasks that failed in the running chain. */
	public static final Set<String> SESSION_ERROR_TASKS = new HashSet<String>();

	/** Id of the chain of tasks this one belongs to. */
	protected long session = System.currentTimeMillis();
	/** The task resumes an earlier transfer. */
	protected boolean isContinueTask = false;
	/** Transfer threads still running (slice protocol). */
	protected volatile int currentThreadCount = 0;

	protected abstract boolean prepare();

	protected abstract void upload();

	protected abstract boolean finish(boolean checkStatus);

	protected abstract void updateUI(UploadInfo info);

	protected abstract void initListener();

	protected abstract void updateNotification(String notificationText);

	public abstract void updateAll(String notificationText);

	protected abstract boolean getUploadServerIp();

	protected abstract void keepNetConnecting();

	protected abstract void releaseNetLock();

	/** Aborts every open upload request and connection. */
	protected void forceClosRequest() {
		for (HttpUriRequest r : UploadApi.requests.toArray(new HttpUriRequest[0])) {
			if (r != null && !r.isAborted())
				r.abort();
		}
		for (HttpURLConnection c : UploadApi.conns.toArray(new HttpURLConnection[0])) {
			if (c != null)
				c.disconnect();
		}
	}

	/**
	 * Called when {@code done} stops uploading: starts the oldest task that may run on its own,
	 * unless another one is already uploading or the network settings forbid it.
	 */
	protected void startUploadTask(long session, UploadInfo done) {
		synchronized (SESSION_ERROR_TASKS) {
			if (done != null && done.getStatus() == 2)
				SESSION_ERROR_TASKS.add(done.getTaskId());
		}
		if (UPLOADING_TASK != null || !UploadConfig.hasInternet() || !UploadConfig.uploadSettingIsOk())
			return;
		for (UploadInfo info : getUploadTasks()) {
			if (done != null && info.getTaskId().equals(done.getTaskId()))
				continue;
			synchronized (SESSION_ERROR_TASKS) {
				if (SESSION_ERROR_TASKS.contains(info.getTaskId()))
					continue;
			}
			UploadUtil.out("next task -> " + info.getTitle());
			new UploadProcessor(info, session).start();
			return;
		}
		synchronized (SESSION_ERROR_TASKS) {
			SESSION_ERROR_TASKS.clear();
		}
	}

	/** Removes the task from the queue. */
	protected void delete(UploadInfo info) {
		UploadDB.delete(info.getTaskId());
	}

	/** Every task not yet finished or deleted, oldest first. */
	public static List<UploadInfo> getTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : UploadDB.getAll()) {
			if (info.stateMaybeChange())
				list.add(info);
		}
		return list;
	}

	/** Tasks that may start on their own (uploading, failed, waiting, new), oldest first. */
	public static List<UploadInfo> getUploadTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : UploadDB.getAll()) {
			if (info.canAutoUpload())
				list.add(info);
		}
		return list;
	}

	public static UploadInfo getUploadingTask() {
		return UPLOADING_TASK;
	}

	public static boolean isUploadingTask(UploadInfo info) {
		UploadInfo u = UPLOADING_TASK;
		return u != null && info != null && u.getTaskId() != null && u.getTaskId().equals(info.getTaskId());
	}

	public static boolean isUploading() {
		return UPLOADING_TASK != null;
	}

	/** Queues a new task; false when it cannot be stored (e.g. its id is taken). */
	public static boolean add(UploadInfo info) {
		if (info == null || info.getTaskId() == null || info.getFilePath() == null)
			return false;
		return UploadDB.insert(info);
	}
}
