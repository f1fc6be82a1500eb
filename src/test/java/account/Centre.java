package account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;

import java.util.concurrent.Callable;

import host.AppHost;

/** Steps the account tests share: reaching my centre from the home screen, logging in there, the server's lists. */
final class Centre {
	static final String EMAIL = "demo@example.com";
	static final String PASSWORD = "secret1";
	static final String NICKNAME = "演示用户";

	private Centre() {
	}

	/** Launches the app and opens my centre with the home screen's my-centre button. */
	static MytudouActivity open(AppHost host) throws Exception {
		host.launch();
		host.runUntil(HomeActivity.class, 20000);
		until(host, () -> host.current.findViewById(R.id.zone) != null);
		host.current.findViewById(R.id.zone).performClick();
		return host.runUntil(MytudouActivity.class, 5000);
	}

	/** Opens my centre and logs in there as the demo user; returns once the centre shows the user. */
	static MytudouActivity openLoggedIn(AppHost host) throws Exception {
		MytudouActivity centre = open(host);
		host.current.findViewById(R.id.btn_login).performClick();
		host.run(200);
		submit(host, EMAIL, PASSWORD);
		until(host, () -> host.texts().contains(NICKNAME));
		return centre;
	}

	/** Types into the login form on screen and presses its login button. */
	static void submit(AppHost host, String email, String password) throws Exception {
		((EditText) host.current.findViewById(R.id.login_name)).setText(email);
		((EditText) host.current.findViewById(R.id.login_pwd)).setText(password);
		host.current.findViewById(R.id.user_login).performClick();
		host.run(100);
	}

	/** The user's stored list on the server (history or favourites), grown to size with the catalogue's videos. */
	static JSONArray grow(AppHost host, String key, int size) {
		JSONArray list = host.server.userByName(Centre.EMAIL).getJSONArray(key);
		for (Object o : host.server.data.getJSONArray("videos")) {
			String vid = ((JSONObject) o).getString("vid");
			if (list.size() < size && !list.toString().contains(vid)) {
				list.add("favourites".equals(key) ? vid : JSONObject.parseObject("{\"vid\":\"" + vid + "\",\"lvt\":10}"));
			}
		}
		return list;
	}

	/** Scrolls a grid to its last item and lets it come to rest, as a fling does. */
	static void scrollToEnd(AppHost host, GridView grid) throws Exception {
		grid.setSelection(grid.getCount() - 1);
		host.run(200);
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Runs the app until the condition holds (at most about 10 s). */
	static void until(AppHost host, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			host.run(200);
		}
		assertTrue("condition not met; screen: " + host.texts(), condition.call());
	}
}
