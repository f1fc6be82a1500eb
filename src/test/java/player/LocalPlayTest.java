/*
 * Two videos are downloaded from their detail screens, and each then has local f4v part files
 * registered for the media player, one per 300 seconds. The test then opens the cache screen and
 * reaches the detail screen through two grid taps. It checks that playback comes from the first
 * video's local file, that the next button moves on to the second video's file, that back returns
 * to the cache screen, and that the server received local begin and end play records for the
 * second video. The tap helper waits real time before each grid tap.
 */
package player;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.AppHost;

/** Two cached episodes play from their files, the next button goes on to the other one; VV begin and end are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class LocalPlayTest {

	@Test
	public void cachedEpisodesPlayFromTheirFiles() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.home(host);
			// The two sizes are 1073741824 (1L << 30) and half of that; part files are registered
			// under the directory this returns.
			File root = host.storage(1L << 30, 1L << 29);
			int[] seconds = { 721, 751 };
			for (int i = 0; i < 2; i++) {
				// This builds the ids v1301 and v1302.
				String vid = "v130" + (i + 1);
				Screen.media(host, vid);
				Screen.open(host, vid);
				host.current.findViewById(R.id.ib_detail_play_full).performClick();
				Screen.shown(host, R.id.player_controller).performClick();
				Screen.shown(host, R.id.download_btn).performClick();
				// The first back leaves full screen and the second leaves the detail screen, as
				// PlayTest shows for the same keys.
				PlayTest.key(host, KeyEvent.KEYCODE_BACK);
				PlayTest.key(host, KeyEvent.KEYCODE_BACK);
				host.runUntil(HomeActivity.class, 3000);
				host.run(1500);
				// Each part is 300 s and the last holds the rest: 721 s gives parts of 300, 300
				// and 121 s, because n = 4 fails (900 >= 721); 751 s gives 300, 300 and 151 s.
				for (int n = 1; (n - 1) * 300 < seconds[i]; n++) {
					Screen.file(new File(root, "tudoupad/offlinedata/" + vid + "/" + n + ".f4v").getPath(), Math.min(300, seconds[i] - (n - 1) * 300));
				}
			}

			host.current.findViewById(R.id.downloadimg).performClick();
			host.runUntil(CacheActivity.class, 5000);
			host.run(500);
			// The first tap opens the first cell of the grid in the cache page's second child; the
			// second tap opens the first cell of the grid shown next.
			tap(host, (GridView) ((ViewGroup) host.current.findViewById(R.id.cachepage)).getChildAt(1).findViewById(R.id.listview));
			tap(host, (GridView) host.current.findViewById(R.id.gridview));
			host.runUntil(NewDetailActivity.class, 5000);
			host.run(1500);
			MediaPlayerDelegate player = Screen.player(host);
			assertTrue(player.isPlaying() && Screen.source(host).contains("tudoupad/offlinedata/v1301/1.f4v"));

			Screen.shown(host, R.id.player_controller).performClick();
			// The next button moves from v1301 to v1302 and starts again at part 1.
			Screen.shown(host, R.id.play_controller_play_next).performClick();
			host.run(1500);
			assertTrue(player.isPlaying() && Screen.source(host).contains("tudoupad/offlinedata/v1302/1.f4v"));
			PlayTest.key(host, KeyEvent.KEYCODE_BACK);
			host.run(500);
			// Back from the detail screen returns to the cache screen it was opened from, not to
			// home.
			assertTrue(host.current instanceof CacheActivity);
			String vv = String.valueOf(host.server.data.get("stat_vv"));
			// The begin record must hold these four fields in exactly this order.
			assertTrue(vv, vv.contains("\"id\":\"v1302\",\"play_types\":\"local\",\"play_codes\":\"200\",\"type\":\"begin\""));
			// The end record is matched by a regex because other fields may sit between
			// "type":"end" and "play_types":"local".
			assertTrue(vv, vv.matches(".*\"id\":\"v1302\",\"type\":\"end\".*\"play_types\":\"local\".*"));
		} finally {
			host.close();
		}
	}

	/** Taps the first cell of a grid as a user does (the app ignores taps closer than half a second). */
	private static void tap(AppHost host, GridView grid) throws Exception {
		// The sleep takes real time, so each tap comes more than half a second after the previous
		// one.
		Thread.sleep(600);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		host.run(500);
	}
}
