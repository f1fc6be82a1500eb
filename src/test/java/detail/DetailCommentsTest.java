/*
 * Two tests on the comment tab of v0101. The first pages the list, then tries to post while logged
 * out. That opens MytudouActivity, where Detail.login logs in without posting. The test then
 * checks the empty-text toast, posts, and replies from a row, comparing the server's stored
 * comments with the list rows. The second test cuts the network before the tab loads and restores
 * it before tapping retry. The content helper scrolls to the top before it reads a row, so rows
 * are addressed by list position.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** The comment list and its paging; posting asks for login first, then lists the new comment first; replying from a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DetailCommentsTest {

	@Test
	public void pagesPostsAfterLoginAndReplies() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			Detail.tab(host, "评论");
			ListView list = Detail.page(host, R.id.list_comment);
			// the lists' shared paging pause is 2 s of real time
			Thread.sleep(2100);
			// Selecting the last position scrolls to the end, which asks for page 2 now that the
			// pause is over.
			list.setSelection(list.getCount() - 1);
			host.run(1500);
			assertTrue(host.server.requests.contains("GET /comments?vid=v0101&page=2"));
			// Position 0 is the header, so two pages give 12 comment rows. Position 1 is the one
			// numbered 12.
			assertEquals(1 + 12, list.getCount());
			assertEquals("剧情很好看（12）", content(host, list, 1));

			EditText edit = (EditText) list.findViewById(R.id.edit_comment);
			edit.setText("新评论");
			list.findViewById(R.id.btn_comment).performClick();
			// While logged out, the post button opens MytudouActivity instead of posting. After
			// Detail.login, the server must still have no comments/add request.
			host.runUntil(MytudouActivity.class, 2000);
			Detail.login(host);
			assertFalse(host.server.requests.toString().contains("comments/add"));

			// Text equal to the hint counts as empty, so the post is refused with the Text_null
			// toast.
			edit.setText(host.current.getString(R.string.new_detail_comment_Text_hint));
			list.findViewById(R.id.btn_comment).performClick();
			host.run(100);
			assertEquals(host.current.getString(R.string.new_detail_comment_Text_null), ShadowToast.getTextOfLatestToast());
			// posted at the list's end once paging may go on: the reload is page 1, the new comment first, then page 2
			list.setSelection(list.getCount() - 1);
			host.run(500);
			Thread.sleep(2100);
			edit.setText("新评论");
			list.findViewById(R.id.btn_comment).performClick();
			// Polls for up to 50 steps of 100 ms until the new comment makes 13 rows.
			for (int t = 0; t < 50 && list.getCount() != 1 + 13; t++) {
				host.run(100);
			}
			// Index 0 of the server's array for v0101 holds the comment just stored.
			JSONObject stored = host.server.data.getJSONObject("comments").getJSONArray("v0101").getJSONObject(0);
			assertEquals("新评论", stored.getString("content"));
			assertEquals("1001", stored.getString("uid"));
			assertEquals(1 + 13, list.getCount());
			assertEquals("新评论", content(host, list, 1));

			// After the post, row 1 is the new comment and row 2 is the one numbered 12, so the
			// reply goes to v0101-12.
			list.performItemClick(list.getChildAt(2), 2, 2);
			host.run(300);
			// The reply form is a PopupWindow, and the application's shadow keeps the latest one
			// shown.
			PopupWindow dialog = shadowOf(host.app).getLatestPopupWindow();
			assertTrue(dialog.isShowing());
			((EditText) dialog.getContentView().findViewById(R.id.edit_comment)).setText("同意");
			dialog.getContentView().findViewById(R.id.btn_comment).performClick();
			host.run(2000);
			stored = host.server.data.getJSONObject("comments").getJSONArray("v0101").getJSONObject(0);
			assertEquals("同意", stored.getString("content"));
			assertEquals("v0101-12", stored.getString("reply_to"));
			// The reply is listed first as well, at row 1.
			assertEquals("同意", content(host, list, 1));
		} finally {
			host.close();
		}
	}

	@Test
	public void failedLoadOffersRetry() throws Exception {
		AppHost host = new AppHost();
		try {
			Detail.open(host, 0, 0);
			// Type -1 leaves no active network, so the tab's first comment load fails.
			host.network(-1);
			Detail.tab(host, "评论");
			View retry = Detail.page(host, R.id.clicktext);
			assertTrue(retry.isShown());
			host.network(ConnectivityManager.TYPE_WIFI);
			retry.performClick();
			host.run(1500);
			assertFalse(retry.isShown());
			// The list is looked up again from the fragment now shown.
			assertEquals("剧情很好看（12）", content(host, Detail.<ListView>page(host, R.id.list_comment), 1));
		} finally {
			host.close();
		}
	}

	/** The text of the comment row at position (the header is 0). */
	private static String content(AppHost host, ListView list, int position) throws Exception {
		// Scrolling to the top makes the first visible position 0. The child index then equals the
		// position, so position 1 is child 1.
		list.setSelection(0);
		host.run(100);
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.comment_content)).getText().toString();
	}
}
