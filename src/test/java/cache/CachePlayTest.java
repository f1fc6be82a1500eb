package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.NewDetailActivity;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

/**
 * C1 from the full-screen download button and C3: on mobile data the new task waits (the switch is off), Wi-Fi resumes
 * it; a cached video plays its files from the cached tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CachePlayTest {

	@Test
	public void fullScreenTaskWaitsOnMobileDataResumesOnWifiAndCachedVideoPlays() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			host.network(ConnectivityManager.TYPE_MOBILE);
			Cache.downloadFromPlayer(host, "v1302", 751);
			host.run(1000);
			assertTrue(ShadowToast.showedToast("正在使用2G/3G网络缓存，请注意流量"));
			assertEquals(1, Cache.count(host, "/play?vid=v1302&tudouFormat=3&format=1"));
			assertEquals(0, Cache.count(host, "/seg/"));
			host.network(ConnectivityManager.TYPE_WIFI);
			Cache.cached(host, root, "v1302");
			File folder = Cache.folder(root, "v1302");
			assertEquals(4800, new File(folder, "1.f4v").length());
			assertEquals(151 * 16, new File(folder, "3.f4v").length());

			Youku.startCache("v0601", "欢乐一家", null, Youku.FromType.Youku, 1, null);
			Cache.cached(host, root, "v0601");
			Cache.screen(host);
			String files = Cache.folder(root, "v0601") + "/";
			Cache.media(files + "1.mp4", 300);
			Cache.media(files + "2.mp4", 300);
			Cache.media(files + "3.mp4", 72);
			Cache.tap(host, Cache.grid(host, 1), 1);
			NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
			host.run(1500);
			MediaPlayerDelegate player = detail.getMediaPlayerDelegate();
			assertTrue(player.mediaPlayer.getDataSource().contains(files + "1.mp4"));
			assertTrue(player.isPlaying());
		} finally {
			host.close();
		}
	}
}
