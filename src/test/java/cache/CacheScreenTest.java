/*
 * One test that walks the cache screen. It caches four videos on Wi-Fi, one at a time, and queues
 * a fifth on mobile data, where it waits. It then checks the storage figures, a show's folder with
 * its page of other episodes, deleting a selection, deleting all, and pausing and resuming on the
 * caching tab. The Cache helpers do every step, and Cache.cached polls each video's info file
 * until the download is done.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.eltevel.ui.fragment.CachedFragment;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import host.AppHost;

/**
 * The cache screen: storage use, cached tab, a show's folder and its page of other episodes, delete selected, delete
 * all, caching tab pause / resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CacheScreenTest {

	@Test
	public void cachedFolderPauseResumeAndDeletes() throws Exception {
		AppHost host = new AppHost();
		try {
			// 1L << 28 bytes (256 MB) free out of 1 GB, so the screen should show 768.0 MB used
			// and 256.0 MB free.
			File root = Cache.home(host, 1L << 28);
			String[] titles = { "都市之光 第1集", "都市之光 第2集", "欢乐一家", "长河故事 第1集" };
			String[] vids = { "v0201", "v0202", "v0601", "v0101" };
			// Each video is waited for before the next one starts, so one task finishes before the
			// next is created.
			for (int i = 0; i < vids.length; i++) {
				Youku.startCache(vids[i], titles[i], null, Youku.FromType.Youku, 1, null);
				Cache.cached(host, root, vids[i]);
			}
			// On mobile data the next task is created but does not download.
			host.network(ConnectivityManager.TYPE_MOBILE);
			Youku.startCache("v0203", "都市之光 第3集", null, Youku.FromType.Youku, 1, null);
			host.run(700);

			Cache.screen(host);
			List<String> texts = host.texts();
			assertTrue(texts.toString(), texts.contains("768.0 MB") && texts.contains("256.0 MB"));
			assertTrue(texts.toString(), texts.contains("都市之光") && texts.contains("欢乐一家") && texts.contains("长河故事"));
			// Cell 0 of the cached tab is the show with two cached episodes, and tapping it opens
			// that show's folder.
			Cache.tap(host, Cache.grid(host, 1), 0);
			texts = host.texts();
			assertTrue(texts.toString(), texts.contains("都市之光 第1集") && texts.contains("都市之光 第2集") && texts.contains("已缓存2集(共6集)"));
			// A volume key sets the volume; it does not leave the folder as Back does.
			host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			host.run(300);
			assertTrue(host.texts().contains("已缓存2集(共6集)"));
			// Child 2 comes after the two episodes and is the other-episodes cell. Tapping it
			// requests series s02.
			Cache.grid(host, -1).getChildAt(2).performClick();
			host.run(1500);
			assertTrue(host.current.findViewById(R.id.grid_series).isShown());
			assertEquals(1, Cache.count(host, "/series?id=s02&"));
			// Two taps on the title's back image return from the series page and then from the
			// folder to the cached tab.
			for (int i = 0; i < 2; i++) {
				host.current.findViewById(R.id.title_left_img).performClick();
				host.run(1000);
			}

			// In edit mode a tap selects a cell instead of opening it, so deleting removes both
			// episodes of that show.
			host.current.findViewById(R.id.cacheEdit).performClick();
			Cache.tap(host, Cache.grid(host, 1), 0);
			CachedFragment.this_.getView().findViewById(R.id.deleteBottomImage).performClick();
			Cache.confirm(host);
			assertFalse(Cache.folder(root, "v0201").exists() || Cache.folder(root, "v0202").exists());
			assertTrue(Cache.folder(root, "v0601").exists());
			host.current.findViewById(R.id.cacheDeleteAll).performClick();
			Cache.confirm(host);
			assertFalse(Cache.folder(root, "v0601").exists());

			host.current.findViewById(R.id.caching).performClick();
			host.run(500);
			assertTrue("caching page on screen", Cache.grid(host, 0).getGlobalVisibleRect(new Rect()));
			// The first tap pauses the waiting task. A later tap resumes it after the switch to
			// Wi-Fi, and until then no segment is requested.
			Cache.tap(host, Cache.grid(host, 0), 0);
			assertTrue(host.texts().toString(), host.texts().contains("已暂停") && host.texts().contains("/5.5 KB"));
			host.network(ConnectivityManager.TYPE_WIFI);
			host.run(1000);
			assertEquals(0, Cache.count(host, "/seg/v0203/"));
			Cache.tap(host, Cache.grid(host, 0), 0);
			Cache.cached(host, root, "v0203");
		} finally {
			host.close();
		}
	}
}
