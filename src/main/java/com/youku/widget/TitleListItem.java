/*
 * Draws a progress outline that runs clockwise around the view's edge as setPercent moves from 0
 * to 100, with onMeasure splitting the 100 into shares proportional to each side's length.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltevel.x86.R;

public class TitleListItem extends RelativeLayout {
	Paint mPaint = new Paint();
	float percent;
	public TitleListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(-0x6700);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// Nothing is drawn at 0, and values below 0 or above 100 match no branch. Example with
		// width 300 and height 200, giving widthPercent 30 and heightPercent 20: percent 15 draws
		// the top edge to x 150, 40 adds the right edge down to y 100, 60 draws the bottom from x
		// 200 to 300, and 90 draws the left edge up to y 100.
		if(percent == 0) return;
		if(percent <= widthPercent && percent > 0) {
			canvas.drawLine(0, 0, percent * width / widthPercent, 0, mPaint);
		}else if(percent > widthPercent && percent <= 50){
			canvas.drawLine(0, 0, width, 0, mPaint);
			canvas.drawLine(width - 1, 0, width - 1, height * (percent - widthPercent) / heightPercent, mPaint);
		}else if(percent > 50 && percent <= 50 + widthPercent){
			canvas.drawLine(0, 0, width, 0, mPaint);
			canvas.drawLine(width - 1, 0, width - 1, height, mPaint);
			canvas.drawLine(width - width * (percent - 50) / widthPercent, height - 1, width, height - 1, mPaint);
		}else if(percent > 50 + widthPercent && percent <= 100){
			canvas.drawLine(0, 0, width, 0, mPaint);
			canvas.drawLine(width - 1, 0, width - 1, height, mPaint);
			canvas.drawLine(0  , height - 1, width, height - 1, mPaint);
			canvas.drawLine(0, height, 0, height - (percent - 50 - widthPercent) * height / heightPercent, mPaint);
		}
	}
	int width;
	int height;
	int widthPercent;
	int heightPercent;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height comes from a fixed dimension, ignoring the parent's height spec.
		height = (int) getContext().getResources().getDimension(R.dimen.detail_series_list_height);
		setMeasuredDimension(width, height);
		widthPercent = width * 100 / ((width + height) * 2);
		heightPercent = height * 100 / ((width + height) * 2);
	}
	
	public void setPercent(float per) {
		percent = per;
		invalidate();
	}
	}
