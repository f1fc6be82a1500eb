package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** Retry after a failure; a video without the right to play opens the browser; mobile data pauses, Wi-Fi resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class FailuresTest {

	@Test
	public void retryNoRightAndMobileData() throws Exception {
		AppHost host = new AppHost();
		try {
			// in the settings, playing on mobile data is turned off (the switch shows off until it is first set: on, off)
			Screen.home(host);
			host.current.findViewById(R.id.zone).performClick();
			host.runUntil(MytudouActivity.class, 5000);
			((GridView) host.current.findViewById(R.id.grid_mytudou)).performItemClick(null, 0, 0);
			host.run(300);
			host.current.findViewById(R.id.isupload).performClick();
			host.current.findViewById(R.id.isupload).performClick();
			host.current.finish();
			host.runUntil(HomeActivity.class, 3000);

			// the device can't open the stream at first: the retry page; once it can, retry plays
			Screen.open(host, "v0102");
			MediaPlayerDelegate player = Screen.player(host);
			assertFalse(player.isPlaying());
			Screen.media(host, "v0102");
			Screen.shown(host, R.id.go_retry).performClick();
			host.run(1500);
			assertTrue(player.isPlaying());

			// playing is not allowed on mobile data: it pauses there and goes on on Wi-Fi
			host.network(ConnectivityManager.TYPE_MOBILE);
			host.run(1000);
			assertFalse(player.isPlaying());
			int at = player.getCurrentPosition();
			host.network(ConnectivityManager.TYPE_WIFI);
			host.run(1000);
			assertTrue(player.isPlaying() && player.getCurrentPosition() >= at);

			// no right to play in the app: the player's button opens the video's page in the browser
			host.current.finish();
			host.run(500);
			Screen.open(host, "v0801");
			assertTrue(host.texts().contains("因版权问题，请点击到浏览器播放"));
			Screen.shown(host, R.id.go_retry).performClick();
			Intent browser = shadowOf(host.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(host.server.url("v/v0801.html"), browser.getDataString());
			assertTrue(host.current.isFinishing());
		} finally {
			host.close();
		}
	}
}
