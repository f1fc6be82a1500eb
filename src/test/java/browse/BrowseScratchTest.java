package browse;

import android.view.View;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseScratchTest {
	@Test
	public void scratch() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			HomeActivity home = host.runUntil(HomeActivity.class, 20000);
			host.run(1500);
			host.savePng(new File("target-browse/home.png"));
			home.findViewById(R.id.tv).performClick();
			host.run(1500);
			System.out.println("TEXTS " + host.texts());
			System.out.println("REQ " + host.server.requests);
			host.savePng(new File("target-browse/channel.png"));
			System.out.println("TYPES " + ((android.view.ViewGroup) home.findViewById(R.id.typelist)).getChildCount());
			View sel = home.findViewById(R.id.select);
			sel.performClick();
			host.run(500);
			host.savePng(new File("target-browse/filter.png"));
			android.view.ViewGroup tl = (android.view.ViewGroup) home.findViewById(R.id.typelist);
			System.out.println("TEXTS2 " + host.texts());
			for (int i = 0; i < tl.getChildCount(); i++) { View c = tl.getChildAt(i); System.out.println("CH " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight() + " vis=" + c.getVisibility()); }
			View p = tl; while (p != null) { System.out.println("P " + p.getClass().getSimpleName() + " " + p.getWidth() + "x" + p.getHeight() + " vis=" + p.getVisibility()); p = p.getParent() instanceof View ? (View) p.getParent() : null; }
		} finally {
			host.close();
		}
	}
}
