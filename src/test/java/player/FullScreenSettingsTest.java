package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.SeekBar;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;

/** Each full-screen setting changes the player and is kept in its preference. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class FullScreenSettingsTest {

	@Test
	public void fullScreenSettingsApplyAndAreKept() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.media(host, "v0501");
			Screen.media(host, "v0501.yueyu");
			Screen.open(host, "v0501");
			MediaPlayerDelegate player = Screen.player(host);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
			Screen.settings(host);

			// picture: brightness; this device's CPU facts can't be read, so it counts as low-end and is offered
			// neither picture sizes nor a quality choice
			assertFalse(host.current.findViewById(R.id.rdo_50).isShown() || host.current.findViewById(R.id.default_standard).isShown());
			Screen.drag((SeekBar) Screen.shown(host, R.id.seekBar_brightness), 51);
			assertEquals(51, prefs.getInt("brightness", 0));
			assertEquals(0.2f, host.current.getWindow().getAttributes().screenBrightness, 0.01f);

			// play: orientation lock, play mode, skipping opening and ending
			Screen.shown(host, R.id.button_play).performClick();
			Screen.shown(host, R.id.orientation_lock).performClick();
			Screen.shown(host, R.id.rdo_noHookup).performClick();
			Screen.shown(host, R.id.cb_skip).performClick();
			assertTrue(prefs.getBoolean("video_lock", false));
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.current.getRequestedOrientation());
			assertEquals(2, prefs.getInt("play_mode", 0));
			assertEquals(false, prefs.getBoolean("skip_head", true));
			Screen.shown(host, R.id.orientation_lock).performClick();
			Screen.shown(host, R.id.rdo_loop).performClick();
			Screen.shown(host, R.id.cb_skip).performClick();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.current.getRequestedOrientation());
			assertEquals(3, prefs.getInt("play_mode", 0));
			assertTrue(prefs.getBoolean("skip_head", false));

			// language: the other language's video, from the same place
			Screen.shown(host, R.id.button_language).performClick();
			RadioGroup languages = (RadioGroup) Screen.shown(host, R.id.radiogroup_language);
			assertEquals(2, languages.getChildCount());
			int at = player.getCurrentPosition();
			languages.getChildAt(1).performClick();
			assertEquals("粤语", ((TextView) host.current.findViewById(R.id.video_lan)).getText().toString());
			host.run(2000);
			assertEquals("粤语", prefs.getString("language", ""));
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0501.yueyu&"));
			assertTrue(Screen.source(host).contains("seg/v0501.yueyu/"));
			assertTrue(player.isPlaying() && player.getCurrentPosition() >= at);
		} finally {
			host.close();
		}
	}

	/**
	 * On a high-end device each quality the video has can be chosen and plays its own stream from the position reached;
	 * when a stream keeps stalling, the notice bar's switch plays the standard one.
	 */
	@Test
	public void qualityChangePlaysTheChosenStream() throws Exception {
		AppHost host = new AppHost();
		// the device's side: a high-end, fast CPU, which the app's probe can't read on this host
		Youku.isHighEnd = true;
		Youku.freq = 1500000;
		try {
			Screen.media(host, "v0501");
			// the network's side: the 1080p stream stalls three times, 10 s each
			ShadowMediaPlayer.MediaInfo stalling = new ShadowMediaPlayer.MediaInfo(300000, 100);
			for (int i = 0; i < 3; i++) {
				stalling.scheduleBufferUnderrunAtOffset(20000 + 1000 * i, 10000);
			}
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.url("seg/v0501/hd3/1")), stalling);
			Screen.open(host, "v0501");
			MediaPlayerDelegate player = Screen.player(host);
			// the best stream of the reply plays first
			assertTrue(Screen.source(host).contains("seg/v0501/hd2/"));
			int[] radios = { R.id.default_high, R.id.default_standard, R.id.default_super, R.id.default_1080p };
			String[] streams = { "mp4", "flvhd", "hd2", "hd3" };
			for (int i = 0; i < radios.length; i++) {
				Screen.settings(host);
				int at = player.getCurrentPosition();
				shadowOf(Screen.shown(host, radios[i])).checkedPerformClick();
				host.run(1000);
				assertTrue(streams[i], Screen.source(host).contains("seg/v0501/" + streams[i] + "/"));
				assertTrue(player.isPlaying() && player.getCurrentPosition() >= at);
			}
			for (int t = 0; t < 60000 && !host.current.findViewById(R.id.bottom_notice_bar).isShown(); t += 500) {
				host.run(500); // until the third stall brings up the notice bar
			}
			shadowOf(Screen.shown(host, R.id.bottom_notice_bar)).checkedPerformClick();
			host.run(1000);
			assertTrue(Screen.source(host).contains("seg/v0501/flvhd/"));
		} finally {
			host.close();
		}
	}
}
