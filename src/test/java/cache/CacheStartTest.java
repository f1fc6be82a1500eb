package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.AppHost;

/** C1: caching starts from the full-screen player's download button: task, segments, thumbnails, notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class CacheStartTest {

	@Test
	public void cachesFromTheFullScreenDownloadButton() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = Cache.home(host, 1L << 29);
			Cache.downloadFromPlayer(host, "v1301", 721);
			Cache.cached(host, root, "v1301");
			assertEquals(1, Cache.count(host, "/play?vid=v1301&tudouFormat=3&format=1"));
			File folder = Cache.folder(root, "v1301");
			assertEquals(4800, new File(folder, "1.f4v").length());
			assertEquals(4800, new File(folder, "2.f4v").length());
			assertEquals(121 * 16, new File(folder, "3.f4v").length());
			assertTrue(new File(folder, "1.png").length() > 0 && new File(folder, "2.png").length() > 0);
			assertTrue(new File(folder, "info").isFile());

			NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getNotification(2046);
			View shown = n.contentView.apply(host.app, new FrameLayout(host.app));
			assertEquals("猫咪日记 第1集", ((TextView) shown.findViewById(R.id.notify_text)).getText().toString());
			assertEquals("缓存完成", ((TextView) shown.findViewById(R.id.notify_state)).getText().toString());
			assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notify_processbar)).getProgress());

			Cache.screen(host);
			assertTrue(host.texts().toString(), host.texts().contains("猫咪日记"));
			assertFalse(host.texts().contains("猫咪日记 第1集"));
		} finally {
			host.close();
		}
	}
}
