/*
 * Covers the settings panel of my centre. Switch clicks are read back where other parts of the app
 * look them up. webPage opens each link, reads the address its web view loaded, then returns to
 * the centre. The feedback link asks for login first and opens its page only after the form is
 * submitted.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.eltevel.player.goplay.Profile;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.upload.UploadConfig;
import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;

/**
 * Uses the tablet configuration shared by the account tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class SettingsTest {

	/** Clicks a view of the current screen and returns the address the web view then opened shows. */
	private static String webPage(AppHost host, int id) throws Exception {
		// The click must start the web view screen within 5 s.
		host.current.findViewById(id).performClick();
		WebView web = (WebView) host.runUntil(WebViewActivity.class, 5000).findViewById(R.id.webView);
		// This reads the last address loaded, not one requested later.
		String url = shadowOf(web).getLastLoadedUrl();
		host.current.finish();
		// Returning to the centre lets the next call click a view of it.
		host.runUntil(MytudouActivity.class, 2000);
		return url;
	}

	/**
	 * The settings switches are kept where the player, the cache and the upload read them; about, recommend,
	 * feedback (after logging in) and the user agreement open in the web view.
	 */
	@Test
	public void switchesAndPages() throws Exception {
		AppHost host = new AppHost();
		try {
			MytudouActivity centre = Centre.open(host);
			((GridView) centre.findViewById(R.id.grid_mytudou)).performItemClick(null, 0, 0);
			host.run(200);
			// Storing the current value keeps the check valid whatever was saved before, since two
			// clicks must give it back.
			boolean skip = Profile.isSkipHeadAndTail();
			centre.findViewById(R.id.ishead).performClick();
			centre.findViewById(R.id.isdownload).performClick();
			centre.findViewById(R.id.isupload).performClick();
			assertEquals(!skip, Profile.isSkipHeadAndTail());
			centre.findViewById(R.id.ishead).performClick();
			assertEquals(skip, Profile.isSkipHeadAndTail());
			// One click each has left download without WLAN and upload both on.
			assertTrue(Youku.getNoWlanDownloadFlg());
			assertTrue(UploadConfig.getUploadSetting());
			// A second click on upload turns it off again.
			centre.findViewById(R.id.isupload).performClick();
			assertFalse(UploadConfig.getUploadSetting());

			// About and recommend load pages from the host's server.
			assertEquals(host.server.url("page/about"), webPage(host, R.id.goaboutlayout));
			assertEquals(host.server.url("page/recommend"), webPage(host, R.id.gorecommend));
			// Leaves settings so that the register form can be opened from the centre.
			centre.findViewById(R.id.title_left_img).performClick();
			host.run(200);
			centre.findViewById(R.id.btn_regist).performClick();
			host.run(200);
			// The agreement link on the register form loads a fixed address, not one on the host's
			// server.
			assertEquals("http://www.video-portal.example/about/account.php", webPage(host, R.id.tv_agreement));
			centre.findViewById(R.id.title_left_img).performClick();
			host.run(200);

			((GridView) centre.findViewById(R.id.grid_mytudou)).performItemClick(null, 0, 0);
			host.run(200);
			// Feedback needs a login, so this click shows the login form first.
			centre.findViewById(R.id.gofeedbacklayout).performClick();
			host.run(200);
			Centre.submit(host, Centre.EMAIL, Centre.PASSWORD);
			// Once the login succeeds, the feedback page opens within 10 s.
			WebView web = (WebView) host.runUntil(WebViewActivity.class, 10000).findViewById(R.id.webView);
			assertEquals(host.server.url("page/feedback"), shadowOf(web).getLastLoadedUrl());
		} finally {
			host.close();
		}
	}
}
