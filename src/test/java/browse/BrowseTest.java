/*
 * Robolectric tests that drive the home screen and channel grids against the scripted server that
 * AppHost holds. Each test builds a fresh host, launches the app to HomeActivity, acts through
 * real views, advances time with host.run and closes the host in finally. The assertions read the
 * server's request log (count), its live JSON data (show, clip), the pictures folder's files with
 * their modification times, and the last started Intent. Some tests edit that data in the middle
 * of a run so that a later refresh can prove the screen fetched it again. assertOpened finishes
 * the detail screen it checks, so the next step starts from the home activity again.
 */
package browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import host.AppHost;

/**
 * Every test runs with the qualifiers in AppHost.TABLET, so the views it finds come from the
 * layouts for that configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class BrowseTest {

	/**
	 * Each test assigns this field before its first step and closes it in finally. The instance
	 * helpers read it, and the static helpers never touch it.
	 */
	private AppHost host;

	/** Posters and rows from the server, auto slide, pull refresh, poster / row item -> detail, "more" -> channel. */
	@Test
	public void homeShowsTheServersRowsRefreshesAndOpensDetailsAndChannels() throws Exception {
		host = new AppHost();
		try {
			// Gives the device storage before the launch: 1L << 30 bytes (1 GB) in all, with 1L <<
			// 29 (512 MB) of it free.
			host.storage(1L << 30, 1L << 29);
			HomeActivity home = home();
			AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.poster);
			// The poster title is not inside the gallery but in the gallery's parent, and it
			// follows whichever poster is selected.
			TextView posterTitle = (TextView) ((View) gallery.getParent()).findViewById(R.id.txt_title);
			assertEquals("长河故事", posterTitle.getText().toString());
			assertEquals(Arrays.asList("长河故事", "都市之光", "迷雾小镇", "宫墙春秋"), titles(row(home, "电视剧")));
			// Advances 5200 ms of app time, which is long enough for the posters to slide on by
			// themselves.
			host.run(5200);
			assertEquals("疾风追击", posterTitle.getText().toString());

			// Edits the server's data before the refresh, so the new title at the next assertion
			// proves the row was fetched again.
			show(0).put("title", "长河新篇");
			// A snapshot of file name to modification time, taken before the refresh. It is
			// compared after the refresh to show that no poster file was rewritten.
			Map<String, Long> saved = files(Youku.DIRECTORY_PICTURES);
			assertEquals(4, saved.size());
			PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.scrollContainer);
			// A downward drag on the list, followed by the wait below, runs pull to refresh.
			host.drag(list, 50, 400);
			host.run(1500);
			// Two requests: the first load plus the refresh.
			assertEquals(2, count("home?"));
			assertEquals("one bottom footer after the page is built again", 1, list.getRefreshableView().getFooterViewsCount());
			assertEquals(Arrays.asList("长河新篇", "都市之光", "迷雾小镇", "宫墙春秋"), titles(row(home, "电视剧")));
			// the posters come back from the files saved on the first load: kept, not written again
			assertEquals(saved, files(Youku.DIRECTORY_PICTURES));

			// Clicks the poster that is currently selected, as a tap on the gallery would.
			gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
			assertOpened("v0101", Youku.Type.SHOWID);
			AdapterView<?> movies = row(home, "电影");
			movies.performItemClick(movies.getChildAt(1), 1, 1);
			assertOpened("s06", Youku.Type.SHOWID);

			// The row's parent holds the channel header with its "more" flag.
			ViewGroup variety = (ViewGroup) row(home, "综艺").getParent();
			variety.findViewById(R.id.channel_flag_container).performClick();
			host.run(1500);
			// Exactly one request for channel 31's first page. Its size (35) and order are what
			// the grid asks for by default.
			assertEquals(1, count("channel/videos?cid=31&filter=&page=1&size=35&order=yesterdayPlayTimes"));
			assertEquals(Arrays.asList("周末派对", "声音大赛", "夜话时间"), titles(grid(home)));
		} finally {
			host.close();
		}
	}

	/** The grid's first page, the next page on scroll, a filter, a sort, pull refresh, item -> detail. */
	@Test
	public void channelGridPagesFiltersSortsRefreshesAndOpensDetail() throws Exception {
		host = new AppHost();
		try {
			HomeActivity home = home();
			GridView grid = channel(home, R.id.music);
			// A first page holds 35 items, matching size=35 in the request.
			assertEquals(35, grid.getAdapter().getCount());
			assertEquals("夏日之歌 第5首", titles(grid).get(0));
			scrollToEnd(grid);
			assertEquals(1, count("channel/videos?cid=14&filter=&page=2&size=35&order=lastPlayTimes"));
			// 42 = 35 from the first page + 7 from the second.
			assertEquals(42, grid.getAdapter().getCount());
			// a clip of page 2 opens with its uploader
			grid.performItemClick(grid.getChildAt(41 - grid.getFirstVisiblePosition()), 41, 41);
			// Polls up to 50 × 100 ms = 5 s for the detail page to show the uploader line, which
			// arrives after the page opens.
			for (int t = 0; t < 50 && !host.texts().toString().contains("播主: , 夏日乐队"); t++) {
				host.run(100);
			}
			assertTrue(host.texts().toString().contains("播主: , 夏日乐队"));
			assertOpened("v1538", Youku.Type.VIDEOID);

			home.findViewById(R.id.newupdate).performClick();
			host.run(1000);
			// titles only reads the cells on screen, so the check covers just the first three.
			assertEquals(Arrays.asList("城市旋律", "摇滚现场", "夏日之歌 第40首"), titles(grid).subList(0, 3));
			home.findViewById(R.id.select).performClick();
			filter(home, R.id.arealist, "美国");
			assertEquals(Arrays.asList("摇滚现场"), titles(grid));

			clip("v1601").put("title", "摇滚现场 重制版");
			host.drag(home.findViewById(R.id.channel_gridview), 50, 400);
			host.run(1000);
			// The same filtered, pubTime-ordered first page was requested twice: once by the
			// filter tap and once by the refresh.
			assertEquals(2, count("channel/videos?cid=14&filter=area%3A%25E7%25BE%258E%25E5%259B%25BD&page=1&size=35&order=pubTime"));
			assertEquals(Arrays.asList("摇滚现场 重制版"), titles(grid));
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			assertOpened("v1601", Youku.Type.VIDEOID);
		} finally {
			host.close();
		}
	}

	/**
	 * Show channel rules: the three orders, filter rows that combine, "全部" lifting its row, the no-result view, a
	 * show opening by its show id, and another channel starting without the previous filter.
	 */
	@Test
	public void showChannelOrdersAndFiltersFollowTheRows() throws Exception {
		host = new AppHost();
		try {
			HomeActivity home = home();
			GridView grid = channel(home, R.id.tv);
			assertEquals(Arrays.asList("宫墙春秋", "迷雾小镇", "都市之光", "长河故事"), titles(grid));
			home.findViewById(R.id.newupdate).performClick();
			host.run(1000);
			// The same four shows in a second order, and a third one below: each order button
			// fetches again and reorders the grid.
			assertEquals(Arrays.asList("都市之光", "宫墙春秋", "迷雾小镇", "长河故事"), titles(grid));
			home.findViewById(R.id.comment).performClick();
			host.run(1000);
			assertEquals(Arrays.asList("长河故事", "宫墙春秋", "迷雾小镇", "都市之光"), titles(grid));

			home.findViewById(R.id.select).performClick();
			filter(home, R.id.typelist, "古装");
			assertEquals(Arrays.asList("长河故事", "宫墙春秋"), titles(grid));
			// Type and area filters combine. No show matches both, so the no-result view appears.
			filter(home, R.id.arealist, "内地");
			assertEquals(View.VISIBLE, home.findViewById(R.id.channelFilterNoResult).getVisibility());
			// "全部" clears the type row only, which leaves the area filter alone and gives one
			// show.
			filter(home, R.id.typelist, "全部");
			assertEquals(Arrays.asList("都市之光"), titles(grid));
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			assertOpened("s02", Youku.Type.SHOWID);

			grid = channel(home, R.id.movie);
			// The new channel's request carries filter= empty, so the previous channel's filter is
			// not kept.
			assertEquals(1, count("channel/videos?cid=22&filter=&page=1&size=35&order=yesterdayPlayTimes"));
			assertEquals(Arrays.asList("星际归途", "雨中约定", "欢乐一家", "疾风追击"), titles(grid));
		} finally {
			host.close();
		}
	}

	/** A failed next page keeps the grid and says why; a failed home refresh keeps the rows. */
	@Test
	public void failedRequestsKeepWhatIsShown() throws Exception {
		host = new AppHost();
		try {
			HomeActivity home = home();
			GridView grid = channel(home, R.id.music);
			// With the server stopped, every request fails from here on.
			host.server.stop();
			scrollToEnd(grid);
			assertEquals("所在Wi-fi不可用", ShadowToast.getTextOfLatestToast());
			// The grid keeps its first 35 items after the failed next page.
			assertEquals(35, grid.getAdapter().getCount());

			home.findViewById(R.id.home).performClick();
			host.run(1000);
			host.drag(home.findViewById(R.id.scrollContainer), 50, 400);
			host.run(1500);
			assertEquals("推荐内容加载失败", ShadowToast.getTextOfLatestToast());
			assertEquals(Arrays.asList("长河故事", "都市之光", "迷雾小镇", "宫墙春秋"), titles(row(home, "电视剧")));
		} finally {
			host.close();
		}
	}

	/**
	 * Launches the app, waits up to 20 s of app time for HomeActivity, then lets 1.5 s pass so the
	 * first rows can load.
	 */
	private HomeActivity home() throws Exception {
		host.launch();
		HomeActivity home = host.runUntil(HomeActivity.class, 20000);
		host.run(1500);
		return home;
	}

	/**
	 * Counts log lines that start with "GET /" + path; for example, "home?" matches every home
	 * request whatever its query. The loop walks a copy, so it does not iterate the live list the
	 * server appends to.
	 */
	private int count(String path) {
		int n = 0;
		for (String r : new ArrayList<String>(host.server.requests)) {
			if (r.startsWith("GET /" + path)) {
				n++;
			}
		}
		return n;
	}

	/** Each file of a folder with its modification time. */
	private static Map<String, Long> files(File dir) {
		// Maps each file name to its lastModified time. Two snapshots are equal only when the same
		// files exist with unchanged times.
		Map<String, Long> out = new TreeMap<String, Long>();
		for (File f : dir.listFiles()) {
			out.put(f.getName(), f.lastModified());
		}
		return out;
	}

	/**
	 * Returns the server's live object, so a change made to it shows up in the next response.
	 */
	private JSONObject show(int index) {
		return host.server.data.getJSONArray("shows").getJSONObject(index);
	}

	/**
	 * Finds a clip by its vid with a linear search. It fails the test if the vid is absent.
	 */
	private JSONObject clip(String vid) {
		for (Object o : host.server.data.getJSONArray("videos")) {
			if (((JSONObject) o).getString("vid").equals(vid)) {
				return (JSONObject) o;
			}
		}
		throw new AssertionError(vid);
	}

	/** The home row (its item list) under the given channel title. */
	private static AdapterView<?> row(HomeActivity home, String title) {
		// Only the list's laid-out children are searched, so a row that is scrolled off screen is
		// reported as missing.
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.scrollContainer)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.channel_title);
			if (t != null && t.getText().toString().equals(title)) {
				return (AdapterView<?>) list.getChildAt(i).findViewById(R.id.channel_items);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Opens a channel by its tab and returns its grid. */
	private GridView channel(HomeActivity home, int tab) throws Exception {
		home.findViewById(tab).performClick();
		host.run(1500);
		return grid(home);
	}

	/** Drags the grid up until its last item shows, then lets the next page arrive. */
	private void scrollToEnd(GridView grid) throws Exception {
		// Each pass drags 600 px upward, starting 20 px above the grid's bottom, until the last
		// item is visible. The final wait gives the next page time to arrive.
		while (grid.getLastVisiblePosition() < grid.getCount() - 1) {
			host.drag(grid, grid.getHeight() - 20, -600);
			host.run(300);
		}
		host.run(1000);
	}

	private static GridView grid(HomeActivity home) {
		return ((PullToRefreshGridView) home.findViewById(R.id.channel_gridview)).getRefreshableView();
	}

	/** The item titles an adapter view shows, in order. */
	private static List<String> titles(AdapterView<?> items) {
		// Reads the child views, not the adapter, so the result is what is on screen in display
		// order.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			out.add(((TextView) items.getChildAt(i).findViewById(R.id.title_1line)).getText().toString());
		}
		return out;
	}

	/** Taps the item of a filter row that shows the given title. */
	private void filter(HomeActivity home, int row, String title) throws Exception {
		// Matches on the item's channel_filter_item text. It clicks the first match, waits 1 s for
		// the reload, and fails if no item matches.
		ViewGroup items = (ViewGroup) home.findViewById(row);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i).findViewById(R.id.channel_filter_item)).getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
				host.run(1000);
				return;
			}
		}
		throw new AssertionError("no filter " + title);
	}

	/** The detail screen was opened for the id and type; it is closed again. */
	private void assertOpened(String id, Youku.Type type) throws Exception {
		host.run(500);
		// Checks the most recently started Intent: its target class, its "video_id" extra and its
		// "type" extra.
		Intent intent = host.started.get(host.started.size() - 1);
		assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("video_id"));
		assertEquals(type, intent.getSerializableExtra("type"));
		// Finishing the detail activity returns to the previous screen for the next step.
		host.current.finish();
		host.run(500);
	}
}
