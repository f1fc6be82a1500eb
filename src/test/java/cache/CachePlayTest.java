package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.View;

import com.eltevel.x86.R;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.NewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

/**
 * Caching from the full-screen download button (this device is not high-end) and what follows: on mobile data the new task waits (the
 * switch is off), Wi-Fi resumes it; a cached episode plays its files from its show's folder, a single video cached beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CachePlayTest {

	@Test
	public void fullScreenTaskWaitsOnMobileDataResumesOnWifiAndCachedVideoPlays() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			Cache.downloadFromPlayer(host, "v0601", 672);
			Cache.cached(host, root, "v0601");
			assertEquals(1, Cache.count(host, "/play?vid=v0601&tudouFormat=0&format=1"));
			host.network(ConnectivityManager.TYPE_MOBILE);
			Cache.downloadFromPlayer(host, "v1302", 751);
			host.run(1000);
			assertTrue(ShadowToast.showedToast("正在使用2G/3G网络缓存，请注意流量"));
			assertEquals(1, Cache.count(host, "/play?vid=v1302&tudouFormat=3&format=1"));
			assertEquals(0, Cache.count(host, "/seg/v1302/"));
			host.network(ConnectivityManager.TYPE_WIFI);
			Cache.cached(host, root, "v1302");
			File folder = Cache.folder(root, "v1302");
			assertEquals(4800, new File(folder, "1.f4v").length());
			assertEquals(151 * 16, new File(folder, "3.f4v").length());

			Cache.screen(host);
			String files = folder + "/";
			Cache.media(files + "1.f4v", 300);
			Cache.media(files + "2.f4v", 300);
			Cache.media(files + "3.f4v", 151);
			Cache.tap(host, Cache.grid(host, 1), 1);
			Cache.tap(host, Cache.grid(host, -1), 0);
			NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
			host.run(1500);
			MediaPlayerDelegate player = detail.getMediaPlayerDelegate();
			assertTrue(player.mediaPlayer.getDataSource().contains(files + "1.f4v"));
			assertTrue(player.isPlaying());
			assertFalse("a cached video is not offered for caching", Cache.fullScreenDownload(host).isEnabled());

			// The storage taken out and put back with the cache screen open: it shows nothing cached, then the cached
			// tab and the show's folder list the cached videos again.
			Cache.back(host);
			Cache.back(host);
			host.eject();
			host.run(500);
			assertEquals(View.VISIBLE, host.current.findViewById(R.id.downloadNone).getVisibility());
			assertFalse("no cached cell to tap", Cache.grid(host, 1).isShown());
			host.mount();
			host.run(1000);
			assertTrue(Cache.grid(host, 1).isShown());
			assertEquals(2, Cache.grid(host, 1).getAdapter().getCount());
			Cache.tap(host, Cache.grid(host, 1), 1);
			assertEquals("the episode and the other-episodes cell", 2, Cache.grid(host, -1).getAdapter().getCount());
		} finally {
			host.close();
		}
	}
}
