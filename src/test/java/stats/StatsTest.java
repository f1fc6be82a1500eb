package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The statistics jobs as the running app drives them: the event tracker, the usage tracker, the offline VV resend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class StatsTest {

	/**
	 * Play events and the start go at once; custom events (full-screen player), the exit and net requests are
	 * stored, and go up zipped on the first timer tick of the next start.
	 */
	@Test
	public void eventsAreSentStoredAndUploadedZipped() throws Exception {
		AppHost host = new AppHost();
		try {
			play(host);
			host.current.findViewById(R.id.ib_detail_play_full).performClick();
			host.run(500);
			host.current.findViewById(R.id.play_logo).performClick();
			host.run(300);
			host.current.findViewById(R.id.play_logo).performClick();
			host.run(300);
			host.current.findViewById(R.id.small).performClick();
			host.run(300);
			back(host);
			host.runUntil(HomeActivity.class, 3000);
			exit(host);
			assertEquals("[A1001, A2002, A2004, A2005]", types(host.server.data.getJSONArray("stat_events")).toString());
			assertEquals("[A1007 null null, A3001 暂停点击 播放页, A3001 播放点击 播放页, A3001 切至小屏 播放页, A1002 null null]", stored().toString());
			assertTrue("the splash's home request", BaseTracker.sqLiteManager.getAllStat().get(0).apiurl.startsWith(host.server.url("home")));

			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			await(8000, () -> stored().isEmpty());
			JSONArray uploads = host.server.data.getJSONArray("stat_uploads");
			assertEquals(1, uploads.size());
			assertEquals(Device.pid + "_" + Device.gdid + ".zip", uploads.getJSONObject(0).getString("file"));
			JSONArray actions = uploads.getJSONObject(0).getJSONObject("body").getJSONArray("actions");
			assertEquals("[A1007, A3001, A3001, A3001, A1002, A1007]", types(actions).toString());
			assertTrue(actions.getJSONObject(5).getString("apiurl").startsWith(host.server.url("home")));
			assertEquals("[A1001, A2002, A2004, A2005, A1001]", types(host.server.data.getJSONArray("stat_events")).toString());
		} finally {
			host.close();
		}
	}

	/** The usage tracker's figures from launch, the foreground checks, a session restart and the exit. */
	@Test
	public void usageFiguresFollowLaunchRestartAndExit() throws Exception {
		AppHost host = new AppHost();
		try {
			// The usage tracker's settings: a check every 200 ms, a second of foreground time added every 1000 ms, a new
			// session after any time away.
			host.app.getSharedPreferences("TGConfigStoreFile", 0).edit().putLong("timerPeriod", 200)
					.putLong("sampleInterval", 1000).putInt("sessionInterval", 0).commit();
			awaitEarlierSessionTick();
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			SharedPreferences figures = host.app.getSharedPreferences("TGInfoStoreFile", 0);
			long started = Long.parseLong(figures.getString("last-RunningTime|start", ""));
			await(20000, () -> figures.contains("last-RunningTime"));
			assertEquals("the first check (10 s after launch) counts the app in the foreground", "1", figures.getString("app-fore-count", ""));
			assertTrue(Long.parseLong(figures.getString("last-RunningTime", "")) >= 1);

			foreground(host, false);
			Thread.sleep(500);
			foreground(host, true);
			await(3000, () -> !figures.getString("last-RunningTime|start", "").equals(String.valueOf(started)));
			assertTrue("back from the background: a new session", Long.parseLong(figures.getString("last-RunningTime|start", "")) > started);
			assertEquals("", figures.getString("last-RunningTime", ""));
			exit(host);
			assertEquals("the new session ends with its own running time", "0", figures.getString("last-RunningTime", ""));
			assertTrue(figures.getString("last-RunningTime|end", "").length() > 0);
		} finally {
			host.close();
		}
	}

	/** The device's side: the app's process is in the foreground or in the background. */
	static void foreground(AppHost host, boolean on) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = host.app.getPackageName();
		p.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	/** A play report that fails off line is kept and sent again when the home screen next opens. */
	@Test
	public void playReportsThatFailedAreResentAtTheNextStart() throws Exception {
		AppHost host = new AppHost();
		try {
			play(host);
			host.network(-1);
			back(host);
			host.runUntil(HomeActivity.class, 3000);
			host.run(500);
			List<String> vv = types(host.server.data.getJSONArray("stat_vv"));
			assertEquals("the end report failed off line", "[begin]", vv.toString());
			SharedPreferences kept = host.app.getSharedPreferences("offline_statistics", 0);
			assertTrue(kept.getString("vv", ""), kept.getString("vv", "").contains("type=end"));

			host.network(ConnectivityManager.TYPE_WIFI);
			exit(host);
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			host.run(1000);
			JSONArray reports = host.server.data.getJSONArray("stat_vv");
			assertEquals("[begin, end]", types(reports).toString());
			assertEquals(reports.getJSONObject(0).getString("sessionid"), reports.getJSONObject(1).getString("sessionid"));
			assertEquals("[]", kept.getString("vv", ""));
		} finally {
			host.close();
		}
	}

	/** Launches the app and plays the home screen's first poster; every media source plays for ten minutes. */
	static void play(AppHost host) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
		awaitEarlierSessionTick();
		host.launch();
		host.runUntil(HomeActivity.class, 20000);
		host.current.findViewById(R.id.btn_play).performClick();
		host.runUntil(NewDetailActivity.class, 3000);
		host.run(3000);
	}

	static void back(AppHost host) {
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Leaves the app from the home screen: back, then the exit confirmation's OK. */
	static void exit(AppHost host) throws Exception {
		back(host);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(500);
	}

	/** The type of each report (of its one action) or action or VV report. */
	static List<String> types(JSONArray reports) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < reports.size(); i++) {
			JSONObject o = reports.getJSONObject(i);
			out.add(o.containsKey("body") ? o.getJSONObject("body").getJSONArray("actions").getJSONObject(0).getString("type") : o.getString("type"));
		}
		return out;
	}

	/** The tracker's stored records, as "type name page". */
	static List<String> stored() {
		List<String> out = new ArrayList<String>();
		for (DataStat s : BaseTracker.sqLiteManager.getAllStat()) {
			out.add(s.type + " " + s.name + " " + s.page);
		}
		return out;
	}

	/** Waits in real time (the trackers' timers run on their own threads) until the condition holds or the time is up. */
	static void await(long maxMillis, BooleanSupplier condition) throws InterruptedException {
		for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
			Thread.sleep(100);
		}
	}

	/**
	 * The tracker's statics outlive a test in this JVM: while the first upload tick of an earlier test's session is
	 * pending (ISAPPSTART), a new session schedules no timer of its own.
	 */
	static void awaitEarlierSessionTick() throws InterruptedException {
		for (int i = 0; i < 80 && BaseTracker.ISAPPSTART; i++) {
			Thread.sleep(50);
		}
	}
}
