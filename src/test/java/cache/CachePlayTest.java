package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.NewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

/** C3: on mobile data a new task waits (the switch is off), Wi-Fi resumes it, and the cached video plays its files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CachePlayTest {

	@Test
	public void waitsOnMobileDataResumesOnWifiAndPlaysCached() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			host.network(ConnectivityManager.TYPE_MOBILE);
			Cache.downloadFromPlayer(host, "v1302", 751);
			host.run(1000);
			assertTrue(ShadowToast.showedToast("正在使用2G/3G网络缓存，请注意流量"));
			assertEquals(0, Cache.count(host, "/seg/"));
			host.network(ConnectivityManager.TYPE_WIFI);
			Cache.cached(host, root, "v1302");

			Cache.screen(host);
			Cache.tap(host, Cache.grid(host, 1), 0);
			assertTrue(host.texts().toString(), host.texts().contains("猫咪日记 第2集"));
			String files = Cache.folder(root, "v1302") + "/";
			Cache.media(files + "1.f4v", 300);
			Cache.media(files + "2.f4v", 300);
			Cache.media(files + "3.f4v", 151);
			Cache.tap(host, Cache.grid(host, -1), 0);
			NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
			host.run(1500);
			MediaPlayerDelegate player = detail.getMediaPlayerDelegate();
			assertTrue(player.mediaPlayer.getDataSource().contains(files + "1.f4v"));
			assertTrue(player.isPlaying());
		} finally {
			host.close();
		}
	}
}
