package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.widget.YoukuLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class FavouritesTest {

	/**
	 * Logged out, the favourites item asks for the login first and then opens the favourites (the login's return);
	 * they come from the server page by page; an item opens its video; in edit mode a tap removes it from the server; a refused page ends the spinner.
	 */
	@Test
	public void favouritesListPagesOpensAndRemoves() throws Exception {
		AppHost host = new AppHost();
		try {
			final JSONArray stored = Centre.grow(host, "favourites", 42);
			((GridView) Centre.open(host).findViewById(R.id.grid_mytudou)).performItemClick(null, 3, 3);
			host.runUntil(LoginActivity.class, 5000);
			Centre.submit(host, Centre.EMAIL, Centre.PASSWORD);
			final GridView grid = (GridView) host.runUntil(MyFavoriteActivity.class, 10000).findViewById(R.id.my_favourite_list);
			Centre.until(host, () -> grid.getCount() == 40);
			Centre.scrollToEnd(host, grid);
			Centre.until(host, () -> grid.getCount() == 42);

			grid.performItemClick(grid.getChildAt(0), 0, 0);
			Intent detail = shadowOf(host.app).getNextStartedActivity();
			assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("v0201", detail.getStringExtra("video_id"));

			host.current.findViewById(R.id.tv_edit).performClick();
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Centre.until(host, () -> grid.getCount() == 41);
			assertEquals(41, stored.size());
			assertFalse(stored.contains("v0201"));

			// A page the server refuses (it no longer knows the session) ends the loading spinner.
			host.server.sessions.clear();
			host.current.findViewById(R.id.tv_edit).performClick();
			Centre.scrollToEnd(host, grid);
			Centre.until(host, () -> host.server.requests.toString().contains("page=3"));
			host.run(500);
			assertFalse(YoukuLoading.isShowing());
		} finally {
			host.close();
		}
	}
}
