/*
 * Covers registration from my centre. registerLogsIn signs up a new account, expects the app
 * logged in as it, then logs out and checks that the login screen does not log in again by itself.
 * fieldCodesShowTheirTips submits one bad form per case and waits for the server's tip each time.
 * fill types the form and presses register without running the app, so each caller runs or waits
 * afterwards.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.widget.EditText;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/**
 * Uses the tablet configuration shared by the account tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class RegisterTest {

	/**
	 * The fields are set directly, so the app sees no typing and only the press is an event.
	 */
	private static void fill(AppHost host, String email, String nickname, String password) throws Exception {
		((EditText) host.current.findViewById(R.id.regist_email)).setText(email);
		((EditText) host.current.findViewById(R.id.regist_name)).setText(nickname);
		((EditText) host.current.findViewById(R.id.regist_pwd1)).setText(password);
		host.current.findViewById(R.id.user_regist).performClick();
	}

	/** A new account registered on my centre is stored by the server and the app is logged in as it (once: a later login screen waits). */
	@Test
	public void registerLogsIn() throws Exception {
		AppHost host = new AppHost();
		try {
			// The register button on the centre opens the form.
			Centre.open(host).findViewById(R.id.btn_regist).performClick();
			host.run(200);
			fill(host, "new@example.com", "新用户", "abcd1234");
			// Successful registration returns to the home screen.
			host.runUntil(HomeActivity.class, 10000);
			assertNotNull(host.server.userByName("new@example.com"));
			assertEquals(true, Youku.isLogined);
			assertEquals("新用户", UserBean.getInstance().getNickName());
			assertEquals("new@example.com", Youku.getPreference("email"));
			// Registering opens exactly one server session.
			assertEquals(1, host.server.sessions.size());

			// Logged out later, the login screen waits for the user (it does not log in again by itself).
			host.current.findViewById(R.id.zone).performClick();
			// The right-hand view on the centre logs out once its dialog is confirmed.
			host.runUntil(MytudouActivity.class, 5000).findViewById(R.id.right_layout).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(200);
			host.current.findViewById(R.id.btn_login).performClick();
			// One second gives any automatic login time to send its request.
			host.run(1000);
			assertFalse(Youku.isLogined);
			// Splitting on the request text gives one more piece than there are matches, so "a GET
			// /login b" gives 2 pieces and 1 login.
			assertEquals(1, host.server.requests.toString().split("GET /login").length - 1);
		} finally {
			host.close();
		}
	}

	/** Error paths: the tip of each field code the server answers; the form stays usable and nothing is stored. */
	@Test
	public void fieldCodesShowTheirTips() throws Exception {
		// Each row holds the email, nickname and password to submit, followed by the tip expected
		// for them.
		String[][] cases = {
				{ Centre.EMAIL, "新人", "abcd", "邮箱已经被注册了，换个别的吧" },
				{ "a@example.com", Centre.NICKNAME, "abcd", "这个昵称已经被人用了，换个别的吧" },
				{ "a@example.com", "坏 名字!", "abcd", "昵称只支持中英文、数字、_和-" },
				{ "a@example.com", "八个汉字的长昵称", "abcd", "昵称太长了，最多7个汉字或14个英文数字" },
				{ "a@example.com", "新人", "密码密码", "密码只能是英文、数字或符号噢" },
				{ "a@example.com", "新人", "1234567890123", "密码最多12个字符" },
				{ "a@example.com", "新人", "abc", "密码至少4个字符" } };
		AppHost host = new AppHost();
		try {
			// The user count before any attempt, compared at the end.
			int users = host.server.data.getJSONArray("users").size();
			Centre.open(host).findViewById(R.id.btn_regist).performClick();
			host.run(200);
			for (final String[] c : cases) {
				fill(host, c[0], c[1], c[2]);
				// The button must be enabled again before the next case presses it, so the wait
				// covers both the tip and the button.
				Centre.until(host, () -> c[3].equals(ShadowToast.getTextOfLatestToast())
						&& host.current.findViewById(R.id.user_regist).isEnabled());
			}
			assertEquals(users, host.server.data.getJSONArray("users").size());
		} finally {
			host.close();
		}
	}
}
