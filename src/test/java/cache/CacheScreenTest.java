package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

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

/** C2: the cache screen: storage use, cached tab and a show's folder, caching tab pause / resume, delete selected, delete all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CacheScreenTest {

	@Test
	public void cachedFolderPauseResumeAndDeletes() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 28);
			String[] titles = { "都市之光 第1集", "都市之光 第2集", "欢乐一家" };
			String[] vids = { "v0201", "v0202", "v0601" };
			for (int i = 0; i < vids.length; i++) {
				Youku.startCache(vids[i], titles[i], null, Youku.FromType.Youku, 1, null);
				Cache.cached(host, root, vids[i]);
			}
			host.network(ConnectivityManager.TYPE_MOBILE);
			Youku.startCache("v0203", "都市之光 第3集", null, Youku.FromType.Youku, 1, null);
			host.run(700);

			Cache.screen(host);
			List<String> texts = host.texts();
			assertTrue(texts.toString(), texts.contains("768.0 MB") && texts.contains("256.0 MB"));
			assertTrue(texts.toString(), texts.contains("都市之光") && texts.contains("欢乐一家"));
			Cache.tap(host, Cache.grid(host, 1), 0);
			texts = host.texts();
			assertTrue(texts.toString(), texts.contains("都市之光 第1集") && texts.contains("都市之光 第2集") && texts.contains("已缓存2集(共6集)"));
			host.current.findViewById(R.id.title_left_img).performClick();
			host.run(1000);

			host.current.findViewById(R.id.caching).performClick();
			host.run(500);
			Cache.tap(host, Cache.grid(host, 0), 0);
			assertTrue(host.texts().toString(), host.texts().contains("已暂停"));
			host.network(ConnectivityManager.TYPE_WIFI);
			host.run(1000);
			assertEquals(0, Cache.count(host, "/seg/v0203/"));
			Cache.tap(host, Cache.grid(host, 0), 0);
			Cache.cached(host, root, "v0203");

			host.current.findViewById(R.id.cached).performClick();
			host.run(500);
			host.current.findViewById(R.id.cacheEdit).performClick();
			System.out.println("V0 " + java.util.Arrays.toString(com.youku.util.DeleteAbleItemList.getInstance().getVids()) + " " + CachedFragment.this_.getEditable());
			Cache.tap(host, Cache.grid(host, 1), 1);
			System.out.println("V1 " + java.util.Arrays.toString(com.youku.util.DeleteAbleItemList.getInstance().getVids()) + " " + CachedFragment.this_.getEditable() + " " + Cache.grid(host, 1).getChildCount());
			CachedFragment.this_.getView().findViewById(R.id.deleteBottomImage).performClick();
			System.out.println("V2 " + java.util.Arrays.toString(com.youku.util.DeleteAbleItemList.getInstance().getVids()));
			host.run(500);
			System.out.println("V3 " + java.util.Arrays.toString(com.youku.util.DeleteAbleItemList.getInstance().getVids()) + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
			Cache.confirm(host);
			assertFalse(Cache.folder(root, "v0601").exists());
			assertTrue(Cache.folder(root, "v0201").exists());

			host.current.findViewById(R.id.cacheDeleteAll).performClick();
			Cache.confirm(host);
			for (String vid : new String[] { "v0201", "v0202", "v0203" }) {
				assertFalse(vid, Cache.folder(root, vid).exists());
			}
		} finally {
			host.close();
		}
	}
}
