package player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PlayScratchTest {
	static MediaPlayerDelegate d(AppHost h) throws Exception {
		java.lang.reflect.Field f = NewDetailActivity.class.getDeclaredField("mediaPlayerDelegate");
		f.setAccessible(true);
		return (MediaPlayerDelegate) f.get(h.current);
	}
	static void st(String w, AppHost h) throws Exception {
		MediaPlayerDelegate d = d(h);
		System.out.println("== " + w + " playing=" + d.isPlaying() + " pos=" + d.getCurrentPosition() + " full=" + d.isFullScreen + " cur="
				+ h.current + " time=" + ((TextView) h.current.findViewById(R.id.current_time)).getText());
	}
	@Test
	public void play() throws Exception {
		AppHost host = new AppHost();
		try {
			for (String q : new String[] { "3gphd", "flvhd", "mp4", "hd2" })
				for (int n = 1; n <= 3; n++)
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.url("seg/v0101/" + q + "/" + n)),
							new ShadowMediaPlayer.MediaInfo(n < 3 ? 300000 : 37000, 100));
			Intent i = new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0101").putExtra("type", Youku.Type.VIDEOID)
					.putExtra("title", "t");
			host.start(i);
			host.run(3000);
			st("start", host);
			host.current.findViewById(R.id.play_pause_btn).performClick();
			host.run(1000);
			st("pause", host);
			host.current.findViewById(R.id.play_pause_btn).performClick();
			host.run(1000);
			st("play", host);
			SeekBar bar = (SeekBar) host.current.findViewById(R.id.sb_detail_play_progress);
			System.out.println("bar max " + bar.getMax() + " " + bar.getProgress());
			bar.setProgress(400000);
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			host.run(1000);
			st("seek", host);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(1000);
			st("full", host);
			System.out.println("TEXTS " + host.texts());
			AudioManager am = (AudioManager) host.app.getSystemService(android.content.Context.AUDIO_SERVICE);
			int v = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			System.out.println("vol " + v + " -> " + am.getStreamVolume(AudioManager.STREAM_MUSIC));
			host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			host.run(1000);
			st("back1", host);
			host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			host.run(1000);
			System.out.println("after back2 " + host.current);
			System.out.println("VV " + host.server.data.get("stat_vv"));
			System.out.println("REQ " + host.server.requests);
		} finally {
			host.close();
		}
	}
}
