/*
 * One test opens s01's detail and, after tapping the detail container, presses favourite while
 * logged out, which brings up LoginActivity. After Detail.login it presses favourite again, then
 * checks the server's update request and the favourites stored for the user named demo. Finally it
 * presses share and reads the chooser intent the host recorded.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** The player's favourite button asks for login first, then stores the video for the user; share hands the link on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DetailFavouriteTest {

	@Test
	public void favouriteAfterLoginAndShare() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			host.current.findViewById(R.id.ll_detail_container).performClick();
			host.current.findViewById(R.id.detail_play_fav).performClick();
			host.runUntil(LoginActivity.class, 2000);
			Detail.login(host);
			host.current.findViewById(R.id.ll_detail_container).performClick();
			host.current.findViewById(R.id.detail_play_fav).performClick();
			host.run(1500);
			assertTrue(host.server.requests.contains("GET /user/favourites/update?id=v0101&op=add"));
			// v0101 must be the first entry of that user's favourites on the server.
			assertEquals("v0101", host.server.userByName("demo").getJSONArray("favourites").getString(0));

			host.current.findViewById(R.id.detail_play_share).performClick();
			host.run(200);
			// The newest started intent is a chooser that wraps, as EXTRA_INTENT, the ACTION_SEND
			// whose text carries the server's page URL for v0101.
			Intent chooser = host.started.get(host.started.size() - 1);
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(host.server.url("v/v0101.html")));
		} finally {
			host.close();
		}
	}
}
