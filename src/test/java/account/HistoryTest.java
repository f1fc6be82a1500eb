/*
 * Drives the history screen end to end against the host's server and player. serverHistory seeds
 * 42 server entries and their posters, logs in, pages the grid, opens an entry, deletes a
 * selection and then clears everything. playedVideoEntersBothHistories plays a registered video
 * for a while, checks the position the server stores, logs out and expects the screen to list the
 * local history with no server history request. openHistory, confirm, cachePosters and media are
 * the shared steps. cachePosters must run before the screen loads, and media before playback
 * starts.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import host.AppHost;

/**
 * Native graphics mode gives the poster images and drawables real pixels, which the checked-icon
 * comparison below relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	/**
	 * Position 2 of my centre's grid is the history item.
	 */
	private static GridView openHistory(AppHost host) throws Exception {
		((GridView) host.current.findViewById(R.id.grid_mytudou)).performItemClick(null, 2, 2);
		// The returned grid belongs to the history screen that has just come to the front.
		return (GridView) host.runUntil(PlayHistoryActivity.class, 5000).findViewById(R.id.play_history_grid);
	}

	/**
	 * The view must open a confirmation dialog, because the latest alert dialog is accepted
	 * without a check of which one it is.
	 */
	private static void confirm(AppHost host, int id) throws Exception {
		host.current.findViewById(id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	/** Logged in: the server's history page by page; an entry opens its video; delete the selected; clear all. */
	@Test
	public void serverHistory() throws Exception {
		AppHost host = new AppHost();
		try {
			// The first page brings 40 of these 42 entries, and scrolling to the end fetches the
			// last 2.
			final JSONArray stored = Centre.grow(host, "history", 42);
			cachePosters(host, stored);
			Centre.openLoggedIn(host);
			final GridView grid = openHistory(host);
			Centre.until(host, () -> grid.getCount() == 40);
			Centre.scrollToEnd(host, grid);
			Centre.until(host, () -> grid.getCount() == 42);

			// Child indices count visible rows, so the grid goes back to the top, where child 0 is
			// position 0.
			grid.setSelection(0);
			host.run(200);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			Intent detail = shadowOf(host.app).getNextStartedActivity();
			assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The server's first entry is v0102.
			assertEquals("v0102", detail.getStringExtra("video_id"));

			// In edit mode a tap selects a row instead of opening it, so positions 0 and 1 are
			// both selected here.
			host.current.findViewById(R.id.tv_edit).performClick();
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			// scrolled off screen and back, a selected row still shows checked
			grid.setSelection(41);
			host.run(200);
			grid.setSelection(0);
			host.run(200);
			// Two drawables loaded from the same resource share a constant state, so matching it
			// shows that the icon is the checked one.
			assertEquals(host.app.getDrawable(R.drawable.play_history_item_checked).getConstantState(),
					((ImageView) grid.getChildAt(1).findViewById(R.id.item_delete_icon)).getDrawable().getConstantState());
			confirm(host, R.id.layout_delete);
			Centre.until(host, () -> stored.size() == 40 && grid.getCount() == 40);
			// Both ids go in one request, joined by a URL-encoded comma.
			assertTrue(host.server.requests.toString().contains("op=del&ids=v0102%2Cv0501"));

			confirm(host, R.id.tv_delete_all);
			Centre.until(host, () -> stored.isEmpty() && grid.getCount() == 0);
			// With no entries left, the empty-state view takes the grid's place.
			assertEquals(View.VISIBLE, host.current.findViewById(R.id.play_history_none).getVisibility());
		} finally {
			host.close();
		}
	}

	/**
	 * The position a video is left at reaches the server's history while logged in (HistoryUploadThread) and the
	 * local history, which the history screen lists once logged out.
	 */
	@Test
	public void playedVideoEntersBothHistories() throws Exception {
		AppHost host = new AppHost();
		try {
			// The segments are registered before login, so playback can prepare them as soon as
			// the detail screen starts.
			media(host, "v0102");
			final JSONArray stored = host.server.userByName(Centre.EMAIL).getJSONArray("history");
			Centre.openLoggedIn(host);
			GridView grid = openHistory(host);
			// The user's seeded history holds 2 entries.
			Centre.until(host, () -> grid.getCount() == 2);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
			// 3000 ms of playback, so the position read next is about 3 seconds.
			host.run(3000);
			// The player reports milliseconds and the history stores seconds, so 3000 ms gives 3.
			int position = detail.getMediaPlayerDelegate().getCurrentPosition() / 1000;
			detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The entry's time field passing the threshold shows the upload has replaced it.
			Centre.until(host, () -> stored.getJSONObject(0).getLongValue("time") > 1700000000L);
			assertEquals("v0102", stored.getJSONObject(0).getString("vid"));
			// Compared as doubles with a delta of 5, so the stored position may differ by up to 5
			// seconds.
			assertEquals(position, stored.getJSONObject(0).getIntValue("lvt"), 5);

			host.runUntil(PlayHistoryActivity.class, 5000).finish();
			// The right-hand view logs the user out after the dialog is confirmed.
			host.runUntil(MytudouActivity.class, 5000).findViewById(R.id.right_layout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(200);
			// Requests are counted here so that only those made after logout are searched.
			int asked = host.server.requests.size();
			openHistory(host);
			host.run(200);
			assertTrue(host.texts().contains("长河故事 第2集"));
			assertFalse(host.server.requests.subList(asked, host.server.requests.size()).toString().contains("/user/history"));
		} finally {
			host.close();
		}
	}

	/** The posters of the entries are in the app's disk cache (cache/images, named by the MD5 of the URL), as from an earlier run. */
	private static void cachePosters(AppHost host, JSONArray entries) throws Exception {
		// The app's cache directory may not contain images yet, so it is created first.
		File dir = new File(host.app.getCacheDir(), "images");
		dir.mkdirs();
		for (Object o : entries) {
			String url = host.server.imageUrl("video_" + ((JSONObject) o).getString("vid"));
			try (InputStream in = new URL(url).openStream()) {
				// BigInteger(1, md5) reads the digest as a positive number, and %032x pads it to
				// 32 hex digits, so a digest whose first byte is 0x0a gives a name starting with
				// "0a" and not "a".
				byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
				Files.write(new File(dir, String.format("%032x", new BigInteger(1, md5))).toPath(), in.readAllBytes());
			}
		}
	}

	/** The device's side: each segment the server offers for vid plays for as long as the reply says. */
	private static void media(AppHost host, String vid) throws Exception {
		// The reply's results object maps each stream name to an object with a segs array.
		try (InputStream in = new URL(host.server.url("play?vid=" + vid)).openStream()) {
			JSONObject streams = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("results");
			for (String stream : streams.keySet()) {
				for (Object o : streams.getJSONObject(stream).getJSONArray("segs")) {
					JSONObject seg = (JSONObject) o;
					// Each segment URL becomes a media source lasting its seconds times 1000 ms,
					// ready after 100 ms.
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(seg.getString("url")),
							new ShadowMediaPlayer.MediaInfo(seg.getIntValue("seconds") * 1000, 100));
				}
			}
		}
	}
}
