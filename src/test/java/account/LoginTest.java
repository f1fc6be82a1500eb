package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.eltevel.x86.R;
import com.youku.phone.Youku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class LoginTest {

	/** Logging in on my centre opens a server session and shows the user; the login is kept for the next start; logging out ends it. */
	@Test
	public void logInAndOut() throws Exception {
		AppHost host = new AppHost();
		try {
			Centre.openLoggedIn(host);
			assertEquals(1, host.server.sessions.size());
			assertTrue(Youku.COOKIE.startsWith(ReplacementServer.COOKIE_NAME + "="));
			assertEquals(Centre.EMAIL, Youku.getPreference("email"));
			assertTrue(Youku.getPreferenceBoolean("isLogined"));

			// Auto-login: the app started again (a new process over the stored data) is logged in, with no new login.
			while (host.current != null) {
				host.current.finish();
				host.run(100);
			}
			Youku.COOKIE = "";
			Youku.isLogined = false;
			host.app.onCreate();
			Centre.open(host);
			Centre.until(host, () -> host.texts().contains(Centre.NICKNAME));
			assertEquals(1, host.server.requests.toString().split("GET /login").length - 1);

			host.current.findViewById(R.id.right_layout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(200);
			assertFalse(Youku.isLogined);
			assertTrue(Youku.getPreferenceBoolean("isNotAutoLogin"));
			assertEquals(View.VISIBLE, host.current.findViewById(R.id.btn_login).getVisibility());
			assertFalse(host.texts().contains(Centre.NICKNAME));
		} finally {
			host.close();
		}
	}

	/** Error paths: each input check shows its tip without a request; a wrong password shows the server's text. */
	@Test
	public void inputChecksAndWrongPassword() throws Exception {
		AppHost host = new AppHost();
		try {
			Centre.open(host).findViewById(R.id.btn_login).performClick();
			host.run(200);
			host.network(-1);
			Centre.submit(host, Centre.EMAIL, Centre.PASSWORD);
			assertEquals("网络未连接，无法登录", ShadowToast.getTextOfLatestToast());
			host.network(ConnectivityManager.TYPE_WIFI);
			Centre.submit(host, "", Centre.PASSWORD);
			assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
			Centre.submit(host, Centre.EMAIL, "");
			assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
			Centre.submit(host, "demo", Centre.PASSWORD);
			assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
			assertFalse(String.valueOf(host.server.requests).contains("/login"));

			Centre.submit(host, Centre.EMAIL, "wrong");
			Centre.until(host, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(host.server.sessions.isEmpty());
			assertFalse(Youku.isLogined);
		} finally {
			host.close();
		}
	}
}
