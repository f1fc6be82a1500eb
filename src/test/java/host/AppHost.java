package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.http.TudouURLContainer;
import com.youku.YKAnTracker.http.UrlContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/**
 * The host's part of running the app under Robolectric: the replacement server on a free local port with the app's
 * server setting pointed at it, the launcher activity resolved from the manifest, the main looper run in step with
 * real time (network replies arrive on real threads), and each activity the app starts built in turn.
 */
public class AppHost {
	/** A landscape tablet screen, as the app expects. */
	public static final String TABLET = "w1280dp-h800dp-land-mdpi";

	public final ReplacementServer server;
	public final Application app;
	public Activity current;
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	public AppHost() throws IOException {
		server = ReplacementServer.startLocal();
		TudouURLContainer.BASE = server.base();
		UrlContainer.setHost(server.base());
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
	}

	/** Starts the activity the manifest names for MAIN/LAUNCHER, as a launcher does. */
	public Activity launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** Builds and shows the activity an intent names, as the system does when the app starts one. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		return current;
	}

	/** Runs the main looper for the given time (simulated and real together), starting each activity the app starts. */
	public void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				start(next);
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

	/** Draws the current screen into a PNG file. */
	public void savePng(File file) throws IOException {
		View decor = current.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void close() {
		server.stop();
	}
}
