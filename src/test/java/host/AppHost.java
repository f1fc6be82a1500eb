package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.http.TudouURLContainer;
import com.youku.YKAnTracker.http.UrlContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/**
 * The host's part of running the app under Robolectric: the replacement server on a free local port with the app's
 * server setting pointed at it, the launcher activity resolved from the manifest, the main looper run in step with
 * real time (network replies arrive on real threads), each activity the app starts built in turn, and the screen drawn
 * again when it changed.
 */
public class AppHost {
	/** A landscape tablet screen, as the app expects. */
	public static final String TABLET = "w1280dp-h800dp-land-mdpi";

	public final ReplacementServer server;
	public final Application app;
	public Activity current;
	/** Every intent the app asked the system to start an activity with, oldest first. */
	public final List<Intent> started = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities paused because another one was started over them (resumed when they are on top again). */
	private final List<ActivityController<? extends Activity>> covered = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() throws IOException {
		server = ReplacementServer.startLocal();
		TudouURLContainer.BASE = server.base();
		UrlContainer.setHost(server.base());
		// The host's native graphics fail when a process's first decodeFile calls run on several threads at once (the
		// app's image loader decodes its disk cache on a pool): one runs here first, on the main thread.
		File png = File.createTempFile("host", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getAbsolutePath());
		png.delete();
		// As on a device, the storage is mounted before the app starts (robolectric.properties: the application is
		// created when first asked for, here).
		mount();
		storage(8L << 30, 4L << 30);
		app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Puts the device on one connected network of the given type (TYPE_WIFI, TYPE_MOBILE), or on none for -1. */
	public void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		for (int t : types) {
			boolean on = t == type;
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : cm.getNetworkInfo(type));
		// As the device does: a sticky broadcast of the change, which a receiver registered later gets at once.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Gives the device's external storage (mounted since the host started, 8 GB with 4 GB free) the given sizes (StatFs); returns its root. */
	public File storage(long totalBytes, long freeBytes) {
		File root = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(root, (int) (totalBytes / ShadowStatFs.BLOCK_SIZE), (int) (freeBytes / ShadowStatFs.BLOCK_SIZE),
				(int) (freeBytes / ShadowStatFs.BLOCK_SIZE));
		return root;
	}

	/**
	 * Mounts the device's external storage at Environment.getExternalStorageDirectory(): listed in the device's mount
	 * table (printed by the stand-in `mount`, src/test/device/bin; none from an earlier run is left) and, once the app
	 * runs, announced to it as the device does (ACTION_MEDIA_MOUNTED).
	 */
	public void mount() throws IOException {
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		table("/dev/fuse " + root.getAbsolutePath() + " fuse rw,nosuid,nodev 0 0\n");
		if (app != null) {
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
		}
	}

	/** Takes the external storage out as a user does: gone from the mount table, announced with ACTION_MEDIA_EJECT. */
	public void eject() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		table("");
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(Environment.getExternalStorageDirectory())));
	}

	private static void table(String mounts) throws IOException {
		File table = new File(System.getenv("DEVICE_MOUNTS"));
		table.getParentFile().mkdirs();
		Files.write(table.toPath(), mounts.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Starts the app as a returning user does: the first-run guide was seen on an earlier run (the app keeps that in its
	 * "isInitFist" preference).
	 */
	public Activity launch() throws ClassNotFoundException {
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isInitFist", true).commit();
		return launchFirstTime();
	}

	/** Starts the activity the manifest names for MAIN/LAUNCHER, as a launcher does. */
	public Activity launchFirstTime() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** Builds and shows the activity an intent names, as the system does when the app starts one. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!controllers.isEmpty() && !covered.contains(controllers.get(controllers.size() - 1))) {
			covered.add(controllers.get(controllers.size() - 1).pause());
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		return current;
	}

	/**
	 * Runs the main looper for the given time (simulated and real together), starting each activity the app starts and
	 * destroying each one that finishes; current is the top one left.
	 */
	public void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			// Every intent started in this step, oldest first (the shadow hands out the newest first).
			List<Intent> step = new ArrayList<Intent>();
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				step.add(0, next);
			}
			for (Intent next : step) {
				started.add(next);
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					start(next);
				}
			}
			for (int i = controllers.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = controllers.get(i);
				if (c.get().isFinishing()) {
					controllers.remove(i);
					(covered.remove(c) ? c : c.pause()).stop().destroy();
				}
			}
			if (!controllers.isEmpty() && covered.remove(controllers.get(controllers.size() - 1))) {
				controllers.get(controllers.size() - 1).resume();
			}
			current = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
			// As the device's display does: the screen is drawn again when it changed (scrolls and animations step on draws).
			if (current != null && current.getWindow().getDecorView().isDirty()) {
				draw(current.getWindow().getDecorView());
			}
		}
	}

	/** Runs until the current activity is of the given class, or fails after maxMillis. */
	public <T extends Activity> T runUntil(Class<T> cls, long maxMillis) throws Exception {
		for (long t = 0; t < maxMillis && !cls.isInstance(current); t += 100) {
			run(100);
		}
		if (!cls.isInstance(current)) {
			throw new AssertionError("no " + cls.getSimpleName() + " after " + maxMillis + " ms; now " + current);
		}
		return cls.cast(current);
	}

	/** A finger drag on a view: down at its middle column and height y, moved by dy in ten steps, lifted. */
	public void drag(View v, float y, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		run(100);
	}

	/** The texts of the visible text views on the current screen, top to bottom as laid out. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(current.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.length() > 0) {
				out.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws a screen into a new bitmap of its size. */
	public static Bitmap draw(View decor) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Draws the current screen into a PNG file. */
	public void savePng(File file) throws IOException {
		Bitmap bitmap = draw(current.getWindow().getDecorView());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void close() {
		server.stop();
	}
}
