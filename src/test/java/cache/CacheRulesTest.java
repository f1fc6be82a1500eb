package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

/** The rules the cache jobs rest on: one task at a time, retries of a failing one, mobile data, a task that can't be created. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CacheRulesTest {

	/**
	 * Two tasks wait on mobile data; on Wi-Fi the first one's video is gone from the server, so it is tried once and
	 * retried six times, then left failed while the second one downloads; the caching tab's delete all removes it.
	 */
	@Test
	public void failingTaskIsRetriedSixTimesThenTheNextOneRuns() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			host.network(ConnectivityManager.TYPE_MOBILE);
			host.run(300);
			Youku.startCache("v0201", "都市之光 第1集", null, Youku.FromType.Youku, 1, null);
			Cache.until(host, "first task", () -> ShadowToast.showedToast("都市之光 第1集已加入缓存列表"));
			Youku.startCache("v0202", "都市之光 第2集", null, Youku.FromType.Youku, 1, null);
			Cache.until(host, "second task", () -> ShadowToast.showedToast("都市之光 第2集已加入缓存列表"));
			assertEquals(0, Cache.count(host, "/seg/"));
			host.server.data.getJSONArray("videos").removeIf(v -> "v0201".equals(((JSONObject) v).getString("vid")));
			host.network(ConnectivityManager.TYPE_WIFI);
			Cache.cached(host, root, "v0202");
			assertEquals(7, Cache.count(host, "/seg/v0201/3gphd/1"));
			Cache.screen(host);
			host.current.findViewById(R.id.caching).performClick();
			host.run(500);
			assertTrue(host.texts().toString(), host.texts().contains("缓存失败"));
			host.current.findViewById(R.id.cacheDeleteAll).performClick();
			Cache.confirm(host);
			assertFalse(Cache.folder(root, "v0201").exists());
			assertTrue(Cache.folder(root, "v0202").exists());
		} finally {
			host.close();
		}
	}

	/** With the settings' mobile-data switch on, a task downloads on mobile data. */
	@Test
	public void mobileDataSwitchLetsTasksRun() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			host.current.findViewById(R.id.zone).performClick();
			host.runUntil(MytudouActivity.class, 5000);
			((GridView) host.current.findViewById(R.id.grid_mytudou)).performItemClick(null, 0, 0);
			host.run(300);
			host.current.findViewById(R.id.isdownload).performClick();
			host.network(ConnectivityManager.TYPE_MOBILE);
			Youku.startCache("v0601", "欢乐一家", null, Youku.FromType.Youku, 1, null);
			Cache.cached(host, root, "v0601");
		} finally {
			host.close();
		}
	}

	/** Too little free storage: the task is not created and nothing is fetched. */
	@Test
	public void noTaskWithoutSpace() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 20);
			Youku.startCache("v0601", "欢乐一家", null, Youku.FromType.Youku, 1, null);
			host.run(1000);
			assertEquals("存储空间不足，无法缓存", ShadowToast.getTextOfLatestToast());
			assertEquals(0, Cache.count(host, "/seg/"));
			assertFalse(Cache.folder(root, "v0601").exists());
		} finally {
			host.close();
		}
	}
}
