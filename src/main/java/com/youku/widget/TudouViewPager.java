package com.youku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Adds nothing to ViewPager. Only the XML constructor exists, so it cannot be built from code with
 * just a Context.
 */
public class TudouViewPager extends ViewPager {

	public TudouViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
}
