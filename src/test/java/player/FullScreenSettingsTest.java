package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** P2: each full-screen setting changes the player and is kept in its preference. */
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
			host.run(2000);
			assertEquals("粤语", prefs.getString("language", ""));
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0501.yueyu&"));
			assertTrue(Screen.source(host).contains("seg/v0501.yueyu/"));
			assertTrue(player.isPlaying() && player.getCurrentPosition() >= at);
		} finally {
			host.close();
		}
	}

	/** On a high-end device the quality chosen plays its stream, asked of the server, from the position reached. */
	@Test
	public void qualityChangePlaysTheChosenStream() throws Exception {
		AppHost host = new AppHost();
		// the device's side: a high-end CPU, which the app's probe can't read on this host
		Youku.isHighEnd = true;
		try {
			Screen.media(host, "v0501");
			Screen.open(host, "v0501");
			MediaPlayerDelegate player = Screen.player(host);
			Screen.settings(host);
			int at = player.getCurrentPosition();
			Screen.shown(host, R.id.default_high).performClick();
			host.run(2000);
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0501&tudouFormat=0&format=1"));
			assertTrue(Screen.source(host).contains("seg/v0501/mp4/"));
			assertTrue(player.isPlaying() && player.getCurrentPosition() >= at);
		} finally {
			host.close();
		}
	}
}
