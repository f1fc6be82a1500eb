/*
 * A square RelativeLayout that draws a 3px orange outline growing clockwise from the top-left
 * corner as percent rises from 0 to 100. onMeasure makes the height equal to the width and divides
 * the 100 percent perimeter into widthPercent per horizontal side and heightPercent per vertical
 * side. onDraw then maps percent onto the top, right, bottom and left sides in turn.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.youku.util.Logger;

public class GridItem extends RelativeLayout {
	
	private float percent =0f;
	private Paint mPaint = new Paint();
	int widthPercent;
	int heightPercent;
	private int width;
	private int height;

	public GridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; this turns it on so the outline is painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.d("Tudou", "GridItem onDraw");
		mPaint.setColor(0xffff9900);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// For a square, widthPercent and heightPercent are both 25 (width*100/(4*width)). So 0-25
		// draws part of the top, 25-50 the right side downward, 50-75 the bottom from right to
		// left, and 75-100 the left side upward.
		if (percent != 0) {
			if (percent <= widthPercent && percent > 0) {
				canvas.drawLine(0, 0, width*percent/widthPercent, 0, mPaint);
				
			} else if (percent > widthPercent && percent <= 50) {
				canvas.drawLine(0, 0, width, 0, mPaint);
				canvas.drawLine(width, 0,  width, (percent-widthPercent)*height/heightPercent , mPaint);
			} else if (percent > 50 && percent <= (widthPercent+50)) {
				canvas.drawLine(0, 0, width, 0 , mPaint);
				canvas.drawLine(width, 0, width, height, mPaint);
				canvas.drawLine(width - (percent-50)*width/widthPercent, height, width, height , mPaint);
			} else if (percent > (widthPercent+50) && percent <= 100) {
				canvas.drawLine(0, 0, width, 0 , mPaint);
				canvas.drawLine(width, 0, width, height, mPaint);
				canvas.drawLine(width, height, 0, height, mPaint);
				canvas.drawLine(0, height, 0, height - (percent-50-widthPercent)*height/heightPercent, mPaint);
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Height is forced to match the width so the item is always square, which also makes
			// widthPercent equal heightPercent.
			height = width;

			widthPercent = (width*100/((width+height)*2));
			heightPercent = (height*100/((width+height)*2));
			Logger.d("Tudou", "GridItem w = "+width+" h = "+width);
			setMeasuredDimension(width, height);
		}

	}

	public void setPercent(float per) {
		percent = per;
		// Asks for a new layout, and redraws the border with the new percent.
		requestLayout();
		invalidate();

	}
	
	

}
