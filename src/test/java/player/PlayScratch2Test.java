package player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

import java.net.URL;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PlayScratch2Test {
	static void media(AppHost h, String vid) throws Exception {
		String s = new String(new URL(h.server.url("play?vid=" + vid)).openStream().readAllBytes(), "UTF-8");
		JSONObject results = JSON.parseObject(s).getJSONObject("results");
		for (String k : results.keySet())
			for (Object o : results.getJSONObject(k).getJSONArray("segs")) {
				JSONObject seg = (JSONObject) o;
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(seg.getString("url")), new ShadowMediaPlayer.MediaInfo(seg.getIntValue("seconds") * 1000, 100));
			}
	}
	static MediaPlayerDelegate d(AppHost h) throws Exception {
		java.lang.reflect.Field f = NewDetailActivity.class.getDeclaredField("mediaPlayerDelegate");
		f.setAccessible(true);
		return (MediaPlayerDelegate) f.get(h.current);
	}
	static void st(String w, AppHost h) throws Exception {
		MediaPlayerDelegate d = d(h);
		System.out.println("== " + w + " playing=" + d.isPlaying() + " pos=" + d.getCurrentPosition() + " full=" + d.isFullScreen + " src="
				+ String.valueOf(d.mediaPlayer.getDataSource()).replaceAll("\n", " | ").replaceAll("http://127.0.0.1:\\d+/", ""));
	}
	static View shown(AppHost h, int id) {
		java.util.ArrayList<View> out = new java.util.ArrayList<View>();
		h.current.getWindow().getDecorView().findViewsWithText(out, "", 0);
		return find(h.current.getWindow().getDecorView(), id);
	}
	static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) { View r = find(g.getChildAt(i), id); if (r != null) return r; }
		}
		return null;
	}
	static void seekEnd(AppHost h, int id) throws Exception {
		SeekBar bar = (SeekBar) h.current.findViewById(id);
		bar.setProgress(bar.getMax() - 1500);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}
	@Test
	public void local() throws Exception {
		AppHost host = new AppHost();
		try {
			java.io.File root = host.storage(8L << 30, 4L << 30);
			media(host, "v0101");
			host.start(new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0101").putExtra("type", Youku.Type.VIDEOID));
			host.run(3000);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(1000);
			View dl = shown(host, R.id.download_btn);
			System.out.println("dl " + dl);
			host.current.findViewById(R.id.download_btn).performClick();
			host.run(8000);
			java.nio.file.Files.walk(root.toPath()).forEach(pp -> System.out.println(" F " + pp + " " + pp.toFile().length()));
			System.out.println("REQ " + host.server.requests);
		} finally {
			host.close();
		}
	}
	@Test
	public void fails() throws Exception {
		AppHost host = new AppHost();
		try {
			// v0102: not registered -> error
			host.start(new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0102").putExtra("type", Youku.Type.VIDEOID));
			host.run(3000);
			st("noreg", host);
			System.out.println("TEXTS " + host.texts());
			media(host, "v0102");
			View retry = shown(host, R.id.go_retry);
			System.out.println("retry " + retry);
			if (retry != null) retry.performClick();
			host.run(2000);
			st("retried", host);
			// mobile
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.app);
			sp.edit().putBoolean("allowONline3G", false).commit();
			host.network(android.net.ConnectivityManager.TYPE_MOBILE);
			host.run(1000);
			st("mobile", host);
			System.out.println("TEXTS " + host.texts());
			host.network(android.net.ConnectivityManager.TYPE_WIFI);
			host.run(1000);
			st("wifi", host);
			// no right
			host.start(new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0801").putExtra("type", Youku.Type.VIDEOID));
			host.run(3000);
			System.out.println("TEXTS " + host.texts());
			View r2 = shown(host, R.id.go_retry);
			System.out.println("retry2 " + r2);
			if (r2 != null) r2.performClick();
			System.out.println("browser " + shadowOf(host.app).peekNextStartedActivity() + " finishing " + host.current.isFinishing());
			System.out.println("REQ " + host.server.requests);
		} finally {
			host.close();
		}
	}
	@Test
	public void ends() throws Exception {
		AppHost host = new AppHost();
		try {
			for (String v : new String[] { "v0101", "v0102", "v0103", "v0104" }) media(host, v);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.app);
			sp.edit().putInt("play_mode", 2).commit();
			host.start(new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0101").putExtra("type", Youku.Type.VIDEOID));
			host.run(3000);
			st("start", host);
			seekEnd(host, R.id.sb_detail_play_progress);
			host.run(3000);
			st("end", host);
			View next = host.current.findViewById(R.id.ll_next_play);
			System.out.println("endpage " + (next != null && next.isShown()) + " " + host.texts());
			shown(host, R.id.ll_replay).performClick();
			st("replay0", host);
			for (int k = 0; k < 10; k++) { host.run(200); st("r" + k, host); }
			st("replay", host);
			seekEnd(host, R.id.sb_detail_play_progress);
			host.run(3000);
			shown(host, R.id.ll_next_play).performClick();
			host.run(2000);
			st("next", host);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(1000);
			host.current.findViewById(R.id.play_controller_play_next).performClick();
			host.run(2000);
			st("fullnext", host);
			android.view.ViewGroup bar = (android.view.ViewGroup) host.current.findViewById(R.id.player_controller_progress);
			System.out.println("bar children " + bar.getChildCount());
			for (int i = 0; i < bar.getChildCount(); i++) {
				Object tag = bar.getChildAt(i).getTag();
				if (tag instanceof com.eltevel.player.goplay.Point && "hot".equals(((com.eltevel.player.goplay.Point) tag).type)) {
					bar.getChildAt(i).performClick();
					android.widget.PopupWindow pw = shadowOf(host.app).getLatestPopupWindow();
					System.out.println("popup " + pw + " " + (pw == null ? "" : pw.isShowing()));
					pw.getContentView().findViewById(R.id.point_container).performClick();
					host.run(1500);
					st("hot", host);
				}
			}
			View ep = host.current.findViewById(R.id.play_controller_episode);
			System.out.println("episode btn " + ep + " shown " + ep.isShown());
			System.out.println("REQ " + host.server.requests);
		} finally {
			host.close();
		}
	}
	@Test
	public void settings() throws Exception {
		AppHost host = new AppHost();
		try {
			media(host, "v0501");
			media(host, "v0501.yueyu");
			host.start(new Intent(host.app, NewDetailActivity.class).putExtra("video_id", "v0501").putExtra("type", Youku.Type.VIDEOID));
			host.run(3000);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(1000);
			st("full", host);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.app);
			View setting = host.current.findViewById(R.id.play_controller_setting);
			System.out.println("setting vis " + setting.isShown());
			setting.performClick();
			host.run(500);
			System.out.println("TEXTS " + host.texts());
			host.current.findViewById(R.id.rdo_50).performClick();
			host.run(500);
			View sv = host.current.findViewById(R.id.surface_view);
			System.out.println("size pref " + sp.getAll() + " surface " + sv.getWidth() + "x" + sv.getHeight() + " lp " + sv.getLayoutParams().width);
			host.current.findViewById(R.id.button_play).performClick();
			host.run(300);
			host.current.findViewById(R.id.rdo_noHookup).performClick();
			host.current.findViewById(R.id.cb_skip).performClick();
			host.current.findViewById(R.id.orientation_lock).performClick();
			host.run(300);
			System.out.println("prefs " + sp.getAll() + " orient " + host.current.getRequestedOrientation());
			host.current.findViewById(R.id.default_standard).performClick();
			host.run(2000);
			st("sd", host);
			System.out.println("quality pref " + sp.getAll());
			host.current.findViewById(R.id.button_language).performClick();
			host.run(300);
			RadioGroup g = (RadioGroup) host.current.findViewById(R.id.radiogroup_language);
			System.out.println("langs " + g.getChildCount());
			for (int i = 0; i < g.getChildCount(); i++) System.out.println(" lang " + ((TextView) g.getChildAt(i)).getText());
			if (g.getChildCount() > 1) g.getChildAt(1).performClick();
			host.run(3000);
			st("lang", host);
			System.out.println("prefs " + sp.getAll());
			SeekBar b = (SeekBar) host.current.findViewById(R.id.seekBar_brightness);
			System.out.println("brightness bar " + b.isShown());
			System.out.println("REQ " + host.server.requests);
		} finally {
			host.close();
		}
	}
}
