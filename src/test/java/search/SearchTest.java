/*
 * Each test launches the app, opens the home screen's search tab and drives it through the UI. It
 * then checks what is on screen and which requests the server recorded. The helpers share one
 * scheme: each request is matched by the prefix "GET /" plus a path and query, with keywords
 * URL-encoded in UTF-8 so they match the query text. Time is moved on with host.run after every
 * action so that replies can arrive and views can update. slotTitles reads the titles in the
 * result rows, and clickText finds a shown view by its exact text and clicks its nearest clickable
 * ancestor.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The search jobs, driven from the home screen's search tab against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class SearchTest {

	/** The hot words come from the server; tapping one searches for it. */
	@Test
	public void hotWordTapSearchesIt() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			// Every hot word in the server's data must appear somewhere in the screen's texts.
			assertTrue(host.texts().containsAll(host.server.data.getJSONArray("hotwords").toJavaList(String.class)));
			AdapterView<?> hot = (AdapterView<?>) home.findViewById(R.id.list_search_hot);
			// Position 1 is the second hot word, which the test expects to be 疾风追击.
			hot.performItemClick(hot.getChildAt(1), 1, 1);
			host.run(1500);
			// asked matches a prefix, so any parameters after page=1& are accepted.
			assertTrue(asked(host, "search?keyword=" + enc("疾风追击") + "&page=1&"));
			assertEquals("疾风追击", edit(home).getText().toString());
			assertTrue(host.texts().contains("共找到1个结果"));
		} finally {
			host.close();
		}
	}

	/** One suggestion request per keystroke; the list shows the server's words; tapping one searches for it. */
	@Test
	public void suggestionsWhileTypingTapSearches() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			edit(home).append("长");
			host.run(800);
			// After one typed character and 800 ms, exactly one suggestion request has been made.
			assertEquals(1, count(host, "search/suggest?keyword=" + enc("长")));
			AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.suggest_list);
			assertEquals(View.VISIBLE, home.findViewById(R.id.suggestListRelative).getVisibility());
			assertEquals("长河故事", ((TextView) list.getChildAt(0).findViewById(R.id.suggestText)).getText().toString());
			assertEquals("长河故事 第1集", ((TextView) list.getChildAt(1).findViewById(R.id.suggestText)).getText().toString());
			// Tapping a suggestion searches for its full text, space included.
			list.performItemClick(list.getChildAt(1), 1, 1);
			host.run(1500);
			assertEquals(View.GONE, home.findViewById(R.id.suggestListRelative).getVisibility());
			assertTrue(asked(host, "search?keyword=" + enc("长河故事 第1集") + "&page=1&"));
			assertTrue(host.texts().contains("共找到1个结果"));
		} finally {
			host.close();
		}
	}

	/**
	 * A search shows the show group (category tabs with counts filter it) and the clip group; scrolling to the end
	 * loads the next page; a show and a clip open their detail.
	 */
	@Test
	public void resultsGroupsTabsPagingAndDetail() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			search(host, home, "香港");
			List<String> texts = host.texts();
			assertTrue(texts.containsAll(List.of("电视剧(2)", "电影(1)", "综艺(1)", "动漫(1)", "共找到26个结果")));
			assertEquals(List.of("长河故事", "宫墙春秋", "欢乐一家", "周末派对", "机甲学院", "城市旋律"), slotTitles(home, R.id.showL, 7));
			ExpandableListView list = (ExpandableListView) home.findViewById(R.id.list_search_result);
			// Group 1 is the clip group; at 7 per row, 20 clips fill 3 rows (7 + 7 + 6).
			assertEquals("20 clips: 3 rows of 7", 3, list.getExpandableListAdapter().getChildrenCount(1));

			clickText(home, "电视剧(2)");
			host.run(300);
			// With the TV tab chosen, only its 2 shows remain out of the 6.
			assertEquals(List.of("长河故事", "宫墙春秋"), slotTitles(home, R.id.showL, 7));

			// Flinging to the end loads page 2, and 26 clips then fill 4 rows (7 + 7 + 7 + 5).
			list.fling(3000);
			host.run(1500);
			assertTrue(asked(host, "search?keyword=" + enc("香港") + "&page=2&"));
			assertEquals("26 clips: 4 rows", 4, list.getExpandableListAdapter().getChildrenCount(1));

			home.findViewById(R.id.showL1).performClick();
			host.runUntil(NewDetailActivity.class, 3000);
			// The first show slot opens show s04 as a SHOWID, and the clip slot opens v0101 as a
			// VIDEOID.
			assertDetail(host, "s04", Youku.Type.SHOWID);
			host.current.finish();
			host.runUntil(HomeActivity.class, 3000);
			home.findViewById(R.id.ugcL).performClick();
			host.runUntil(NewDetailActivity.class, 3000);
			assertDetail(host, "v0101", Youku.Type.VIDEOID);
		} finally {
			host.close();
		}
	}

	/** The clip sort and the filter rows ask again from page 1 and show what the server sends back. */
	@Test
	public void sortAndFiltersRequery() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			search(host, home, "香港");
			clickText(home, "最多播放");
			host.run(1000);
			// The sort asks again from page 1 with order=pv and an empty filter.
			assertTrue(asked(host, "search?keyword=" + enc("香港") + "&page=1&order=pv&filter="));
			assertEquals(List.of("长河故事 第4集", "周末派对 第1集"), slotTitles(home, R.id.ugcL, 2));

			home.findViewById(R.id.filter).performClick();
			assertEquals(View.VISIBLE, home.findViewById(R.id.ugcfilter).getVisibility());
			clickText(home, "单片");
			host.run(1000);
			assertTrue(asked(host, "search?keyword=" + enc("香港") + "&page=1&order=pv&filter=" + enc("vtype:2")));
			assertTrue(host.texts().contains("共找到2个结果"));
			assertEquals(List.of("欢乐一家", "城市旋律"), slotTitles(home, R.id.ugcL, 7));
		} finally {
			host.close();
		}
	}

	/** Each search is recorded once, newest first; a tap searches again; delete one; clear all. */
	@Test
	public void historyListTapDeleteOneClearAll() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			clearHistory(host, home);
			// 长河 is searched twice but recorded once; the newest search comes first, so the list
			// reads 长河 then 迷雾.
			for (String word : new String[] { "长河", "迷雾", "长河" }) {
				search(host, home, word);
				back(host, home);
			}
			assertEquals(List.of("长河", "迷雾"), history(home));

			AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.list_search_history);
			list.performItemClick(list.getChildAt(1), 1, 1);
			host.run(1500);
			// Row 1 is 迷雾; tapping it makes the second request for that keyword.
			assertEquals(2, count(host, "search?keyword=" + enc("迷雾") + "&"));
			assertTrue(host.texts().contains("迷雾小镇"));
			back(host, home);

			list = (AdapterView<?>) home.findViewById(R.id.list_search_history);
			// This button in row 0 deletes 长河 alone, leaving 迷雾.
			list.getChildAt(0).findViewById(R.id.imageView1).performClick();
			host.run(300);
			assertEquals(List.of("迷雾"), history(home));

			search(host, home, "夏日");
			back(host, home);
			// After clear all, the empty view shows, and the next search starts a one-entry
			// history.
			clearHistory(host, home);
			assertEquals(View.VISIBLE, home.findViewById(R.id.list_search_no_history).getVisibility());
			search(host, home, "声音");
			back(host, home);
			assertEquals(List.of("声音"), history(home));
		} finally {
			host.close();
		}
	}

	/** History rules: deleting the last row leaves the empty view, and the history stays empty. */
	@Test
	public void deletingTheLastHistoryRowShowsTheEmptyView() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			clearHistory(host, home);
			search(host, home, "猫咪");
			back(host, home);
			AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.list_search_history);
			list.getChildAt(0).findViewById(R.id.imageView1).performClick();
			host.run(300);
			assertEquals(View.VISIBLE, home.findViewById(R.id.list_search_no_history).getVisibility());
			// The emptied list itself is GONE, not just left without rows.
			assertEquals(View.GONE, list.getVisibility());
			back(host, home);
			assertEquals(List.of(), history(home));
		} finally {
			host.close();
		}
	}

	/**
	 * A keyword nothing matches shows the no-result view; filters that leave no clip keep the shows and the clip header
	 * (count 0) with one no-clip row.
	 */
	@Test
	public void emptyResults() throws Exception {
		AppHost host = new AppHost();
		try {
			HomeActivity home = openSearch(host);
			search(host, home, "无此节目");
			assertEquals(View.VISIBLE, home.findViewById(R.id.search_no_result).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.list_search_result).getVisibility());

			back(host, home);
			search(host, home, "香港");
			home.findViewById(R.id.filter).performClick();
			clickText(home, "单片");
			host.run(1000);
			clickText(home, "电视剧");
			host.run(1000);
			// Two filters join with "|" and order is empty because no sort was chosen; the encoded
			// value is "vtype:2|cateids:30".
			assertTrue(asked(host, "search?keyword=" + enc("香港") + "&page=1&order=&filter=" + enc("vtype:2|cateids:30")));
			List<String> texts = host.texts();
			assertTrue(texts.containsAll(List.of("长河故事", "共找到0个结果", "没有符合条件的视频")));
			// No clip slot is shown; only the no-clip row is left.
			assertEquals(List.of(), slotTitles(home, R.id.ugcL, 7));
		} finally {
			host.close();
		}
	}

	static HomeActivity openSearch(AppHost host) throws Exception {
		host.launch();
		// Waits up to 20000 ms for the home screen; the search tab is then opened.
		HomeActivity home = host.runUntil(HomeActivity.class, 20000);
		home.findViewById(R.id.search).performClick();
		host.run(1000);
		return home;
	}

	static EditText edit(HomeActivity home) {
		return (EditText) home.findViewById(R.id.edit_search);
	}

	/** Types the word and presses the search button. */
	static void search(AppHost host, HomeActivity home, String word) throws Exception {
		edit(home).setText(word);
		// The short run before the button press lets the typed text settle, such as any suggestion
		// request it starts.
		host.run(300);
		home.findViewById(R.id.searchIc).performClick();
		host.run(1500);
	}

	/** The title bar's back button: back to hot words and history. */
	static void back(AppHost host, HomeActivity home) throws Exception {
		home.findViewById(R.id.title_left_img).performClick();
		host.run(500);
	}

	/** Clear all, confirmed in its dialog. */
	static void clearHistory(AppHost host, HomeActivity home) throws Exception {
		home.findViewById(R.id.searchHisClearAll).performClick();
		// Clear all acts only after the newest alert dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
	}

	static List<String> history(HomeActivity home) {
		List<String> out = new ArrayList<String>();
		AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.list_search_history);
		// Rows are read by child index up to getCount, so every history row must be laid out on
		// screen.
		for (int i = 0; i < list.getCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
		}
		return out;
	}

	/** The titles of the visible result slots (show or clip rows, whose first slot has the given id), in order. */
	static List<String> slotTitles(HomeActivity home, int firstSlot, int max) {
		List<String> out = new ArrayList<String>();
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.list_search_result);
		// Result rows without the given first slot, such as headers or rows of the other group,
		// are skipped.
		for (int i = 0; i < list.getChildCount() && out.size() < max; i++) {
			View first = list.getChildAt(i).findViewById(firstSlot);
			if (first == null) {
				continue;
			}
			// The slots are the first slot's siblings in its parent row.
			LinearLayout row = (LinearLayout) first.getParent();
			for (int j = 0; j < row.getChildCount() && out.size() < max; j++) {
				View slot = row.getChildAt(j);
				// Only visible LinearLayout slots count, so a row of 7 with 5 items gives 5
				// titles; a slot's title is its child at index 1.
				if (slot instanceof LinearLayout && slot.getVisibility() == View.VISIBLE) {
					out.add(((TextView) ((LinearLayout) slot).getChildAt(1)).getText().toString());
				}
			}
		}
		return out;
	}

	/** Clicks the visible view of the result list that shows the text (a tab, sort button or filter item). */
	static void clickText(HomeActivity home, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any text that contains the search text, ignoring case, so
		// "电视剧" also finds "电视剧(2)".
		home.findViewById(R.id.list_search_result).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			View target = v;
			// The loop climbs to the nearest ancestor with a click listener, stopping at the top
			// of the view tree.
			while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			// Only a shown view whose text is exactly equal is clicked; a partial match is passed
			// over.
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				target.performClick();
				return;
			}
		}
		// If no shown view has exactly that text, the test fails here.
		throw new AssertionError("no view shows " + text);
	}

	static void assertDetail(AppHost host, String id, Youku.Type type) {
		// The last started intent is the one for the detail screen just opened.
		Intent i = host.started.get(host.started.size() - 1);
		assertEquals(id, i.getStringExtra("video_id"));
		assertEquals(type, i.getSerializableExtra("type"));
	}

	static String enc(String s) throws Exception {
		// URLEncoder turns a space into "+", so "长河故事 第1集" is matched with a "+" in place of its
		// space.
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	static int count(AppHost host, String pathAndQuery) {
		int n = 0;
		// The count runs over a copy of the recorded requests, not over the live list.
		for (String r : new ArrayList<String>(host.server.requests)) {
			// This is a prefix match, so "search?keyword=X&" counts requests for every page and
			// sort of X.
			if (r.startsWith("GET /" + pathAndQuery)) {
				n++;
			}
		}
		return n;
	}

	static boolean asked(AppHost host, String pathAndQuery) {
		return count(host, pathAndQuery) > 0;
	}
}
