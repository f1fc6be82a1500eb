package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's plain dialog: no system title bar, closed by back or by a touch outside it. The
 * content is whatever the caller sets with setContentView.
 */
public class YoukuDialog extends Dialog {

	public YoukuDialog(Context context) {
		super(context);
		init();
	}

	public YoukuDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
