/*
 * Uploads one video file in the background and reports its progress. run() calls uploadBegin(),
 * which reloads the task from UploadDB and either queues it with status 3 or claims the shared
 * UPLOADING_TASK slot. It then calls prepare() and uploadFile(). Because isTudou is never
 * reassigned here, prepare() always goes through Tudouprepare(), which sends the file in one
 * multipart POST. The prepare1()/upload()/finish() path instead sends slices on two threads and
 * then runs check and commit. Every state change goes through updateAll(), which sends a
 * broadcast, writes the DB row and updates or cancels a notification whose id is the task id
 * parsed as an int.
 */
package com.eltevel.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.NetUtils;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Statuses as the code treats them: 0 uploading, 1 done, 2 error, 3 waiting, 4 scrapped or
 * duplicate, 5 paused. Several loops and handlers test these numbers directly.
 */
public class UploadProcessor extends UploadBase {

	public static final String TAG = "UploadProcessor";
	public static final String BROADCAST_UPLOAD_CHANGE = "com.youku.paike.broadcast_upload_event_fragment";
	/**
	 * The working record for this task. prepare paths and uploadBegin replace it with a clone of
	 * the DB row, so a caller's reference can go stale.
	 */
	public volatile UploadInfo mInfo;
	/**
	 * Set only by the single-argument constructor, so it points at the last processor built that
	 * way.
	 */
	public static UploadProcessor mUploadProcessor;
	private boolean isTudou = true;
	/**
	 * Task ids of uploads that ended with status 2. Entries are added in
	 * updateDBAndUIAndNitification and never removed here.
	 */
	private static List<String> ON_SESSION_ERROR = new ArrayList<String>();

	private volatile Context context;
	private File file;
	/**
	 * Built lazily by updateNotification and then reused, so later progress updates only change
	 * its text and progress bar.
	 */
	private volatile Notification n;
	private volatile NotificationManager mManager;
	private volatile PowerManager.WakeLock wakeLock;
	private volatile WifiManager.WifiLock wifiLock;

	/**
	 * Takes a clone of info and records itself in mUploadProcessor. The log line reads
	 * info.getTitle() even when info is null.
	 */
	public UploadProcessor(UploadInfo info) {
		mUploadProcessor = this;
		if (info != null) {
			mInfo = info.clone();
		}
		UploadUtil.out("UploadProcessor::新任务->" + info.getTitle());
		this.context = UploadConfig.getContext();
	}

	/**
	 * Unlike the other constructor, this one stores the session that startUploadTask later
	 * receives, and it leaves mUploadProcessor unchanged.
	 */
	public UploadProcessor(UploadInfo info, long session) {
		if (info != null) {
			mInfo = info.clone();
		}
		this.context = UploadConfig.getContext();
		this.session = session;
	}

	@Override
	public void run() {
		if (isTudou) {
			uploadBegin();
		}
	}

	/**
	 * Picks the preparation path from isTudou; true gives the single-request upload, false gives
	 * the sliced API flow.
	 */
	@Override
	protected boolean prepare() {
		return isTudou ? Tudouprepare() : prepare1();
	}

    /**
     * Returns true when uploadFile() can start, either resuming from a stored URL or after
     * fetching a fresh upload URL from the server. A missing file sets exception code 103 and
     * returns false.
     */
    private boolean Tudouprepare() {
        UploadApi.reset();
        file = new File(mInfo.getFilePath());

        if (!file.exists()) {
            mInfo.setExceptionCode(103);
            UploadConfig.showTips(R.string.src_file_not_exists);
            return false;
        }
        UploadInfo dbInfo = null;
        
        // The DB row wins over the passed-in task, but its size is refreshed from the file on disk
        // because the file may have changed.
        dbInfo = UploadDB.getItem(mInfo.getTaskId());
        if (dbInfo != null) {
            mInfo = dbInfo.clone();
            mInfo.setSize(file.length());
            UPLOADING_TASK = mInfo;
            //continue
            if (mInfo.getUrl() != null) {
                // Resumes only if the server still recognises the stored URL; parseContinue has
                // already set the uploaded size or progress by the time this returns true.
                if(uploadContinue(mInfo.getUrl())){
                    isContinueTask = true;
                    return true;
                }
            }
        }
        // New-upload path: get the server's JSON and keep its itemUploadInfo.uploadUrl. A null
        // reply leaves retval false.
        mInfo.setSize(file.length());
        boolean retval = false;
        //upload step 2
        String serverInfo = uploadGetServerInfo();
        Logger.d("TAG", "serverInfo=====" + serverInfo);
        if (serverInfo != null) {
            retval = parseServerInfo(serverInfo);
        }
        return retval;
    }

    /**
     * Sliced-upload preparation, in numbered steps. It gets a token, checks the file, may resume a
     * cached task, then runs create and create_file. Failure codes are 1000 for login, 103 for a
     * missing file and 1001 for create.
     */
    private boolean prepare1() {
        UploadApi.reset();

        // Reuses a stored access token when it is non-empty and logs in with the saved credentials
        // only otherwise. The account_changed tip shows only for LOGIN_ERROR_1.
        if (!"".equals(UploadConfig.getUploadAccessToken())) {
			UploadApi.access_token = UploadConfig.getUploadAccessToken();
		} else {
			UploadUtil.out("第一步：获取access_token");
			if (!UploadApi.login(UploadConfig.getUserName(),
					UploadConfig.getUserPassword())) {
				mInfo.setExceptionCode(1000);
				if (UploadApi.ERROR_CODE == UploadApi.LOGIN_ERROR_1) {
					UploadConfig.showTips(R.string.account_changed);
				}
				return false;
			}
		}

		file = new File(mInfo.getFilePath());

		if (!file.exists()) {
			mInfo.setExceptionCode(103);
			UploadConfig.showTips(R.string.src_file_not_exists);
			return false;
		}

		UploadInfo dbInfo = null;
		dbInfo = UploadDB.getItem(mInfo.getTaskId());

		if (dbInfo != null) {
			long cacheSize = dbInfo.getSize();
			mInfo = dbInfo.clone();
			mInfo.setSize(file.length());
			UPLOADING_TASK = mInfo;

			// Resumes only when the cached size still equals the file length and an MD5 was
			// recorded. For example, a cached 5,000,000 against a current 5,000,000 resumes, while
			// 5,200,000 falls through to a fresh create.
			if (cacheSize == mInfo.getSize() && mInfo.getMd5() != null) {
				UploadUtil.out("<!--续传任务-->");

				UploadApi.upload_token = mInfo.getUploadToken();

				if (!getUploadServerIp()) {
					return false;
				}

				// create_file is skipped if it already ran for this task, so a resumed task never
				// registers its file twice.
				if (mInfo.isCreatedFile()) {
					isContinueTask = true;
					return true;
				} else {
					if (!create_file()) {
						return false;
					}
					isContinueTask = true;
					return true;
				}
			}
		} else {
			mInfo.setSize(file.length());
		}

		// 第二步
		UploadUtil.out("第二步： create");

		long time = System.currentTimeMillis();
		// Hashes the whole file on the calling thread; the log line reports how many seconds it
		// took.
		String md5 = UploadUtil.getFileMD5String(mInfo.getFilePath());
		UploadUtil.out("MD5耗时::" + ((System.currentTimeMillis() - time) / 1000));
        
		if (!UploadApi.create(mInfo.getTitle(),
							  mInfo.getTag(),
							  UploadConfig.PRIVACY_MAP.get(mInfo.getPrivacy()),
							  "original",
							  mInfo.getVideoPassword() == null ? "" : mInfo.getVideoPassword(),
							  "",
							  md5,
							  mInfo.getFileName() == null ? "" : mInfo.getFileName(),
							  mInfo.getSize(),
                              "Original",
                              mInfo.getLatitude(),
                              mInfo.getLongitude())) {
            // CREATE_ERROR_1 marks a duplicate. Status 4 keeps uploadBegin from overwriting it
            // with status 2.
            if (UploadApi.ERROR_CODE == UploadApi.CREATE_ERROR_1) {
                UploadConfig.showTips(R.string.duplicate_upload);
                mInfo.setStatus(4);
            }
            mInfo.setExceptionCode(1001);
            return false;
        }

        // The two statistics calls run on their own thread so that they cannot delay or fail the
        // upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadConfig.googleStatCreate();
                UploadConfig.youkuStatCreate();
            }
        }).start();
        
		mInfo.setMd5(md5);
		mInfo.setUploadToken(UploadApi.upload_token);
		mInfo.setTargetHost(UploadApi.upload_server_uri);
		// The server's instant_upload_ok value is compared as text, so only the exact string "yes"
		// counts. An instant upload needs no server IP and no create_file step.
		mInfo.setInstantUpload("yes".equals(UploadApi.instant_upload_ok + ""));
		// Persists the token, host and MD5 before any data is sent, which is what the resume
		// branch above reads back later.
		UploadDB.update(mInfo);

		if (!mInfo.isInstantUpload()) {
			if (!getUploadServerIp()) {
				return false;
			}

			// 第三步
			if (!create_file()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts the slice workers. On a resumed task it first asks the server to reset every slice it
	 * still lists, so partly sent slices are sent again.
	 */
	@Override
	protected void upload() {
		initListener();
		keepNetConnecting();

		mInfo.setStatus(-1);
		mInfo.setStatus(0);
		// 续传
		if (isContinueTask) {
			List<SliceInfo> slices = UploadApi.slices();

			if (slices != null && slices.size() > 0) {
				Integer[] ids = new Integer[slices.size()];
				int i = 0;
				for (SliceInfo slice : slices) {
					ids[i] = slice.slice_task_id;
					i++;
				}

				String taskIds = UploadConfig.join(ids);

				UploadUtil.out("重置分片任务->" + taskIds);

				UploadApi.resetSlice(taskIds);
			}
		}

		// Starts at most two workers. Each worker fetches and sends slices until none remain, and
		// the worker that brings currentThreadCount back to 0 then commits.
		for (int i = 0; i < 2; i++) {

			UploadUtil.out("线程启动->" + (i + 1));
			new Thread(new Runnable() {
				@Override
				public void run() {

					boolean retVal = uploadSlice(null);
					// When the count is 0, no other worker is still sending. Success calls
					// finish(true) and marks status 2 if it fails. In either case the slot is
					// cleared and startUploadTask runs for the next task.
					if (currentThreadCount == 0) {
						releaseNetLock();
						if (retVal) {
							if (!finish(true)) {
								mInfo.setStatus(2);
							}
							UPLOADING_TASK = null;
							startUploadTask(session, mInfo);
						} else {
							// Pauses (5) and scrapped tasks (4) keep their status; only other
							// failures become status 2.
							if (mInfo.getStatus() != 5
									&& mInfo.getStatus() != 4) {
								mInfo.setStatus(2);
							}
							UPLOADING_TASK = null;
							startUploadTask(session, mInfo);
						}
					} else {
						if (!retVal) {
							UPLOADING_TASK = null;
						}

						if (!retVal
								&& mInfo.getStatus() != 5
								&& mInfo.getStatus() != 4) {
							mInfo.setStatus(2);
						}
					}
					updateUI(mInfo);
				}
			}).start();

			// Files that fit in one slice start only one worker. With sliceSize 256, a
			// 200,000-byte file is below 262,144 and stops after the first thread, while a
			// 1,000,000-byte file gets two.
			if (mInfo.getSize() <= mInfo.getSliceSize() * 1024) {
				break;
			}
		}
	}
	
	/**
	 * Keeps currentThreadCount in step by adding one on entry and taking one off on every return.
	 * With a null info it asks the server for the next slice. A slice_task_id of 0 means none are
	 * left and counts as success, while a null reply sets code 2001.
	 */
	private boolean uploadSlice(SliceInfo info) {
        currentThreadCount++;

        if (info == null) {
            // 第四步
            UploadUtil.out("第四步： new_slice");
            info = UploadApi.new_slice();
            if (info == null) {
                mInfo.setExceptionCode(2001);
                currentThreadCount--;
                return false;
            } else {
                if (info.slice_task_id == 0) {
                    currentThreadCount--;
                    return true;
                }
            }
        }

		UploadUtil.out("第五步： upload_slice");

		// A failed data transfer sets exception code 2002.
		if (uploadData(info)) {
			currentThreadCount--;
			return true;
		}

		mInfo.setExceptionCode(2002);
		currentThreadCount--;
		return false;
	}

	/**
	 * Confirms the server has the whole file (when checkStatus is true) and then commits. On
	 * success it sets status 1 and deletes the task; a failed check sets code 2003 and a failed
	 * commit sets 1002.
	 */
	@Override
	protected boolean finish(boolean checkStatus) {

		boolean retval = false;
		// The listener may not exist yet when finish is called outside upload(), and later status
		// changes need it.
		if (mInfo.getUploadListener() == null) {
			initListener();
		}

		if (checkStatus) {
			if (check() != 1) {
				mInfo.setExceptionCode(2003);
				return false;
			}
		}

		UploadUtil.out("第七步： commit");

		if (!UploadApi.commit()) {
			mInfo.setExceptionCode(1002);
		} else {
			mInfo.setStatus(1);
			delete(mInfo);
			retval = true;
		}

		return retval;
	}

	/**
	 * Registers the file size, extension and slice size with the server. The slice size is stored
	 * only after success so that the resume check in prepare1 and upload()'s worker count use the
	 * size the server accepted.
	 */
	private boolean create_file() {
		UploadUtil.out("第三步： create_file");

		int sliceSize = UploadConfig.getSliceSize();

		if (!UploadApi.create_file(mInfo.getSize(), mInfo.getFilePostfix(),
				sliceSize)) {
			mInfo.setExceptionCode(2000);
			return false;
		}

		mInfo.setSliceSize(sliceSize);
		mInfo.setCreatedFile(true);
		UploadDB.update(mInfo);

		return true;
	}

	/**
	 * Sends one slice at a time. The server's reply describes the next offset and length, so the
	 * loop keeps reading from the file until it gets null, finished or slice_task_id 0. It stops
	 * early once the status becomes 2, 3, 4 or 5, which pause or cancel handlers can set.
	 */
	private boolean uploadData(SliceInfo info) {

		boolean bRet = false;
		FileInputStream fis = null;
		while (true && mInfo != null
				&& mInfo.getStatus() != 5
				&& mInfo.getStatus() != 4
				&& mInfo.getStatus() != 2
				&& mInfo.getStatus() != 3) {

			UPLOADING_TASK = mInfo;

			UploadUtil.out("UploadProcessor::upload->从 " + info.offset / 1024
					+ "KB 读取了 " + (info.length / 1024) + "KB");

			// The buffer is exactly the slice length the server asked for. For example, offset
			// 524,288 and length 262,144 skip 512KB of the file and read the next 256KB.
			byte[] data = new byte[info.length];

			try {
				// The stream is reopened for every slice and closed right after the read, so the
				// later close calls in this loop only act on an already closed stream.
				fis = new FileInputStream(file);
				fis.skip(info.offset);
				fis.read(data);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				return bRet;
			}

			info = UploadApi.upload_slice(info, data);

			if (info == null) {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			} else {
				// Uploaded size only grows, so a reply reporting fewer transferred bytes than
				// already recorded does not move the progress back.
				if (mInfo.getUploadedSize() < info.transferred) {
					mInfo.setUploadedSize(info.transferred);
				}

				// Either flag ends the file. Uploaded size is then forced to the full size so the
				// progress reaches 100%.
				if (info.finished || info.slice_task_id == 0) {
					mInfo.setUploadedSize(mInfo.getSize());
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					UploadUtil.out("上传总耗时->"
							+ ((System.currentTimeMillis() - mInfo
									.getStartTime()) / 1000) + "秒");
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Polls the server for the file state. It returns 1 when complete, 2 when the server reports
	 * an incomplete or failed state, and 0 when the request itself fails. An instant upload counts
	 * as complete without asking.
	 */
	private int check() {
		int retval = 0;
		UploadUtil.out("Check...");

		if (mInfo.isInstantUpload()) {
			retval = 1;
		} else {
			if (!UploadApi.check()) {
				retval = 0;
			} else {
				if (UploadApi.status == 1) {
					retval = 1;
				} else if (UploadApi.status == 2) {
					// Server status 2 with 100% transferred means the server is still processing,
					// so it waits 2 seconds and asks again. This recursion has no limit and
					// repeats for as long as the server gives that answer.
					if (UploadApi.transferred_percent == 100) {
						// wait and poll the server again
						try {
							Thread.currentThread();
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						retval = check();
					} else {
						retval = 2;
					}
				} else if (UploadApi.status == 3) {
					// Server status 3 is polled every 2 seconds until confirmed_percent reaches
					// 100.
					if (UploadApi.confirmed_percent == 100) {
						retval = 1;
					} else {
						// wait and poll the server again
						try {
							Thread.currentThread();
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						retval = check();
					}
				} else if (UploadApi.status == 4) {
					retval = 2;
				}
			}
		}

		return retval;
	}

	/**
	 * Sends the task as a parcelable extra keyed by the UploadInfo class name; listeners for
	 * BROADCAST_UPLOAD_CHANGE read it back with that key.
	 */
	@Override
	protected void updateUI(UploadInfo taskInfo) {
		Intent intent = new Intent(BROADCAST_UPLOAD_CHANGE);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(UploadInfo.class.getName(), taskInfo);
		intent.putExtras(mBundle);
		context.sendBroadcast(intent);
	}

	/**
	 * Posts a one-off notification only for paused (5), waiting (3) and error (2). Only the error
	 * case plays a sound and records the id in ON_SESSION_ERROR. Every status is written to the DB
	 * and broadcast.
	 */
	public static void updateDBAndUIAndNitification(UploadInfo taskInfo) {

		if (taskInfo.getStatus() == 5
				|| taskInfo.getStatus() == 3
				|| taskInfo.getStatus() == 2) {

			boolean playSound = false;
			String notifiStatusText = "";

			if (taskInfo.getStatus() == 5) {
				notifiStatusText = Youku.context
						.getString(R.string.upload_paused);
			} else if (taskInfo.getStatus() == 3) {
				notifiStatusText = Youku.context
						.getString(R.string.upload_wait);
			} else {
				notifiStatusText = Youku.context
						.getString(R.string.upload_state_exception);
				playSound = true;
				ON_SESSION_ERROR.add(taskInfo.getTaskId());
			}

			sendOnceNotification(taskInfo, "", notifiStatusText, playSound,
					false);

		}
		UploadDB.update(taskInfo);
		sendBroadCast(taskInfo);
	}

	public static void sendBroadCast(UploadInfo taskInfo) {
		Logger.e("Youku", "UploadProcessor#sendBroadCast()");
		Intent intent = new Intent(BROADCAST_UPLOAD_CHANGE);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(UploadInfo.class.getName(), taskInfo);
		intent.putExtras(mBundle);
		Youku.context.sendBroadcast(intent);
	}

	/**
	 * Builds a standalone notification that opens the home screen for the task. Sound-playing
	 * notices auto-cancel and the others cannot be swiped away. The progress bar is indeterminate
	 * for waiting and paused, and for paused the notice is cancelled right after it is posted.
	 */
	private static void sendOnceNotification(UploadInfo info, String barText,
			String notify_state, boolean playSound, boolean iconRunning) {
		NotificationManager nm = (NotificationManager) Youku.context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = iconRunning ? android.R.drawable.stat_sys_upload
				: android.R.drawable.stat_sys_upload_done;
		n.flags = playSound ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		n.tickerText = barText;
		Intent intent = new Intent(Youku.context, HomeActivity.class);
		intent.putExtra("taskID", info.getTaskId());
		n.contentIntent = PendingIntent.getActivity(Youku.context, 4, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentView = new RemoteViews(Youku.context.getPackageName(),
				R.layout.upload_notify);
		n.contentView.setTextViewText(R.id.notify_text, info.getTitle());
		n.contentView.setTextViewText(R.id.notify_state, notify_state);
		n.contentView.setProgressBar(
				R.id.notify_processbar,
				100,
				info.getStatus() == 1 ? 100
						: info.getProgress(),
				info.getStatus() == 3
						|| info.getStatus() == 5);
		// The task id doubles as the notification id, so it has to parse as an int or this throws
		// NumberFormatException.
		nm.notify(Integer.parseInt(info.getTaskId()), n);

		if (info.getStatus() == 5) {
			nm.cancel(Integer.parseInt(info.getTaskId()));

		}
	}

	/**
	 * Maps upload events to UI, DB and notification updates. Pause, exception and finish release
	 * the shared slot and start the next task with startUploadTask. Wait and cancel only release
	 * it, and cancel marks the task with the desc "delete" for the UI.
	 */
	@Override
	protected void initListener() {
		mInfo.setUploadListener(new UploadListener() {

			@Override
			public void onStart() {
				updateAll(context.getString(R.string.uploading));
				// Starts a new speed-reporting thread every time onStart fires.
				new UploadSpeedThread().start();
			}

			@Override
			public void onPause() {
				forceClosRequest();
				updateAll(context.getString(R.string.upload_state_paused));
				UPLOADING_TASK = null;

				startUploadTask(session, mInfo);
			}

			@Override
			public void onWait() {
				forceClosRequest();
				updateAll(context.getString(R.string.upload_wait));
				UPLOADING_TASK = null;
			}

			@Override
			public void onException() {
				UPLOADING_TASK = null;
				forceClosRequest();
				updateAll(context.getString(R.string.upload_wait));

				startUploadTask(session, mInfo);
			}

			@Override
			public void onFinish() {
				releaseNetLock();
				updateAll("上传完毕");
				// Assumes updateNotification already set mManager; otherwise this line throws.
				mManager.cancel(Integer.parseInt(mInfo.getTaskId()));
				UPLOADING_TASK = null;

				startUploadTask(session, mInfo);
			}

			@Override
			public void onCancel() {
				forceClosRequest();
				mInfo.setDesc("delete");
				updateUI(mInfo);
				UPLOADING_TASK = null;
			}

			@Override
			public void onProgressChange() {
				updateAll(new StringBuilder().append(
						context.getString(R.string.uploading)).append(" - ")
						.append(mInfo.getProgress()).append("%").toString());
			}

			@Override
			public void onUploadSpeedChange() {
				// Speed updates refresh only the notification and the broadcast, not the DB.
				updateNotification(new StringBuilder()
						.append(context.getString(R.string.uploading))
						.append(" - ").append(mInfo.getProgress()).append("%")
						.toString());

				updateUI(mInfo);
			}
		});

	}

	/**
	 * Updates the single notification this processor owns. Sound plays only when the task is done
	 * and no upload tasks remain.
	 */
	@Override
	protected void updateNotification(String notificationText) {
		if (n == null) {
			mManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			n = createNotification(mInfo);
		}

		n.icon = android.R.drawable.stat_sys_upload_done;
		// While stateMaybeChange() is true the notice cannot be cleared; otherwise tapping
		// dismisses it.
		n.flags = !mInfo.stateMaybeChange() ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		n.tickerText = null;
		if (mInfo.getStatus() == 1) {
			if (getUploadTasks().size() == 0) {
				n.defaults = Notification.DEFAULT_SOUND;
			}
		}
		n.contentView.setTextViewText(R.id.notify_text, mInfo.getTitle());
		n.contentView.setTextViewText(R.id.notify_state, notificationText);
		n.contentView
				.setProgressBar(
						R.id.notify_processbar,
						100,
						mInfo.getStatus() == 1 ? 100
								: mInfo.getProgress(), false);
		mManager.notify(Integer.parseInt(mInfo.getTaskId()), n);
		// It is first posted with the done icon; while uploading (status 0) it is posted again
		// with the active upload icon.
		if (mInfo.getStatus() == 0) {
			n.icon = android.R.drawable.stat_sys_upload;
			mManager.notify(Integer.parseInt(mInfo.getTaskId()), n);
		}
	}

	/**
	 * Returns a notification with only a tap action and the upload_notify layout; callers set the
	 * icon, flags and texts. The tap opens the upload manager with the task id and an "upload"
	 * flag.
	 */
	public static Notification createNotification(UploadInfo aInfo) {
		Notification n = new Notification();
		Intent i = new Intent(Youku.context, UploadManagerActivity.class);
		i.putExtra("taskID", aInfo.getTaskId());
		i.putExtra("upload", "upload");
		n.contentIntent = PendingIntent.getActivity(Youku.context, 4, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentView = new RemoteViews(Youku.context.getPackageName(),
				R.layout.upload_notify);
		return n;
	}

	/**
	 * The single place a status change is announced: broadcast, DB write, then the notification.
	 * Paused, scrapped, waiting and error cancel the notice instead of updating it.
	 */
	@Override
	public void updateAll(String notificationText) {
		updateUI(mInfo);
		UploadDB.update(mInfo);

		if (mInfo.getStatus() == 5
				|| mInfo.getStatus() == 4
				|| mInfo.getStatus() == 3
				|| mInfo.getStatus() == 2) {
			if (mManager == null) {
				mManager = (NotificationManager) context
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			}

			mManager.cancel(Integer.parseInt(mInfo.getTaskId()));
		} else {
			updateNotification(notificationText);
		}
	}

	/**
	 * Uses the cached IP when present. Otherwise it resolves the target host once and stores the
	 * IP, so a resumed task skips the DNS lookup. A failed lookup sets exception code 102.
	 */
	@Override
	protected boolean getUploadServerIp() {
		boolean retval = true;

		if (!TextUtils.isEmpty(mInfo.getTargetIpAddr())) {
			UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
		} else {
			try {
				String ip = InetAddress.getByName(mInfo.getTargetHost())
						.getHostAddress();
				mInfo.setTargetIpAddr(ip);
				UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
				UploadDB.update(mInfo);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				mInfo.setExceptionCode(102);
				retval = false;
			}
		}

		return retval;
	}

	/**
	 * Acquires a screen-dim wake lock and a Wi-Fi lock named after the title. Each call creates
	 * new lock objects, and releaseNetLock only releases the latest pair.
	 */
	@Override
	protected void keepNetConnecting() {
		wakeLock = ((PowerManager) context.getSystemService("power"))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"Paike_Upload_Lock_" + mInfo.getTitle());
		wifiLock = ((WifiManager) context.getSystemService("wifi"))
				.createWifiLock("Paike_Upload_Lock_" + mInfo.getTitle());
		wakeLock.acquire();
		wifiLock.acquire();
	}

	@Override
	protected void releaseNetLock() {
		// The isHeld checks make release a no-op when called again, which happens when several
		// paths end the same upload.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	public static void resetChecking() {
		CHECKING = true;
	}

	/**
	 * Entry point from run(). It does nothing for an empty path or a task missing from the DB.
	 * Otherwise it checks in order: scrapped, already running, no network, settings disallow,
	 * another task busy. The first four need no slot, while the fifth queues the task as waiting
	 * (3).
	 */
	private void uploadBegin() {
		if (mInfo == null || TextUtils.isEmpty(mInfo.getFilePath())) {
			return;
		}

		UploadInfo tem = UploadDB.getItem(mInfo.getTaskId());
		if (tem != null) {
			mInfo = tem.clone();

			if (mInfo.getStatus() == 4) {
				UploadConfig.showTips(R.string.upload_task_scrap);
				updateUI(mInfo);

			} else if (isUploadingTask(mInfo)) {// 任务已经在执行了
				updateUI(mInfo);
			} else if (!UploadConfig.hasInternet()) {
				mInfo.setStatus(3);
				// Waiting tasks are removed from SESSION_ERROR_TASKS so they are not treated as
				// errored.
				SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
				Util.showTips("当前无网络连接，请检查后重试，先去你的本地视频看看吧。");
				updateAll(context.getString(R.string.upload_wait));
			} else if (!UploadConfig.uploadSettingIsOk()) {
				Util.showTips(R.string.upload_setting_not_allow);

				mInfo.setStatus(3);
				SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
				updateAll(context.getString(R.string.upload_wait));
			} else {

				if (UPLOADING_TASK != null) {// 任务队列中还有其他正在执行的，把自己挂起
					mInfo.setStatus(3);
					SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
					updateAll(context.getString(R.string.upload_wait));
				} else {
					// Claims the slot before prepare() so a concurrent uploadBegin sees it busy
					// and queues itself.
					UPLOADING_TASK = mInfo; // 任务准备开始上传了
					if (prepare()) {
						uploadFile();
					} else {// 出错了
						UPLOADING_TASK = null;
						// A failed prepare marks the task as error unless it was scrapped as a
						// duplicate, then starts the next task with startUploadTask.
						if (mInfo.getStatus() != 4) {
							mInfo.setStatus(2);
						}
						updateAll(context.getString(R.string.upload_wait));
						startUploadTask(session, mInfo);
						return;
					}
				}
			}

		}
	}
    
    // 断点续传
    private boolean uploadContinue(String url) {
        // Asks the stored upload URL for its state; a null reply or an unrecognised status means
        // the task cannot resume.
        String continueResult = NetUtils.downloadString(url);
        Logger.d("TAG", "url=======" + url + ",continueResult===" + continueResult);
        if (continueResult != null) {
            return parseContinue(continueResult);
        }
        return false;
    }

    private boolean parseContinue(String jString) {
        boolean result = false;
        JSONObject jObject = JsonUtils.loadJson(jString);
        String status = JsonUtils.getJsonString(jObject, "status");
        Logger.d("UploadProcessor", "setUploadedSize===" + mInfo.getUploadedSize() + ",continueResult===" + jString);
        // "uploading" resumes at the server's byte position and "init" restarts from 0. "finish"
        // sets progress to 100, which makes uploadFile mark the task done without sending
        // anything.
        if ("uploading".equals(status)) {
            int pos = JsonUtils.getJsonInt(jObject, "pos");
            mInfo.setUploadedSize(pos);
            result = true;
        } else if ("init".equals(status)) {
            mInfo.setUploadedSize(0);
            result = true;
        } else if ("finish".equals(status)) {
            mInfo.setProgress(100);
            result = true;
        }

        return result;
    }

    /**
     * Alternative lookup: if the server reply passes isServerOKChild, it hashes the file and
     * requests the JSON's "uploadurl" with getUploadParam() appended. Any failure, including an
     * exception while building the parameters, yields null.
     */
    private String uploadGetServerInfo(String uploadServer) {
        String resultStr = null;
        JSONObject valueStr = JsonUtils.loadJson(uploadServer);
        boolean result = NetUtils.isServerOKChild(valueStr);
        if (result) {
            String url = JsonUtils.getJsonString(valueStr, "uploadurl");
            String md5 = UploadUtil.getFileMD5String(mInfo.getFilePath());
            mInfo.setMd5(md5);

            try {
                resultStr = NetUtils.downloadString(url + getUploadParam());
            } catch (Exception e) {

            }
            if (resultStr == null) {
                resultStr = null;
            }
        }
        return resultStr;
    }

    /**
     * Exceptions from the request are swallowed, so null covers both network failure and an empty
     * reply; Tudouprepare then returns false.
     */
    private String uploadGetServerInfo() {
        String resultStr = null;
        try {
        	resultStr = NetUtils.downloadUri(TudouURLContainer.getUploadUrl(mInfo), "GET", true);
            if (resultStr == null) {
                resultStr = null;
            }
        } catch (Exception e) {
        }
        return resultStr;
    }

    /**
     * Builds the query string starting with "?action=new". Title, content and tags are URL-encoded
     * as UTF-8, while channel, user, password and MD5 are appended as they are. A null title, desc
     * or tag makes URLEncoder throw.
     */
    private String getUploadParam() throws Exception {
        String title =  "&title="
                + URLEncoder.encode(mInfo.getTitle(), "UTF-8");

        String desc =  "&content="
                + URLEncoder.encode(mInfo.getDesc(), "UTF-8");
        String tags =  "&tags="
                + URLEncoder.encode(mInfo.getTag(), "UTF-8");

        String channelId =  "&channelId="
                + mInfo.getCategory();
        String user =  "&user=" + UserBean.getInstance().getEmail();

        String password =  "&password="
                + UserBean.getInstance().getPassWord();

        String md5 = "&md5=" + mInfo.getMd5();

        String param = "?action=new" + title + desc + tags + "&imake=1"
                + channelId + user + password + md5;

        return param;
    }

    /**
     * Success needs an itemUploadInfo object. Its uploadUrl becomes both the resume URL and the
     * target host, and the upload restarts at byte 0.
     */
    private boolean parseServerInfo(String jString) {
        boolean result = false;
        JSONObject jsonObject = JsonUtils.loadJson(jString);
        JSONObject itemUpload = JsonUtils.getJsonObject(jsonObject, "itemUploadInfo");
        if (itemUpload == null) {
            return result;
        }
        String url = JsonUtils.getJsonString(itemUpload, "uploadUrl");
        mInfo.setUrl(url);
        mInfo.setTargetHost(url);
        mInfo.setUploadedSize(0);
        result = true;

        return result;
    }

    /**
     * Older reply format: a boolean "result" plus a top-level "url", stored the same way as in
     * parseServerInfo.
     */
    private boolean parseOldServerInfo(String jString) {
        boolean result = false;
        JSONObject jsonObject = JsonUtils.loadJson(jString);
        result = JsonUtils.getJsonBoolean(jsonObject, "result");
        if (result) {
            String url = JsonUtils.getJsonString(jsonObject, "url");
            mInfo.setUrl(url);
            mInfo.setUploadedSize(0);
            mInfo.setTargetHost(url);
        }
        return result;
    }

    /**
     * Sends the rest of the file in one multipart POST to the stored URL with pos set to the bytes
     * already uploaded; TudouFileBody is built from the file and this task. HTTP 200 gives status
     * 1 and any other code gives 2. An exception gives waiting (3) unless the task was paused or
     * scrapped.
     */
    private void uploadFile() {
        initListener();
        if (mInfo.getProgress() == 100) {
            mInfo.setStatus(1);
        } else {
            keepNetConnecting();
            mInfo.setStatus(-1);
            mInfo.setStatus(0);
            // 上传
            String boundary = "--asdasddcsdfD4fH3gL0hK7aI6--";
            String tudouUrl = mInfo.getUrl() + "&pos=" + mInfo.getUploadedSize();

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(tudouUrl);

            File videoFile = new File(mInfo.getFilePath());
            httppost.setHeader("Cookie", Youku.COOKIE);

            httppost.setHeader("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            // Registering the request in UploadApi.requests lets other code reach it while it
            // runs; it is removed and aborted in the finally block.
            UploadApi.requests.add(httppost);

            try {
                FileBody bin = new TudouFileBody(videoFile, mInfo);
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("file", bin);
                // The header set above is replaced with the boundary MultipartEntity actually
                // generated, since a mismatch would make the body unreadable.
                boundary = getBoundary(reqEntity.getContentType().getValue());
                httppost.setHeader("Content-Type",
                        "multipart/form-data;boundary=" + boundary);
                httppost.setEntity(reqEntity);
                // Estimated bytes for this request, for example an 80-character URL, a
                // 10,000,000-byte file and 4,000,000 already uploaded give 6,000,080.
                int total = (int) (tudouUrl.length() + videoFile.length()
                        - mInfo.getUploadedSize());// 整个上传流程中的流量
                HttpResponse response = defaultHttpClient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.e("Youku", "upload code = " + statusCode);

                HttpEntity httpEntity = response.getEntity();
                String res = null;
                if (httpEntity != null) res = EntityUtils.toString(httpEntity);

                if (statusCode == 200) {
                    mInfo.setStatus(1);
                } else {
                    mInfo.setStatus(2);
                }

            } catch (Exception e) {
                if ((mInfo.getStatus() != 5)
                        && (mInfo.getStatus() != 4)) {
                    mInfo.setStatus(3);
                }
            } finally {
                // The locks are released on every outcome, including exceptions, because
                // keepNetConnecting ran before the request.
                releaseNetLock();
                if (httppost != null) {
                    UploadApi.requests.remove(httppost);
                    httppost.abort();
                }
            }
        }
    }

    /**
     * Returns whatever follows "boundary=", for example "abc" from "multipart/form-data;
     * boundary=abc". Any exception, such as a null contentType, returns null.
     */
    public String getBoundary(String contentType) {
		String mBoundary = null;
		try {
			mBoundary = contentType.substring(contentType.indexOf("boundary=")
					+ "boundary=".length());
		} catch (Exception e) {
		}
        return mBoundary;
    }
}
