/*
 * One test opens v0101 through the Screen helpers and first checks the play request and the media
 * source. Using the same player delegate throughout, it then checks pause and resume, seeking,
 * full screen, the volume keys, the first back press (leaves full screen) and the second (returns
 * home). Finally it checks the begin and end play records sent to the server. The key helper is
 * package-visible, and LocalPlayTest uses it too.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** Play by id: play address, prepare, start; play / pause; seek; small and full screen; volume and back keys; VV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PlayTest {

	@Test
	public void playsByIdAndAnswersControlsAndKeys() throws Exception {
		AppHost host = new AppHost();
		try {
			Screen.media(host, "v0101");
			Screen.open(host, "v0101");
			MediaPlayerDelegate player = Screen.player(host);
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0101&"));
			assertTrue(Screen.source(host).contains("seg/v0101/"));
			// Right after opening, the position is already at least 90000 ms, so the opening has
			// been passed over.
			assertTrue("playing past the opening (90 s)", player.isPlaying() && player.getCurrentPosition() >= 90000);

			host.current.findViewById(R.id.play_pause_btn).performClick();
			// The position is read right after the pause; after a further 1000 ms it must not have
			// moved.
			int paused = player.getCurrentPosition();
			host.run(1000);
			assertFalse(player.isPlaying());
			assertEquals(paused, player.getCurrentPosition());
			host.current.findViewById(R.id.play_pause_btn).performClick();
			host.run(500);
			assertTrue(player.isPlaying());

			Screen.drag((SeekBar) host.current.findViewById(R.id.sb_detail_play_progress), 400000);
			host.run(1500);
			assertTrue(player.isPlaying());
			// Integer division rounds the position down to a 5-second step, in seconds: 401200 /
			// 5000 = 80, times 5 = 400. Any position from 400000 to 404999 passes. On failure the
			// message shows the source.
			assertEquals(Screen.source(host), 400, player.getCurrentPosition() / 5000 * 5);

			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(500);
			assertTrue(player.isFullScreen && host.current.findViewById(R.id.full_holder).isShown());
			AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
			int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			key(host, KeyEvent.KEYCODE_VOLUME_UP);
			// Each volume key press changes the music stream by exactly one step.
			assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			key(host, KeyEvent.KEYCODE_VOLUME_DOWN);
			assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			key(host, KeyEvent.KEYCODE_BACK);
			host.run(300);
			// The first back only leaves full screen; playback keeps going.
			assertFalse(player.isFullScreen);
			assertTrue(player.isPlaying());

			key(host, KeyEvent.KEYCODE_BACK);
			host.run(1000);
			assertTrue(host.current instanceof HomeActivity);
			String vv = String.valueOf(host.server.data.get("stat_vv"));
			assertTrue(vv, vv.contains("\"type\":\"begin\"") && vv.contains("\"type\":\"end\"") && vv.contains("\"id\":\"v0101\""));
		} finally {
			host.close();
		}
	}

	static void key(AppHost host, int code) {
		// A down event and then an up event go through the current activity, as a real key press
		// does.
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}
}
