/*
 * A HorizontalListView whose height is set by the caller through setAdapter(adapter, height) and
 * not by its content.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.youku.util.Logger;

public class DetailHorizontalListView extends HorizontalListView {

	private int mHeight = 0;

	public DetailHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter, int height) {
		super.setAdapter(adapter);
		mHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		Logger.d("test1", "w = " + w + " h = " + mHeight);
		// The measured size is the offered width and mHeight. UNSPECIFIED mode bits are zero, so
		// the packed specs equal the plain sizes as long as they fit the spec's size field.
		// mHeight stays 0 until the two-argument setAdapter is called.
		setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.UNSPECIFIED));
	}
}
