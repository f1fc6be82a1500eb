/*
 * Compound view that inflates the button layout into itself on construction and adds no behaviour
 * of its own, so its look and children come entirely from that layout.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.eltevel.x86.R;

public class TudouButton extends LinearLayout {
	private LayoutInflater mInflater;

	public TudouButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tudou_button, this, true);
	}
}
