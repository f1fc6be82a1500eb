/*
 * Turns one video id, or parallel arrays of ids and titles, into new download tasks and reports
 * how each one went. The constructors only build DownloadInfo records with a save path under the
 * download directory; run() does the work and should be called once. run() checks the network
 * preference, skips ids that already have a task, and passes the rest through init(). init()
 * checks the SD card, fetches the download data, checks free space, writes the info file, attaches
 * a notification and a DownloadListenerImpl, and appends the task to the manager's downloading
 * list. Per-task and final results go to the optional callback.
 */
package com.youku.phone.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.util.ArrayList;

/********************************************************************** 文件作用：一次性创建多条/一条下载任务 
 **********************************************************************/
public final class DownloadCreateRunnable implements Runnable {
    private static final String TAG = "DownloadCreateRunnable";
    private static final String pageName = "缓存模块";

    private Context context;
    /**
     * Taken from the application-wide Youku.context rather than the constructor's context, and
     * fetched once per runnable.
     */
    private IDownload download = DownloadManager.getInstance(Youku.context);
    private IDownload.OnPreparedCallback callback;
    /**
     * Filled by a constructor, read by run(), and cleared at the end of run() on both branches, so
     * a second run() call does nothing.
     */
    private ArrayList<DownloadInfo> download_temp_infos;

    /**
     * Counted across the whole run(); an id that already has a task adds to neither count.
     */
    private int successCount = 0;
    private int failCount = 0;

    public DownloadCreateRunnable(Context context, String vid, String title, int format, String languageCode, String fromto,
            IDownload.OnPreparedCallback callback) {
        this.context = context;
        this.callback = callback;

        // The field starts out null here, so this always creates a fresh list.
        if (download_temp_infos == null) {
            download_temp_infos = new ArrayList<DownloadInfo>();
        }

        Logger.d(TAG, "title:" + title + "/vid:" + vid);

        DownloadInfo info = new DownloadInfo();
        info.title = title;
        info.videoid = vid;
        info.format = format;
        info.language = languageCode;
        if ("tudou".equalsIgnoreCase(fromto)) {
            info.setTudouFormatByYouku(format);
        }
        info.ver = "3.1";
        // Each video gets its own folder, for example download path + "abc/" for vid "abc"; the
        // thumbnail thread and the info file both write there.
        info.savePath = download.getDownloadFilePath() + vid + "/";

        download_temp_infos.add(info);
    }

    public DownloadCreateRunnable(Context context, String vids[], String titles[], int format, String languageCode, String fromto,
            IDownload.OnPreparedCallback callback) {
        this.context = context;
        this.callback = callback;

        if (download_temp_infos == null) {
            download_temp_infos = new ArrayList<DownloadInfo>();
        }

        // titles must be at least as long as vids, because it is indexed with the same i.
        for (int i = 0, len = vids.length; i < len; i++) {
            Logger.d(TAG, "titles:" + titles[i] + "/vids:" + vids[i]);

            DownloadInfo info = new DownloadInfo();
            info.title = titles[i];
            info.videoid = vids[i];
            info.format = format;
            if ("tudou".equalsIgnoreCase(fromto)) {
                info.setTudouFormatByYouku(format);
            }
            info.language = languageCode;
            info.ver = "3.1";
            info.savePath = download.getDownloadFilePath() + info.videoid + "/";
            download_temp_infos.add(info);
        }
    }

    @Override
    public void run() {
        // Tasks are created only when there is no connection, the connection is Wi-Fi, or the
        // "allowCache3G" preference is true, which it is by default. Otherwise the else branch
        // still calls onAllPrepared and drops the list, so the caller is never left waiting.
        if (!Util.hasInternet() || Util.isWifi() || Youku.getPreferenceBoolean("allowCache3G", true)) {
            for (DownloadInfo info : download_temp_infos) {
                // An id that already has a task is not added again and fires neither onOneFailed
                // nor onOnePrepared.
                if (download.ifDownloadInfoExists(info.videoid)) {
                    download.isDownloadFinished(info.videoid);
                } else {
                    long now_time = System.currentTimeMillis();
                    info.createTime = now_time;
                    // The creation time in milliseconds, minus its first five digits; a 13-digit
                    // value keeps its last 8 digits.
                    info.taskId = String.valueOf(now_time).substring(5);
                    // A failed init leaves an exception id on info, which showErrorTip turns into
                    // a message; ids it does not list show nothing.
                    if (init(info) == false) {
                        failCount++;
                        showErrorTip(info);
                        if (callback != null) {
                            callback.onOneFailed();
                        }
                    } else {
                        successCount++;
                        if (callback != null) {
                            callback.onOnePrepared();
                        }
                        Util.showTips(info.getTitle() + context.getString(R.string.download_add_success));

                        // 已有任务在下载时，新任务置为状态 5
                        if (download.hasDownloadingTask()) {
                            info.setState(5);
                        }
                    }
                }
            }
            // Called once after every id has been handled, then startNewTask lets the manager pick
            // up the tasks just added.
            if (callback != null) {
                callback.onAllPrepared();
            }

            download_temp_infos.clear();
            download.startNewTask();
        } else {
            if (callback != null) {
                callback.onAllPrepared();
            }

            download_temp_infos.clear();
        }
    }

    private void showErrorTip(DownloadInfo info) {
        String exp = info.getExceptionInfo();
        // Ids 1, 2, 3 and 7 show the exception text alone; ids 4, 5, 6, 8 and 9 put the title in
        // front of it. Both skip an empty or null text, and createTime goes along with the tip.
        switch (info.getExceptionId()) {
        case 1:
        case 2:
        case 3:
        case 7:
            if (exp != null && exp.length() != 0) {
                Util.showTips(exp, info.getCreateTime());
            }
            break;
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
            if (exp != null && exp.length() != 0) {
                Util.showTips(info.getTitle() + exp, info.getCreateTime());
            }
            break;
        default:
            break;
        }

    }

    /**
     * Builds one summary tip from the counters and the per-task exception ids, so it only makes
     * sense while download_temp_infos still holds the tasks, that is, before run() clears it.
     */
    private void showTips() {
        if (download_temp_infos.size() == 1) {
            if (successCount == 1) {
                Util.showTips(R.string.download_add_success);
            } else {
                String exp = download_temp_infos.get(0).getExceptionInfo();
                if (exp != null && exp.length() != 0) {
                    Util.showTips(exp, download_temp_infos.get(0).createTime);
                }
            }
        } else {
            if (download_temp_infos.size() == successCount) {
                Util.showTips(R.string.download_add_success);
            } else {
                int exp_id = -1;
                int num = 0;
                for (DownloadInfo info : download_temp_infos) {
                    // Counts changes between consecutive non-zero ids, not distinct ids: [0, 3, 3]
                    // gives num 1 with exp_id 3, while [3, 4, 3] gives num 3.
                    if (info.getExceptionId() != 0 && info.getExceptionId() != exp_id) {
                        exp_id = info.getExceptionId();
                        num++;
                    }
                }
                if (num == 1) {
                    switch (exp_id) {
                    case 3:
                        String tip1 = context.getResources().getString(R.string.download_many_fail_no_space);
                        // The resource text holds S and F placeholders, and every S or F in it is
                        // replaced with the success or failure count.
                        tip1 = tip1.replace("S", String.valueOf(successCount));
                        tip1 = tip1.replace("F", String.valueOf(failCount));
                        Util.showTips(tip1);
                        break;
                    case 7:
                        String tip3 = context.getResources().getString(R.string.download_many_fail_timeout);
                        tip3 = tip3.replace("S", String.valueOf(successCount));
                        tip3 = tip3.replace("F", String.valueOf(failCount));
                        Util.showTips(tip3);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        String tip2 = context.getResources().getString(R.string.download_many_fail);
                        tip2 = tip2.replace("S", String.valueOf(successCount));
                        tip2 = tip2.replace("F", String.valueOf(failCount));
                        Util.showTips(tip2);
                        break;
                    case 9:
                    case 8:
                        String tip4 = context.getResources().getString(R.string.download_many_fail_unknown_error);
                        tip4 = tip4.replace("S", String.valueOf(successCount));
                        tip4 = tip4.replace("F", String.valueOf(failCount));
                        Util.showTips(tip4);
                        break;
                    default:
                        break;
                    }
                } else if (num >= 2) {
                    String tip4 = context.getResources().getString(R.string.download_many_fail_unknown_error);
                    tip4 = tip4.replace("S", String.valueOf(successCount));
                    tip4 = tip4.replace("F", String.valueOf(failCount));
                    Util.showTips(tip4);
                }
            }
        }
    }

    /**
     * Each step returns false as soon as it fails, so nothing after it runs: no thumbnails, no
     * info file and no entry in the downloading list.
     */
    private boolean init(DownloadInfo info) {
        // Step 1. 如果SD卡不存在，直接退出并报错
        if (!Util.hasSDCard()) {
            Logger.d(TAG, "no SD card");
            info.setExceptionId(1);
            return false;
        } else {
            // Only reached when the card is present; the state is set before any data is fetched.
            info.setState(-1);
        }

        // Step 2. 获取视频的DownloadData
        if (DownloadUtils.getDownloadData(info) == false) {
            // No exception id is set here; any id showErrorTip reads comes from getDownloadData
            // itself.
            return false;
        }

        // Step 3. 检查空间是否充足
        if (hasEnoughSpace(info.size) == false) {
            info.setExceptionId(3);
            return false;
        }

        // Step 4. 开始下载视频
        {
            // Step 1.
            // 将图片保存为 1.png, 2.png
            new Thread() {
                public void run() {
                    if (!TextUtils.isEmpty(info.imgThUrl)) {
                        DownloadUtils.createVideoThumbnail(info.imgThUrl, info.savePath, "2.png");
                    }
                    DownloadUtils.createVideoThumbnail(info.imgUrl, info.savePath, "1.png");
                }
            }.start();

            // Step 2
            if (DownloadUtils.makeDownloadInfoFile(info) == false) {
                return false;
            }

            // Step 3
            {
                info.notification = DownloadUtils.createNotification(context);
            }

            // Step 4
            {
                // The listener and notification must be in place before the task joins the
                // downloading list, since the listener updates info.notification.
                info.downloadInnerListener = new DownloadListenerImpl(context, info);

                download.getDownloadingList().add(info);

                // 广播 下载任务已准备
                context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_PREPARE"));

                YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存成功", pageName);

                // Besides the general success event, one event is logged for format 1, another for
                // format 7, and a third for any other value.
                switch (info.format) {
                case 1:
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("高清视频缓存成功", pageName);
                    break;
                case 7:
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("超清视频缓存成功", pageName);
                    break;
                default:
                    YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("标清视频缓存成功", pageName);
                }
            }
        }
        return true;
    }

    /** 检测SD卡是否有指定大小的空间 * */
    private boolean hasEnoughSpace(long showSize) {
        // Measured on the external storage root, whatever directory the task is saved in.
        SDCardManager sdcard = new SDCardManager(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (sdcard.exist()) {
            // 减去正在下载的任务尚需的空间，并保留 1MB
            long sum = 0;
            for (DownloadInfo info : download.getDownloadingList()) {
                // Counts only the bytes still missing for each queued task, for example a 100 MB
                // task with 40 MB already downloaded reserves 60 MB.
                sum += info.size - info.downloadedSize;
            }
            // Example: 500 MB free, 100 MB still needed by queued tasks and a 399 MB request
            // leaves exactly 1 MB, which still passes; one more byte would fail.
            return (sdcard.getFreeSize() - sum - showSize) >= 1048576;
        } else {
            return false;
        }
    }

}
