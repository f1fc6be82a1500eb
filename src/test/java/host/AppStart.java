package host;

import com.eltevel.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app from its launcher against the replacement server, runs it through the
 * splash into the home screen, prints the screen's texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppHost.TABLET)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		try {
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
			host.run(3000);
			System.out.println("== Screen: " + host.current.getClass().getName());
			for (String text : host.texts()) {
				System.out.println(text);
			}
			File png = new File("target/screen.png");
			host.savePng(png);
			System.out.println("== Saved " + png.getAbsolutePath());
		} finally {
			host.close();
		}
	}
}
