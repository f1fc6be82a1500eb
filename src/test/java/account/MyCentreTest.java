/*
 * Checks that my centre, when logged in, shows the server's user info and last watched video, and
 * that each entry point opens its screen. Screens the app asks to open are taken from the queue
 * with opened, so only the upload manager is actually run by the host.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/**
 * Uses the same tablet configuration as the other account tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class MyCentreTest {

	/** The screen the app asked to open last (taken, so that the host does not open it). */
	private static String opened(AppHost host) {
		Intent next = shadowOf(host.app).getNextStartedActivity();
		// Null when the app started nothing since the last take.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** My centre shows the server's user info and last watched video; the last watched row and each grid item open their screens. */
	@Test
	public void centreShowsTheUserAndOpensEachItem() throws Exception {
		AppHost host = new AppHost();
		try {
			MytudouActivity centre = Centre.openLoggedIn(host);
			// This line appears only after the user info request has answered.
			Centre.until(host, () -> host.texts().contains("上次看到：长河故事 第2集，继续观看"));
			assertTrue(host.server.requests.toString().contains("GET /user/info"));

			centre.findViewById(R.id.my_tudou_layout_play).performClick();
			Intent detail = shadowOf(host.app).getNextStartedActivity();
			assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("v0102", detail.getStringExtra("video_id"));

			GridView grid = (GridView) centre.findViewById(R.id.grid_mytudou);
			// Item 2's icon has been loaded into its image view.
			assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.img_item_mytudou)).getDrawable());
			grid.performItemClick(null, 1, 1);
			assertEquals(CacheActivity.class.getName(), opened(host));
			grid.performItemClick(null, 2, 2);
			assertEquals(PlayHistoryActivity.class.getName(), opened(host));
			grid.performItemClick(null, 3, 3);
			assertEquals(MyFavoriteActivity.class.getName(), opened(host));
			// Item 0 shows the settings inside the centre, so its switch appears in the same
			// activity.
			grid.performItemClick(null, 0, 0);
			host.run(200);
			assertNotNull(centre.findViewById(R.id.ishead));
			// The title's left image closes the settings and brings back the grid.
			centre.findViewById(R.id.title_left_img).performClick();
			host.run(200);
			((GridView) centre.findViewById(R.id.grid_mytudou)).performItemClick(null, 4, 4);
			// Finishing the upload manager returns to the centre, which must still show the user.
			host.runUntil(UploadManagerActivity.class, 5000).finish();
			host.runUntil(MytudouActivity.class, 5000);
			assertTrue(host.texts().contains(Centre.NICKNAME));
		} finally {
			host.close();
		}
	}
}
