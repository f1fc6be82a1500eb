package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;

/** The rules the play jobs rest on: play modes at the end, the stream played, mobile data, and the failure paths. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PlayRulesTest {

	/** At the end, "play all" goes on to the next episode and to the end page after the last; "loop" plays it again. */
	@Test
	public void playModes() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.media(host, "v0105");
			Screen.media(host, "v0106");
			Screen.open(host, "v0105");
			MediaPlayerDelegate player = Screen.player(host);
			Screen.settings(host);
			Screen.shown(host, R.id.button_play).performClick();
			Screen.shown(host, R.id.rdo_alwaysHookup).performClick();
			toEnd(host);
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0106/"));
			toEnd(host);
			assertFalse(player.isPlaying() || player.isFullScreen);
			Screen.shown(host, R.id.ll_replay).performClick();
			host.run(1000);
			Screen.settings(host);
			Screen.shown(host, R.id.button_play).performClick();
			Screen.shown(host, R.id.rdo_loop).performClick();
			toEnd(host);
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0106/"));
			assertTrue(player.getCurrentPosition() < 100000);
		} finally {
			host.close();
		}
	}

	private static void toEnd(AppHost host) throws Exception {
		SeekBar bar = (SeekBar) host.current.findViewById(R.id.player_controller_progressbar);
		Screen.drag(bar, bar.getMax());
		host.run(2000);
	}

	/**
	 * This device counts as low-end: it asks for and plays the standard stream, a tudou video its one stream. On
	 * mobile data a video plays only where that is allowed.
	 */
	@Test
	public void streamsAndMobileData() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.media(host, "v0201");
			Screen.media(host, "v1301");
			Screen.home(host);
			host.network(ConnectivityManager.TYPE_MOBILE);
			Screen.open(host, "v0201");
			MediaPlayerDelegate player = Screen.player(host);
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0201&tudouFormat=0&format=4"));
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0201/3gphd/"));
			host.current.finish();
			host.run(500);

			PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("allowONline3G", false).commit();
			Screen.open(host, "v1301");
			player = Screen.player(host);
			assertFalse(player.isPlaying());
			assertEquals(host.app.getString(R.string.detail_3g_play_toast), ShadowToast.getTextOfLatestToast());
			host.network(ConnectivityManager.TYPE_WIFI);
			Screen.shown(host, R.id.play_pause_btn).performClick();
			host.run(1000);
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v1301/f4v_3/"));
		} finally {
			host.close();
		}
	}

	/** A play address the server refuses gives the retry page, whose retry asks again; a stream failing mid-play resumes there. */
	@Test
	public void failurePaths() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.open(host, "v9999");
			Screen.shown(host, R.id.go_retry).performClick();
			host.run(1000);
			assertEquals(2, host.server.requests.stream().filter(r -> r.startsWith("GET /play?vid=v9999&")).count());
			Screen.shown(host, R.id.go_retry);
			host.current.finish();
			host.run(500);

			Screen.media(host, "v0301");
			ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(300000, 100);
			failing.scheduleErrorAtOffset(19500, 1, -1004);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.url("seg/v0301/3gphd/1")), failing);
			Screen.open(host, "v0301");
			MediaPlayerDelegate player = Screen.player(host);
			Screen.drag((SeekBar) host.current.findViewById(R.id.sb_detail_play_progress), 15000);
			host.run(6000);
			assertFalse(player.isPlaying());
			Screen.media(host, "v0301");
			Screen.shown(host, R.id.go_retry).performClick();
			host.run(1500);
			assertTrue(player.isPlaying() && player.getCurrentPosition() > 15000);
		} finally {
			host.close();
		}
	}
}
