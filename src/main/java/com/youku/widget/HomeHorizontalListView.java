/*
 * A HorizontalListView that ignores the parent's measure specs and sizes itself to
 * Util.getPadListWidth() wide and the height given to setAdapter(adapter, height). Height stays 0
 * until that overload is called.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.youku.util.Logger;
import com.youku.util.Util;

public class HomeHorizontalListView extends HorizontalListView {

	private int mHeight = 0;

	public HomeHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter, int height) {
		super.setAdapter(adapter);
		mHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("TAG","h-list-width===="+ Util.getPadListWidth());
		setMeasuredDimension(Util.getPadListWidth(), mHeight);
	}
}
