/*
 * Reacts to the lifecycle events of one download task: it keeps a single status notification up to
 * date, rewrites the task's info file, and manages wake and Wi-Fi locks. Pause, exception and
 * finish also call startNewTask so the manager can move on. Context, notification manager and
 * locks are static, so every instance shares them and the last constructor's context is the one
 * used. The notification always goes out under IDownload.NOTIFY_ID, so each task's update replaces
 * the one shown before it.
 */
package com.youku.phone.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.util.Logger;
import com.youku.vo.DownloadInfo;

import java.io.File;

public class DownloadListenerImpl implements DownloadListener {

    private static final String TAG = "DownloadListenerImpl";
    private static final String pageName = "缓存模块";
    
    /**
     * Static, so the flag is shared by all tasks; it lets the "downloading" content intent be
     * rebuilt only once after a finished-task update.
     */
    private static boolean needChange = true;
    /**
     * Progress at the last info-file write, used to limit writes to about one per percentage
     * point.
     */
    private double progress_temp=0;
    public static Context context;
    public static NotificationManager nm;
    private DownloadInfo info;
    public IDownload download;
    public static WifiManager.WifiLock wifiLock;
    public static PowerManager.WakeLock wakeLock;

    @SuppressLint("InlinedApi")
    public DownloadListenerImpl(Context context, DownloadInfo info) {
        DownloadListenerImpl.context = context;
        this.info = info;
        download = DownloadManager.getInstance(context);
        // Each lazy field is created once by the first instance and then shared, so later
        // instances skip the system-service lookups.
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (wifiLock == null)
            wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, context.getPackageName());
        if(wakeLock == null){
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mywakelock");
        }
    }

    @Override
    public void onStart() {
        Logger.d(TAG, "onstart() ：" + info.title);
        updateNotification(info, "开始缓存" + info.title, "缓存中... " + DownloadUtils.getProgress(info) + "%",
                false, false);
        info.startTime = System.currentTimeMillis();
        DownloadUtils.makeDownloadInfoFile(info);
        // Acquired once and shared by all tasks; releaseWakeLock frees it only when no task is
        // downloading.
        if (wakeLock!=null && !wakeLock.isHeld()){
            wakeLock.acquire();
        }
    
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause() ：" + info.title);
        if (info.thread != null) {
            info.thread.cancel();
        }

        // The notification shows the pause only when no other task is running, so an active
        // download's status is not overwritten.
        if (!download.hasDownloadingTask()) {
            updateNotification(info, "", "暂停中", false, false);
        }

        DownloadUtils.makeDownloadInfoFile(info);
        releaseWakeLock();
        // Called after the lock release so the next queued task can start.
        download.startNewTask();
    }

    @Override
    public void onException() {
        Logger.d(TAG, "onException() ：" + info.title);
        if (info.thread != null)
            info.thread.cancel();

        if (!download.hasDownloadingTask())
            updateNotification(info, "等待缓存" + info.title, "等待中...", false, false);

        // The info file is rewritten only if this offline-data directory already exists under the
        // save path.
        File f = new File(info.savePath + "/tudoupad/offlinedata/");
        if (f.exists())
            DownloadUtils.makeDownloadInfoFile(info);

        YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存异常", pageName);
        releaseWakeLock();
        download.startNewTask();
    }

    @Override
    public void onFinish() {
        Logger.d(TAG, "onFinish() ：" + info.title);
        if (info.thread != null)
            info.thread.cancel();

        if (!download.hasDownloadingTask())
            updateNotification(info, info.title + "缓存完成", "缓存完成", true, false);
        info.finishTime = System.currentTimeMillis();
        DownloadUtils.makeDownloadInfoFile(info);

        // Moving info from the downloading list to the downloaded list has to happen before the
        // broadcast and startNewTask, so both see the updated lists.
        download.getDownloadingList().remove(info);
        download.getDownloadedList().add(info);

        // 通知 组件 下载结束
        context.sendBroadcast(new Intent("com.youku.download.ACTION_DOWNLOAD_FINISH"));
        YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("缓存完成视频", pageName);

        // This class only releases the Wi-Fi lock, and only here.
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();

        releaseWakeLock();
        download.startNewTask();
    }

    @Override
    public void onProgressChange(double progress) {
        long now_time = System.currentTimeMillis();
        Logger.d(TAG, "onProgressChange() ：" + progress + "% on time " + now_time);

        // The notification is refreshed on every callback but only in state 0; the last update
        // time is recorded in every state.
        if (info.getState() == 0)
            updateNotification(info, "", "缓存中... - " + DownloadUtils.getProgress(info) + "%", false, true);
        info.lastUpdateTime = now_time;
        
        // Example: after a write at 10.0, a report of 10.6 writes nothing, while 11.2 writes and
        // becomes the new baseline.
        if (progress - progress_temp >= 1){
            progress_temp = progress;
            DownloadUtils.makeDownloadInfoFile(info);
        }
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "onCancel() ：" + info.title);
        // Detaches this listener from the task; unlike pause or finish, nothing updates the
        // notification or starts a new task.
        info.downloadInnerListener = null;
        releaseWakeLock();
    }

    @Override
    public void onWaiting() {
        Logger.d(TAG, "onwainting() ：" + info.title);
        if (info.thread != null) {
            info.thread.cancel();
        }

        if (!download.hasDownloadingTask()) {
            updateNotification(info, "等待缓存" + info.title, "等待中...", false, false);
        }
        DownloadUtils.makeDownloadInfoFile(info);
        releaseWakeLock();
    }

    private void releaseWakeLock() {
        // The shared wake lock stays held as long as any task is still downloading.
        if (wakeLock != null && wakeLock.isHeld() && !download.hasDownloadingTask())
            wakeLock.release();
    }

    /** 更新 Notification 的接口 为防止重复代码 @iconRunning 用于判断 icon 是下载中的还是完成的 @soundEnable 表示立即 enable 声音 **/
    public static void updateNotification(DownloadInfo info, String barText, String notify_state, boolean soundEnable, boolean iconRunning) {
        Notification n = info.notification;
        // The running icon is used only when iconRunning is true; every other update shows the
        // done icon.
        n.icon = iconRunning ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done;

        // 设置该重要notification被触击时自动消失
        n.flags = soundEnable ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_NO_CLEAR;

        int defaults = 0;
        defaults = soundEnable ? Notification.DEFAULT_SOUND : 0;
        n.defaults = defaults;
        n.tickerText = barText;
        n.contentView.setImageViewResource(R.id.noitfy_icon, iconRunning ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done);
        n.contentView.setTextViewText(R.id.notify_text, info.title);
        n.contentView.setTextViewText(R.id.notify_state, notify_state);
        // The bar is indeterminate in states 5, 3 and 2; in any other state it shows
        // info.getProgress() out of 100.
        n.contentView.setProgressBar(R.id.notify_processbar, 100, info.getProgress(), info.getState() == 5 || info.getState() == 3 || info.getState() == 2);

        if (info.getState() == 1) {
            n.contentView.setProgressBar(R.id.notify_processbar, 100, 100, false);
            Intent i = new Intent(context, CacheActivity.class);
            i.putExtra("iscall", true);
            i.putExtra("fragment", "cachepagefragment");
            i.putExtra("go", "downloaded");
            i.putExtra("selectTab", 1);
            // Request code 4 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the extras of
            // the latest branch replace the old ones.
            n.contentIntent = PendingIntent.getActivity(context, 4, i, PendingIntent.FLAG_UPDATE_CURRENT);
            DownloadListenerImpl.needChange = true;
        } else if (DownloadListenerImpl.needChange) {
            Intent i = new Intent(context, CacheActivity.class);
            i.putExtra("iscall", true);
            i.putExtra("fragment", "cachepagefragment");
            i.putExtra("go", "downloading");
            i.putExtra("selectTab", 0);
            n.contentIntent = PendingIntent.getActivity(context, 4, i, PendingIntent.FLAG_UPDATE_CURRENT);
            DownloadListenerImpl.needChange = false;
        }
        // Records which task owns the shared notification before it is posted.
        Youku.savePreference("download_last_notify_taskid", info.taskId);
        nm.notify(IDownload.NOTIFY_ID, n);
    }
}
