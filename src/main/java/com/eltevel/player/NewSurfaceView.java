package com.eltevel.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the video is drawn on. setDimensions fixes its measured size; until then it sizes
 * itself as its layout says.
 */
public class NewSurfaceView extends SurfaceView {

	private int width;
	private int height;

	public NewSurfaceView(Context context) {
		super(context);
	}

	public NewSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0 && height > 0) {
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
