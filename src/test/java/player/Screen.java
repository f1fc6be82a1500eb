package player;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppHost;

/** Steps the player tests share: the device's media, the detail screen opened as the app opens it, the views on it. */
final class Screen {
	private Screen() {
	}

	/**
	 * The device's side: every segment of every stream the server offers for vid plays, as long as the reply says,
	 * and its pictures are 1280x720.
	 */
	static void media(AppHost host, String vid) throws Exception {
		try (InputStream in = new URL(host.server.url("play?vid=" + vid)).openStream()) {
			JSONObject results = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("results");
			for (String stream : results.keySet()) {
				for (Object o : results.getJSONObject(stream).getJSONArray("segs")) {
					JSONObject seg = (JSONObject) o;
					file(seg.getString("url"), seg.getIntValue("seconds"));
				}
			}
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
	}

	/** The device plays the media at path (a URL or a file) for the given seconds. */
	static void file(String path, int seconds) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 100));
	}

	/** Launches the app, unless its home screen is up already. */
	static void home(AppHost host) throws Exception {
		if (!(host.current instanceof HomeActivity)) {
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
		}
	}

	/** From the home screen opens a video's detail screen as the app's lists do. */
	static NewDetailActivity open(AppHost host, String vid) throws Exception {
		home(host);
		Youku.goDetailById(host.current, vid, Youku.Type.VIDEOID, null);
		NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
		host.run(2500);
		return detail;
	}

	static MediaPlayerDelegate player(AppHost host) {
		return ((NewDetailActivity) host.current).getMediaPlayerDelegate();
	}

	/** The source the player has open, with the server's address left out. */
	static String source(AppHost host) {
		return String.valueOf(player(host).mediaPlayer.getDataSource()).replace(host.server.base(), "");
	}

	/** Goes full screen and opens the settings panel there (on its picture tab). */
	static void settings(AppHost host) throws Exception {
		host.current.findViewById(R.id.ib_detail_play_full).performClick();
		host.run(300);
		shown(host, R.id.player_controller).performClick();
		shown(host, R.id.play_controller_setting).performClick();
	}

	/** The view with that id that is on screen now (the small and the full-screen overlays share ids). */
	static View shown(AppHost host, int id) {
		View v = find(host.current.getWindow().getDecorView(), id);
		assertNotNull("no view " + id + " on screen", v);
		return v;
	}

	private static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a seek bar to ms and lets go. */
	static void drag(SeekBar bar, int ms) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(ms);
		l.onProgressChanged(bar, ms, true);
		l.onStopTrackingTouch(bar);
	}
}
