/*
 * Reports a fixed count of two pages; isViewFromObject returns false for every pair.
 */
package com.youku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class CacheViewPagerAdapter extends PagerAdapter{

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return false;
	}

}
