package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support ViewPager with swiping that can be switched off: after setPagingEnabled(false) a
 * finger no longer turns pages (setCurrentItem still does), and touches go to the page content.
 *
 * This is the former TudouViewPager (which added nothing and was used by no code), renamed to the
 * name the cache and upload screens use.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean mPagingEnabled = true;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onTouchEvent(event);
	}
}
