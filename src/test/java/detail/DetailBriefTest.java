/*
 * Two tests run the app through AppHost and Detail against the replacement server, reading its
 * request log and changing its data. The first opens the first item of the first home row and
 * checks the detail request, the texts shown and the tab colours. The second removes that show
 * from the server data before opening it, so the detail fails to load, then puts the show back and
 * taps retry. Each test builds its own host and stops its server in finally.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** A home row item opens the detail screen with the server's facts and the four tabs; a failed detail offers a retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DetailBriefTest {

	@Test
	public void homeItemOpensBriefWithServerFacts() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			// Row 0, item 0 is s01, so the detail request names s01 with isShowid=true.
			assertTrue(host.server.requests.contains("GET /detail?id=s01&isShowid=true"));
			// List.toString joins the visible texts in layout order, so each fact is checked as a
			// substring, and a failure message shows the whole screen.
			String texts = host.texts().toString();
			// The last fact depends on the ", " that toString puts between entries, so it matches
			// the four tab titles only when they are adjacent texts in this order.
			for (String fact : new String[] { "长河故事(6集)", "香港", "年份: 2012", "古装", "播放: 1000", "演员1A/演员1B",
					"长河故事：一部古装作品。", "剧集, 缓存, 评论, 相关" }) {
				assertTrue(fact + " in " + texts, texts.contains(fact));
			}
			// the selected tab's background differs from the others'
			ViewGroup tabs = (ViewGroup) ((ViewGroup) host.current.findViewById(R.id.ti_titles_indicator)).getChildAt(0);
			assertTrue(tabs.getChildAt(0).isSelected());
			// getCurrent() resolves each tab's state drawable. Selected tab 0 and unselected tab 1
			// must both be GradientDrawables of different colours.
			assertNotEquals(((GradientDrawable) tabs.getChildAt(0).getBackground().getCurrent()).getColor().getDefaultColor(),
					((GradientDrawable) tabs.getChildAt(1).getBackground().getCurrent()).getColor().getDefaultColor());
		} finally {
			host.close();
		}
	}

	@Test
	public void failedDetailShowsRetryThatLoadsIt() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			// The server data is live and the home row is already loaded. Removing s01 here makes
			// its detail fail, while the row still offers it.
			JSONArray shows = host.server.data.getJSONArray("shows");
			JSONObject s01 = shows.getJSONObject(0);
			shows.remove(0);
			Detail.open(host, 0, 0);
			View retry = host.current.findViewById(R.id.clicktext);
			assertTrue(retry.isShown());
			// After the failed load, the detail pager is not in the view tree at all.
			assertTrue(host.current.findViewById(R.id.vp_detail) == null);

			shows.add(0, s01);
			retry.performClick();
			host.run(2000);
			// There must be exactly two s01 detail requests: the failed one from open and the one
			// from retry.
			assertEquals(2, host.server.requests.stream().filter(r -> r.equals("GET /detail?id=s01&isShowid=true")).count());
			assertTrue(host.texts().contains("长河故事(6集)"));
			// The retry view may be either removed or hidden.
			assertTrue(host.current.findViewById(R.id.clicktext) == null || !host.current.findViewById(R.id.clicktext).isShown());
		} finally {
			host.close();
		}
	}
}
