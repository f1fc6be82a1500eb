/*
 * Drives the tracker directly, without any screen, to check when stored records go up. It points
 * the tracker at an unreachable host, stores records, switches the network type, then points it
 * back at the fake server and waits for a single upload. The test waits in real time with
 * Thread.sleep because the tracker's timer runs on its own thread. The send period is cut to 500
 * ms, and finally stops the session, puts the period back to 1200000 and resets the host, because
 * the tracker's statics outlive the test in this JVM.
 */
package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONArray;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.http.UrlContainer;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tracker's upload rule: the stored records go up as one zipped file on a timer tick only once five are stored and
 * only on Wi-Fi; what fails to go (an immediate send, an upload) stays stored for the next tick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class UploadRuleTest {

	@Test
	public void fiveStoredGoUpOnWifiAndFailedSendsWait() throws Exception {
		AppHost host = new AppHost();
		ITracker tracker = YoukuService.getService(ITracker.class);
		StatsTest.awaitEarlierSessionTick();
		BaseTracker.setSendTime(500);
		try {
			// Nothing listens on port 1 of the loopback address, so the immediate start send and
			// every upload fail, and the records stay stored.
			UrlContainer.setHost("http://127.0.0.1:1");
			tracker.startNewSession(host.app);
			tracker.start();
			for (int i = 0; i < 3; i++) {
				tracker.trackCustomEventIgnorResult("e" + i, "p");
			}
			Thread.sleep(4000);
			assertEquals("the unsent start record is stored beside three events: four, too few", 4, StatsTest.stored().size());
			host.network(ConnectivityManager.TYPE_MOBILE);
			tracker.trackCustomEventIgnorResult("e3", "p");
			Thread.sleep(1500);
			assertEquals("off Wi-Fi nothing goes", 5, StatsTest.stored().size());
			host.network(ConnectivityManager.TYPE_WIFI);
			Thread.sleep(1500);
			assertEquals("the upload failed: all kept", 5, StatsTest.stored().size());
			assertNull(host.server.data.get("stat_uploads"));
			UrlContainer.setHost(host.server.base());
			StatsTest.await(3000, () -> StatsTest.stored().isEmpty());
			assertEquals(0, StatsTest.stored().size());
			JSONArray uploads = host.server.data.getJSONArray("stat_uploads");
			assertEquals(1, uploads.size());
			String sent = uploads.getJSONObject(0).getJSONObject("body").getString("actions");
			assertTrue(sent, sent.contains("\"type\":\"A1001\"") && sent.contains("\"name\":\"e3\""));
		} finally {
			tracker.stopSession();
			BaseTracker.setSendTime(1200000);
			UrlContainer.setHost(host.server.base());
			host.close();
		}
	}
}
