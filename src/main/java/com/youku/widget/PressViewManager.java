/*
 * Keeps a single YoukuPressView in a full-screen overlay window and forwards touch events to it.
 * The overlay is added on the first AddView call and reused after that. Its flags stop it from
 * taking focus or touches, so input still reaches the windows beneath. OnDestory removes it from
 * the given WindowManager.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.WindowManager;

public class PressViewManager {
	private YoukuPressView pressview = null;

	public void AddView(Context con, WindowManager wm ,MotionEvent ev) {
		if (pressview == null) {
			pressview = new YoukuPressView(con);
			wm.addView(pressview, getLayoutParams());
		}
		pressview.addView(ev);
	}

	private static WindowManager.LayoutParams getLayoutParams() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		lp.format = PixelFormat.RGBA_8888;
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		return lp;
	}

	public void OnDestory(WindowManager wm) {
		if (pressview != null) {
			wm.removeView(pressview);
		}
	}
}
