/*
 * Robolectric tests of the app's start, from launch to the home screen: the splash and its
 * requests, the dialogs for a mobile connection or an update reply, the first-run guide and
 * shortcut, the home tabs and title buttons, every declared activity and the relaunch broadcast.
 * Each test builds its own AppHost and closes it in finally, so no app or server state reaches the
 * next test. A test may change the fake server's data before launch, and it checks the requests
 * recorded in server.requests. The app is moved on with run(ms) and runUntil(class, ms), and the
 * screen in front is read through host.current.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.HelpActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.MoreDownloadActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.ui.fragment.SearchTudouFragment;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.vo.NewVideoDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class StartTest {

	/**
	 * Returns the newest AlertDialog that Robolectric has recorded, and fails the test instead of
	 * returning null, so callers can use its buttons at once. It only sees the latest dialog, so
	 * call it right after the action that should show one.
	 */
	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shown", d);
		return d;
	}

	/**
	 * Matches on a prefix of "GET /" plus the path, so a caller can pass "init?" and ignore the
	 * query string. Only GET requests count; a POST to the same path returns false, and so does an
	 * empty request list.
	 */
	private static boolean asked(AppHost host, String path) {
		for (String r : host.server.requests) {
			if (r.startsWith("GET /" + path)) {
				return true;
			}
		}
		return false;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashAsksInitAdAndHomeThenShowsTheServersHome() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			// The extra second after home appears lets home's own requests and image loads finish
			// before the requests are checked.
			host.runUntil(HomeActivity.class, 20000);
			host.run(1000);
			assertTrue(asked(host, "init?"));
			assertTrue(asked(host, "startpage?"));
			assertTrue(asked(host, "img/startpage_"));
			assertTrue(asked(host, "home?"));
			// These counts and texts tie what home shows to the fake server's home reply, not to
			// built-in content.
			assertEquals(5, Youku.homeChannels.size());
			assertEquals(4, Youku.poster.size());
			assertTrue(host.texts().contains("长河故事"));
			assertTrue(host.texts().contains("电视剧"));

			// A returning user's start: the start-page ad image is now cached.
			host.current.finish();
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			// The count covers both launches, so a total of one fetch of the start-page image
			// means the second splash took it from the cache.
			assertEquals("the ad image is read from the cache", 1, host.server.requests.stream().filter(r -> r.startsWith("GET /img/startpage_")).count());
		} finally {
			host.close();
		}
	}

	@Test
	public void splashLeftAndResumedWithinItsTwoSecondsStillOpensHome() throws Exception {
		AppHost host = new AppHost();
		try {
			// The splash instance is kept so the test can check that the very same activity comes
			// back to the front.
			Activity splash = host.launch();
			host.run(500);
			// Another screen covers the splash for a moment, and the user comes back to it.
			host.start(new Intent().setClassName(host.app, Activity.class.getName()));
			// Finishing the plain covering Activity brings the splash back after it has paused 500
			// ms into its wait. Home must still open, so the pause must not lose the splash's
			// pending move to home.
			host.current.finish();
			host.run(100);
			assertSame(splash, host.current);
			host.runUntil(HomeActivity.class, 20000);
		} finally {
			host.close();
		}
	}

	@Test
	public void offWifiAlertContinuesGoesOfflineOrQuits() throws Exception {
		// Each button gets a fresh host, because a click ends the welcome flow one way or another.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int button : buttons) {
			AppHost host = new AppHost();
			try {
				// A mobile connection instead of Wi-Fi is what makes the welcome screen show the
				// alert at launch.
				host.network(ConnectivityManager.TYPE_MOBILE);
				Activity welcome = host.launch();
				AlertDialog alert = dialog();
				// The positive button's label identifies this as the off-Wi-Fi alert rather than
				// some other dialog.
				assertEquals("继续使用", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
				alert.getButton(button).performClick();
				host.run(1000);
				// The negative button quits: welcome finishes and home never opens. The neutral
				// button goes to the offline CacheActivity, and the positive one continues to
				// home.
				if (button == DialogInterface.BUTTON_NEGATIVE) {
					assertTrue(welcome.isFinishing());
					assertFalse(host.current instanceof HomeActivity);
				} else if (button == DialogInterface.BUTTON_NEUTRAL) {
					host.runUntil(CacheActivity.class, 5000);
				} else {
					host.runUntil(HomeActivity.class, 5000);
				}
			} finally {
				host.close();
			}
		}
	}

	@Test
	public void updateReplyPromptsAndUpdateDownloadsTheApkForTheInstaller() throws Exception {
		AppHost host = new AppHost();
		try {
			// The test edits the init reply's update object before launch. Type 2 gives a prompt
			// whose negative button is the "next time" string, unlike type 3 in the next test.
			JSONObject update = host.server.data.getJSONObject("init").getJSONObject("update");
			update.put("type", 2);
			update.put("version", "2.0");
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			AlertDialog prompt = dialog();
			assertEquals(host.app.getString(R.string.init_update_nexttime),
					prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = null;
			// Polls for at most 50 × 100 ms = 5 s for an ACTION_VIEW intent among the started
			// intents. Because later matches overwrite earlier ones, the last view intent seen in
			// a pass is the one kept.
			for (int t = 0; t < 50 && install == null; t++) {
				host.run(100);
				for (Intent i : host.started) {
					if (Intent.ACTION_VIEW.equals(i.getAction())) {
						install = i;
					}
				}
			}
			assertNotNull("no install intent", install);
			// The MIME type Android uses for an installable package.
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The file the intent points at must hold exactly the text the server sends for the
			// download, which proves the APK was written to disk before the installer was started.
			assertEquals("update package 2.0", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
		} finally {
			host.close();
		}
	}

	@Test
	public void forcedUpdateOffersOnlyUpdateOrExit() throws Exception {
		AppHost host = new AppHost();
		try {
			// Type 3 turns the prompt into a forced update that cannot be cancelled.
			host.server.data.getJSONObject("init").getJSONObject("update").put("type", 3);
			host.launch();
			HomeActivity home = host.runUntil(HomeActivity.class, 20000);
			AlertDialog prompt = dialog();
			assertFalse(shadowOf(prompt).isCancelable());
			assertEquals(host.app.getString(R.string.exit), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// The negative button is labelled "exit", and pressing it must finish home.
			prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			host.run(100);
			assertTrue(home.isFinishing());
		} finally {
			host.close();
		}
	}

	@Test
	public void backOnHomeAsksThenExits() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			HomeActivity home = host.runUntil(HomeActivity.class, 20000);
			// The key goes straight to onKeyDown, so home's own back handling is tested and not
			// the framework's default finish.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog ask = dialog();
			assertEquals(host.app.getString(R.string.home_alert_exit), shadowOf(ask).getMessage().toString());
			// Until the user confirms, home must stay open.
			assertFalse(home.isFinishing());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(100);
			assertTrue(home.isFinishing());
		} finally {
			host.close();
		}
	}

	@Test
	public void firstRunShowsTheGuideOverHomeAndAddsTheShortcutOnce() throws Exception {
		AppHost host = new AppHost();
		try {
			// launchFirstTime, unlike launch, gives the first-run path that shows the guide and
			// adds the shortcut.
			host.launchFirstTime();
			host.runUntil(HelpActivity.class, 20000);
			// After two more seconds the guide must still be in front, so home opening behind it
			// does not cover it.
			host.run(2000);
			assertTrue("the guide stays on top of home", host.current instanceof HelpActivity);
			ArrayList<View> close = new ArrayList<View>();
			// Finds the close control by its visible text. If nothing matches, the list is empty
			// and get(0) throws.
			host.current.getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
			close.get(0).performClick();
			host.run(500);
			assertTrue(host.current instanceof HomeActivity);
			int shortcuts = 0;
			// Counts the launcher's install-shortcut broadcasts. There must be exactly one, and
			// its target intent must open WelcomeActivity.
			for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
				if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
					shortcuts++;
					Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
					assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
				}
			}
			assertEquals(1, shortcuts);
			// A second launch in the same host is no longer a first run, so the guide must not
			// come back.
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			host.run(500);
			assertFalse(host.current instanceof HelpActivity);
		} finally {
			host.close();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabsAndTitleButtonsOpenTheirScreens() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			HomeActivity home = host.runUntil(HomeActivity.class, 20000);
			host.run(500);
			// The "more" button opens the channel menu, which must then be visible.
			home.findViewById(R.id.more).performClick();
			host.run(100);
			assertEquals(View.VISIBLE, home.findViewById(R.id.channel_menu).getVisibility());
			// Each tab must put its own fragment into the homefragment container. Home comes last
			// so that the drawing below shows the home tab.
			int[] tabs = { R.id.tv, R.id.search, R.id.home };
			Class<?>[] fragments = { ChannelFragment.class, SearchTudouFragment.class, HomeFragment.class };
			for (int i = 0; i < tabs.length; i++) {
				home.findViewById(tabs[i]).performClick();
				host.run(500);
				assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentById(R.id.homefragment).getClass());
			}
			// back on home, whose tab paints the content area black: a row title stands out from what is drawn behind it
			Bitmap screen = AppHost.draw(home.getWindow().getDecorView());
			TextView title = (TextView) home.findViewById(R.id.channel_title);
			int[] at = new int[2];
			title.getLocationInWindow(at);
			// Samples the pixel 8 px to the right of the title's end, at half its height. That
			// point is outside the title, so it shows only what lies behind it.
			int behind = screen.getPixel(at[0] + title.getWidth() + 8, at[1] + title.getHeight() / 2);
			// Luminance runs from 0 to 1, so a gap above 0.5 needs strong contrast. For example,
			// white text (1.0) on black (0.0) gives 1.0.
			assertTrue(Math.abs(Color.luminance(behind) - Color.luminance(title.getCurrentTextColor())) > 0.5f);
			int[] buttons = { R.id.img_right, R.id.downloadimg, R.id.zone };
			Class<?>[] screens = { PlayHistoryActivity.class, CacheActivity.class, MytudouActivity.class };
			// Each title button must open its screen within 5 s. The screen is then finished and
			// home must return before the next button is tried.
			for (int i = 0; i < buttons.length; i++) {
				home.findViewById(buttons[i]).performClick();
				host.runUntil(screens[i].asSubclass(Activity.class), 5000);
				host.current.finish();
				host.runUntil(HomeActivity.class, 2000);
			}
		} finally {
			host.close();
		}
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		AppHost host = new AppHost();
		try {
			// Walks every activity declared in the manifest, as PackageManager reports them with
			// GET_ACTIVITIES.
			for (ActivityInfo a : host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities) {
				Intent intent = new Intent().setClassName(host.app, a.name);
				if (a.name.equals(MoreDownloadActivity.class.getName())) {
					// Nothing opens it; its code asks for the show's detail under "detail".
					NewVideoDetail show = new NewVideoDetail();
					// Detail is an inner class, so it can only be built through an existing
					// NewVideoDetail instance.
					show.detail = show.new Detail();
					show.detail.title = "长河故事";
					intent.putExtra("detail", show);
				}
				Activity opened = host.start(intent);
				// 300 ms of running after each start lets work posted during creation run inside
				// this loop, where the activity can be named.
				host.run(300);
				// The started activity must be of the declared class.
				assertEquals(a.name, opened.getClass().getName());
			}
		} finally {
			host.close();
		}
	}

	@Test
	public void relaunchBroadcastStartsTheLauncher() throws Exception {
		AppHost host = new AppHost();
		try {
			// setPackage limits the broadcast to the app's own receivers, and the launcher
			// activity must then open within 4 s.
			host.app.sendBroadcast(new Intent("com.eltevel.android.start").setPackage(host.app.getPackageName()));
			host.run(200);
			host.runUntil(WelcomeActivity.class, 4000);
		} finally {
			host.close();
		}
	}
}
