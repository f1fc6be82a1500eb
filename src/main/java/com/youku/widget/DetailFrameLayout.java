/*
 * A LinearLayout that, on every measure pass, reports the height offered to it to an optional
 * Listener and then measures its children as usual. The callback fires on each pass, not only when
 * a keyboard appears, so a listener has to compare the heights itself.
 */
package com.youku.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class DetailFrameLayout extends LinearLayout {

	private Listener listener;

	private Context context;
	public DetailFrameLayout(Context context) {
		super(context);
		this.context=context;
	}
	
	public DetailFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public DetailFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size part of the spec is read; its mode is ignored.
		final int actualHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		if (listener != null)
			listener.onSoftKeyboardShown(actualHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static interface Listener {
		public void onSoftKeyboardShown(int h);
	}
}
