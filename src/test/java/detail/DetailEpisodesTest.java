/*
 * One test opens two shows through Detail.open. Row 0, item 0 shows its six episodes in
 * grid_series with list_series gone; row 2, item 0 shows them in list_series with the grid gone.
 * Each tapped episode is checked only through the play request the server logged.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** A series' numbered episodes in a grid, a variety show's titled episodes in a list; choosing one asks for its play address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DetailEpisodesTest {

	@Test
	public void gridOrListEpisodeTapPlaysIt() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			AbsListView grid = Detail.page(host, R.id.grid_series);
			assertEquals(View.VISIBLE, grid.getVisibility());
			assertEquals(View.GONE, Detail.<View>page(host, R.id.list_series).getVisibility());
			assertEquals(6, grid.getCount());
			// Position 2 is the third episode, so the play request names v0103.
			grid.performItemClick(grid.getChildAt(2), 2, 2);
			host.run(1000);
			// The log is matched as a string prefix, so the rest of the query is not checked.
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0103&"));

			// open reuses the home screen only when it is the current activity; otherwise it
			// launches the app again.
			Detail.back(host);
			Detail.open(host, 2, 0);
			AbsListView list = Detail.page(host, R.id.list_series);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, Detail.<View>page(host, R.id.grid_series).getVisibility());
			assertEquals(6, list.getCount());
			// Position 1 is the second episode, v0902.
			list.performItemClick(list.getChildAt(1), 1, 1);
			host.run(1000);
			assertTrue(host.server.requests.toString().contains("GET /play?vid=v0902&"));
		} finally {
			host.close();
		}
	}
}
