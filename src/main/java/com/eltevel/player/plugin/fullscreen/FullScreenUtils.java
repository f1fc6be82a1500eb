/*
 * Static helpers of the full-screen player: one formats a play time, the other asks what to do
 * after a cached episode ends.
 */
package com.eltevel.player.plugin.fullscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

public class FullScreenUtils {

	/**
	 * Milliseconds as "hh:mm:ss"; 3723000 gives "01:02:03". Negative times count as 0.
	 */
	public static String getFormatTime(int ms) {
		int total = Math.max(ms, 0) / 1000;
		int hours = total / 3600;
		// Hours are not wrapped at 24: 90000000 ms gives 25:00:00.
		int minutes = total % 3600 / 60;
		int seconds = total % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Asked when a cached episode ends and the next one of its show is not cached: play the next
	 * episode online, or leave the player.
	 */
	public static void showPlayNextDialog(final BaseActivity context, final DownloadInfo current,
			final MediaPlayerDelegate delegate, final PluginFullScreenPlay plugin) {
		// The dialog is not shown on a closing screen, so nothing happens then.
		if (context == null || context.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(R.string.prompt)
				.setMessage("下一集还没有缓存，要在线播放吗？")
				.setCancelable(false)
				.setPositiveButton(R.string.play_next, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Without a network the player closes with a tip instead of trying the
						// online episode.
						if (!Util.hasInternet()) {
							Util.showTips(R.string.download_no_network);
							delegate.finishActivity();
							return;
						}
						// The next episode is the cached one's sequence plus one, e.g. 3 gives 4;
						// the player screen then closes.
						Youku.goPlayerWithvideoStage(context, current.showid, current.showname,
								current.show_videoseq + 1);
						delegate.finishActivity();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining calls goEndPage instead of closing the player.
						plugin.goEndPage();
					}
				}).show();
	}
}
