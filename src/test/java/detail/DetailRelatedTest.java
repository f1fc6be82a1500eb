package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** Related videos, same channel first, paged as the grid reaches its end; a tap loads that video's detail and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DetailRelatedTest {

	@Test
	public void pagesAndTapLoadsThatVideo() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			Detail.tab(host, "相关");
			GridView grid = Detail.page(host, R.id.list_recommend);
			assertTrue(host.server.requests.contains("GET /related?id=s01&page=1"));
			assertEquals(24, grid.getCount());
			// Page 1 overflows the pane; once the lists' shared paging pause (2 s of real time) is over, a scroll to its end pages on.
			Thread.sleep(2100);
			while (grid.getLastVisiblePosition() < grid.getCount() - 1) {
				host.drag(grid, grid.getHeight() - 20, -600);
				host.run(300);
			}
			for (int t = 0; t < 50 && grid.getCount() == 24; t++) {
				host.run(100);
			}
			assertTrue(host.server.requests.contains("GET /related?id=s01&page=2"));
			assertEquals(48, grid.getCount());
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			host.run(2500);
			assertTrue(host.server.requests.contains("GET /detail?id=v0201&isShowid=false"));
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0201&"));
			assertTrue(host.texts().contains("都市之光(6集)"));
		} finally {
			host.close();
		}
	}
}
