/*
 * One test drives the player through the Screen and PlayTest helpers. It gives media to four
 * episode ids, opens v0101, sets the full-screen play mode to stop at the end, and seeks near the
 * end to reach the end page. Replay and next are checked through the player state and the segment
 * path in its source. The full-screen next button then moves to v0103, the episode picker to
 * v0105, and a hot-point marker on the progress bar seeks to 300 s.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.eltevel.player.goplay.Point;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/** The end page (replay, next), the full-screen next, the episode picker and hot-point markers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class EpisodesTest {

	@Test
	public void endPageNextPickerAndHotPoints() throws Exception {
		AppHost host = new AppHost();
		try {
			// Only the episodes the test plays get media: the first three, then the fifth through
			// the picker.
			for (String vid : new String[] { "v0101", "v0102", "v0103", "v0105" }) {
				Screen.media(host, vid);
			}
			Screen.open(host, "v0101");
			MediaPlayerDelegate player = Screen.player(host);
			// play mode "stop at the end", chosen in full screen
			Screen.settings(host);
			Screen.shown(host, R.id.button_play).performClick();
			Screen.shown(host, R.id.rdo_noHookup).performClick();
			PlayTest.key(host, KeyEvent.KEYCODE_BACK);

			// played into the ending (the last 60 s, skipped): the end page offers replay and the next episode
			Screen.drag((SeekBar) host.current.findViewById(R.id.sb_detail_play_progress), 575000);
			host.run(1500);
			// The end page appears with the player stopped and the next-episode button shown.
			assertTrue(!player.isPlaying() && Screen.shown(host, R.id.ll_next_play) != null);
			Screen.shown(host, R.id.ll_replay).performClick();
			host.run(1500);
			// A position under 100000 ms shows that replay restarted near the beginning, not at
			// 575 s.
			assertTrue(player.isPlaying() && player.getCurrentPosition() < 100000);
			assertTrue(Screen.source(host).contains("seg/v0101/"));

			Screen.drag((SeekBar) host.current.findViewById(R.id.sb_detail_play_progress), 575000);
			host.run(1500);
			Screen.shown(host, R.id.ll_next_play).performClick();
			host.run(2000);
			// Next on the end page switches the source to v0102's segments.
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0102/"));

			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(500);
			host.current.findViewById(R.id.play_controller_play_next).performClick();
			host.run(2000);
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0103/"));

			// the episode picker: the 5th episode
			Screen.shown(host, R.id.player_controller).performClick();
			Screen.shown(host, R.id.play_controller_episode).performClick();
			// Child 0 of the picker's pager is a grid of six episodes, and position 4 is the
			// fifth, v0105.
			GridView episodes = (GridView) ((ViewGroup) Screen.shown(host, R.id.pager)).getChildAt(0);
			assertEquals(6, episodes.getCount());
			episodes.performItemClick(episodes.getChildAt(4), 4, 4);
			host.run(2000);
			assertTrue(player.isPlaying() && Screen.source(host).contains("seg/v0105/"));

			// the hot point at 300 s: its marker on the bar opens a popup that seeks there
			ViewGroup bar = (ViewGroup) host.current.findViewById(R.id.player_controller_progress);
			View marker = null;
			for (int i = 0; i < bar.getChildCount(); i++) {
				Object tag = bar.getChildAt(i).getTag();
				// The marker is the progress-bar child tagged with a Point of type hot.
				if (tag instanceof Point && "hot".equals(((Point) tag).type)) {
					marker = bar.getChildAt(i);
				}
			}
			marker.performClick();
			// The marker's popup is the latest PopupWindow, and tapping its point_container seeks.
			shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.point_container).performClick();
			host.run(1000);
			// The position is rounded down to 5 s steps: 302400 / 5000 = 60, and 60 × 5 = 300.
			// Anything from 300000 to 304999 ms passes.
			assertEquals(300, player.getCurrentPosition() / 5000 * 5);
		} finally {
			host.close();
		}
	}
}
