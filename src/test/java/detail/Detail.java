package detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.NewDetailActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.widget.HomeHorizontalListView;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

/** Steps the detail tests share: the detail screen opened from a home row, its tabs, logging in on the way. */
final class Detail {
	private Detail() {
	}

	/** Launches the app (unless the home screen is up) and taps item of the home page's row (0 = 电视剧: s01..s04, 2 = 综艺: s09..s11). */
	static NewDetailActivity open(AppHost host, int row, int item) throws Exception {
		if (!(host.current instanceof HomeActivity)) {
			host.launch();
			host.runUntil(HomeActivity.class, 20000);
		}
		List<View> rows = new ArrayList<View>();
		for (int t = 0; t < 50 && rows.size() <= row; t++) {
			host.run(100);
			rows.clear();
			find(host.current.getWindow().getDecorView(), rows);
		}
		AdapterView<?> list = (AdapterView<?>) rows.get(row);
		list.performItemClick(list.getChildAt(item), item, item);
		NewDetailActivity detail = host.runUntil(NewDetailActivity.class, 5000);
		host.run(2500);
		return detail;
	}

	private static void find(View v, List<View> out) {
		if (v instanceof HomeHorizontalListView) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the tab of that title and lets its page load. */
	static void tab(AppHost host, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.current.findViewById(R.id.ti_titles_indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		host.run(1500);
	}

	/** The view of that id on the tab page now shown. */
	@SuppressWarnings("unchecked")
	static <T extends View> T page(AppHost host, int id) {
		ViewPager pager = (ViewPager) host.current.findViewById(R.id.vp_detail);
		Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return (T) f.getView().findViewById(id);
	}

	static void back(AppHost host) throws Exception {
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(500);
	}

	/** On the login form on screen: logs in as the demo user of data.json, then goes back until the detail screen is on top. */
	static void login(AppHost host) throws Exception {
		((EditText) host.current.findViewById(R.id.login_name)).setText("demo@example.com");
		((EditText) host.current.findViewById(R.id.login_pwd)).setText("secret1");
		host.current.findViewById(R.id.user_login).performClick();
		for (int t = 0; t < 50 && !Youku.isLogined; t++) {
			host.run(100);
		}
		host.run(1000);
		for (int i = 0; i < 3 && !(host.current instanceof NewDetailActivity); i++) {
			back(host);
		}
	}
}
