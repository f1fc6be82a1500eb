package cache;

import android.content.Intent;

import com.eltevel.ui.activity.CacheActivity;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class DevScratchTest {
	@Test
	public void scratch() throws Exception {
		AppHost host = new AppHost();
		try {
			File root = host.storage(1L << 30, 1L << 29);
			System.out.println("ROOT " + root);
			host.network(android.net.ConnectivityManager.TYPE_MOBILE);
			host.start(new Intent(host.app, CacheActivity.class).putExtra("iscall", true).putExtra("selectTab", 0));
			com.youku.service.YoukuService.getService(com.youku.phone.download.IDownload.class).registerReceiver();
			host.run(500);
			Youku.startCache("v0101", "长河故事 第1集", null, Youku.FromType.Youku, 1, null);
			host.run(2000);
			System.out.println("TEXTS1 " + host.texts());
			android.widget.GridView g = (android.widget.GridView) host.current.findViewById(com.eltevel.x86.R.id.listview);
			System.out.println("GRID " + g + " " + (g == null ? 0 : g.getChildCount()));
			g.performItemClick(g.getChildAt(0), 0, 0);
			host.run(1000);
			System.out.println("TEXTS2 " + host.texts());
			host.network(android.net.ConnectivityManager.TYPE_WIFI);
			host.run(1000);
			System.out.println("TEXTS3 " + host.texts());
			Thread.sleep(600);
			g.performItemClick(g.getChildAt(0), 0, 0);
			host.run(2000);
			System.out.println("TEXTS4 " + host.texts());
			System.out.println("REQ " + host.server.requests);
			android.app.NotificationManager nm = (android.app.NotificationManager) host.app.getSystemService("notification");
			for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications()) System.out.println("NOTE " + n.tickerText + " " + n);
			print(root);
		} finally {
			host.close();
		}
	}

	@Test
	public void second() throws Exception {
		AppHost host = new AppHost();
		try {
			host.start(new Intent(host.app, CacheActivity.class).putExtra("iscall", true).putExtra("selectTab", 0));
			com.youku.service.YoukuService.getService(com.youku.phone.download.IDownload.class).registerReceiver();
			File root = host.storage(1L << 30, 1L << 29);
			System.out.println("ROOT2 " + root);
			host.run(500);
			System.out.println("TEXTS20 " + host.texts());
			Youku.startCache("v0102", "长河故事 第2集", null, Youku.FromType.Youku, 1, null);
			host.run(2000);
			System.out.println("TEXTS21 " + host.texts());
			System.out.println("REQ2 " + host.server.requests);
			print(root);
		} finally {
			host.close();
		}
	}

	static void print(File f) {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) print(c);
		} else {
			System.out.println("FILE " + f + " " + f.length());
		}
	}
}
