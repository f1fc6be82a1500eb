/*
 * One test that starts caching from a show's detail page. It opens the page, picks the cache tab,
 * taps an episode, and then checks the downloaded files, the thumbnails, the request log, the
 * finished notification and the cache screen. It then opens a show of the other source and checks
 * that its episode is refused and nothing is created. find locates the tab text and the episode
 * grid by searching the view tree, because the test reaches them through no ids.
 */
package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.adapter.SeriesCacheGridAdapter;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppHost;

/** Caching starts from the detail page's cache tab (the full-screen download button: CachePlayTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CacheStartTest {

	/**
	 * An episode tapped on the cache tab: task, segments, thumbnails, the notification, the cache screen; an episode of
	 * the other source is refused.
	 */
	@Test
	public void cachesFromTheDetailPagesCacheTab() throws Exception {
		AppHost host = new AppHost();
		try {
			// 1L << 29 bytes (512 MB) free out of 1 GB.
			File root = Cache.home(host, 1L << 29);
			Youku.goDetailById(host.current, "s02", Youku.Type.SHOWID, null);
			host.runUntil(NewDetailActivity.class, 5000);
			host.run(2000);
			// The tab is found by its label text inside the title indicator.
			find(host.current.findViewById(R.id.ti_titles_indicator), "缓存").performClick();
			host.run(500);
			// With a null text, find returns the grid whose adapter is a SeriesCacheGridAdapter,
			// starting from the whole window.
			GridView episodes = find(host.current.getWindow().getDecorView(), null);
			episodes.performItemClick(episodes.getChildAt(1), 1, 1);
			Cache.cached(host, root, "v0202");
			assertTrue(ShadowToast.showedToast("都市之光 第2集已加入缓存列表"));
			assertEquals(1, Cache.count(host, "/play?vid=v0202&tudouFormat=0&format=1"));
			File folder = Cache.folder(root, "v0202");
			// Two full segment files of 2400 bytes each and a shorter third one of 74 × 8 = 592
			// bytes.
			assertEquals(2400, new File(folder, "1.mp4").length());
			assertEquals(2400, new File(folder, "2.mp4").length());
			assertEquals(74 * 8, new File(folder, "3.mp4").length());
			assertTrue(new File(folder, "1.png").length() > 0 && new File(folder, "2.png").length() > 0);

			NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Reads the notification posted under id 2046. Applying its RemoteViews into a parent
			// gives real views whose texts and progress can be read.
			Notification n = shadowOf(nm).getNotification(2046);
			View shown = n.contentView.apply(host.app, new FrameLayout(host.app));
			assertEquals("都市之光 第2集", ((TextView) shown.findViewById(R.id.notify_text)).getText().toString());
			assertEquals("缓存完成", ((TextView) shown.findViewById(R.id.notify_state)).getText().toString());
			assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notify_processbar)).getProgress());

			// the episodes of a show of the other source, which this device (not high-end) doesn't cache
			Youku.goDetailById(host.current, "s13", Youku.Type.SHOWID, null);
			host.run(2500);
			find(host.current.findViewById(R.id.ti_titles_indicator), "缓存").performClick();
			host.run(500);
			episodes = find(host.current.getWindow().getDecorView(), null);
			episodes.performItemClick(episodes.getChildAt(0), 0, 0);
			host.run(500);
			assertTrue(ShadowToast.showedToast("该视频暂时不支持在您的设备上缓存哦"));
			// Cache.folder(root, "") is the folder that holds every cached video. It still has
			// only v0202's entry, so the refused episode left nothing behind.
			assertEquals(1, Cache.folder(root, "").list().length);
			Cache.back(host);

			// Together with the Back above, this leaves both detail pages, so the home screen's
			// download icon can open the cache screen.
			Cache.back(host);
			Cache.screen(host);
			assertTrue(host.texts().toString(), host.texts().contains("都市之光"));
		} finally {
			host.close();
		}
	}

	/** The first text view with that text under v, or (text null) the cache tab's episode grid. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, String text) {
		// Depth-first, checking each view before its children, and returns the first match. With a
		// null text it matches a GridView with a SeriesCacheGridAdapter; otherwise it matches a
		// TextView whose text equals the given one exactly.
		if (text == null ? v instanceof GridView && ((GridView) v).getAdapter() instanceof SeriesCacheGridAdapter
				: v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (T) v;
		}
		// A leaf view is not a ViewGroup, so the loop does not run for it and the search falls
		// through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
