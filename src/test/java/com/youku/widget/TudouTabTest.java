/*
 * Builds the tab bar directly with null attributes and gives it a Handler on the main looper that
 * records each message's what. Clicking the movie tab and then search sends messages, and idling
 * the looper delivers them. The test expects CHANNEL2 and then SEARCH, in that order, and also
 * checks the app name resource.
 */
package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltevel.x86.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TudouTabTest {

	@Test
	public void tabBarInflatesItsLayoutAndReportsTheTappedTab() {
		final List<Integer> sent = new ArrayList<Integer>();
		TudouTab tab = new TudouTab(RuntimeEnvironment.getApplication(), null);
		tab.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		});
		assertNotNull(tab.findViewById(R.id.search));
		tab.findViewById(R.id.movie).performClick();
		tab.findViewById(R.id.search).performClick();
		// Messages sent to the handler wait in the main looper's queue, and idling the looper
		// delivers them before the assertion reads the list.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(List.of(TudouTab.CHANNEL2, TudouTab.SEARCH), sent);
		assertEquals("Video Pad", tab.getContext().getString(R.string.app_name));
	}
}
