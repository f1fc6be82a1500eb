package cache;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.ui.fragment.CachedFragment;
import com.eltevel.ui.fragment.CachingFragment;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.vo.DownloadInfo;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import host.AppHost;

/** Steps the cache tests share: the home screen with the device's storage, the player's download button, the cache screen. */
final class Cache {
	private Cache() {
	}

	/** Launches the app to the home screen on a device whose 1 GB storage has the given bytes free; returns the storage root. */
	static File home(AppHost host, long freeBytes) throws Exception {
		File root = host.storage(1L << 30, freeBytes);
		host.launch();
		host.runUntil(HomeActivity.class, 20000);
		return root;
	}

	/** The folder a video is cached in. */
	static File folder(File root, String vid) {
		return new File(root, "tudoupad/offlinedata/" + vid);
	}

	/** Runs the app until the video is cached (its task's info file says state 1), or fails after 10 s. */
	static void cached(AppHost host, File root, String vid) throws Exception {
		File info = new File(folder(root, vid), "info");
		until(host, vid + " cached", () -> {
			DownloadInfo d = info.isFile() ? DownloadInfo.jsonToDownloadInfo(new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8)) : null;
			return d != null && d.getState() == 1;
		});
	}

	/** Runs the app until the condition holds, or fails after 10 s. */
	static void until(AppHost host, String what, Callable<Boolean> condition) throws Exception {
		for (int t = 0; t < 10000; t += 100) {
			if (condition.call()) {
				host.run(300);
				return;
			}
			host.run(100);
		}
		fail("no " + what);
	}

	/** The device plays the media at path (a URL or a file) for the given seconds. */
	static void media(String path, int seconds) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 100));
	}

	/**
	 * From the home screen: opens the video as the lists do, plays it (the device plays its stream "f4v_3", or "3gphd"
	 * of a video of the other source), goes full screen and presses the download button; then back to the home screen.
	 */
	static void downloadFromPlayer(AppHost host, String vid, int seconds) throws Exception {
		for (int n = 1; (n - 1) * 300 < seconds; n++) {
			media(host.server.url("seg/" + vid + "/f4v_3/" + n), Math.min(300, seconds - (n - 1) * 300));
			media(host.server.url("seg/" + vid + "/3gphd/" + n), Math.min(300, seconds - (n - 1) * 300));
		}
		Youku.goDetailById(host.current, vid, Youku.Type.VIDEOID, null);
		host.runUntil(NewDetailActivity.class, 5000);
		host.run(2000);
		View download = fullScreenDownload(host);
		assertTrue("download button shown", download.isShown());
		download.performClick();
		back(host);
		back(host);
		host.runUntil(HomeActivity.class, 3000);
	}

	/** From the detail page on screen, playing: goes full screen and shows the controls; returns their download button. */
	static View fullScreenDownload(AppHost host) throws Exception {
		host.current.findViewById(R.id.ib_detail_play_full).performClick();
		host.run(500);
		host.current.findViewById(R.id.player_controller).performClick();
		host.run(300);
		return host.current.findViewById(R.id.download_btn);
	}

	/** Presses the back key. */
	static void back(AppHost host) throws Exception {
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(500);
	}

	/** Opens the cache screen with the home screen's download icon. */
	static void screen(AppHost host) throws Exception {
		host.current.findViewById(R.id.downloadimg).performClick();
		host.runUntil(CacheActivity.class, 5000);
		host.run(500);
	}

	/** The grid of the cache screen's tab (0 caching, 1 cached) or of the folder screen (-1). */
	static GridView grid(AppHost host, int tab) {
		if (tab < 0) {
			return (GridView) host.current.findViewById(R.id.gridview);
		}
		View page = (tab == 0 ? CachingFragment.this_ : CachedFragment.this_).getView();
		return (GridView) page.findViewById(R.id.listview);
	}

	/** Taps a grid cell as a user does, a second after the last tap (the app ignores taps closer than that). */
	static void tap(AppHost host, GridView grid, int position) throws Exception {
		Thread.sleep(1100);
		grid.performItemClick(grid.getChildAt(position), position, position);
		host.run(500);
	}

	/** Answers the dialog on screen with its positive button. */
	static void confirm(AppHost host) throws Exception {
		host.run(300);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(1000);
	}

	/** How many requests the server saw whose "METHOD path" starts with "GET " + path. */
	static int count(AppHost host, String path) {
		int n = 0;
		synchronized (host.server.requests) {
			for (String r : host.server.requests) {
				if (r.startsWith("GET " + path)) {
					n++;
				}
			}
		}
		return n;
	}
}
