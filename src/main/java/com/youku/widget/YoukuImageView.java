/*
 * ImageView whose height follows its width by a pheight:pwidth ratio read from XML attributes. It
 * also draws the ic_h bitmap in its bottom-right corner while the flag set by setIsHight is true.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltevel.x86.R;

public class YoukuImageView extends ImageView {

	private Paint paint;
	private Bitmap bit;

	private float pHeight = 3;
	private float pWidth = 2;
	private Boolean isHight = false;

	/**
	 * Only the attribute constructor reads the ratio and loads the corner bitmap and paint; here
	 * the ratio stays 3:2.
	 */
	public YoukuImageView(Context context) {
		super(context);
	}

	public YoukuImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Both attributes are read as ints from the namespace named by a string resource,
		// defaulting to 3 and 2.
		pHeight = attributeSet.getAttributeIntValue(context.getString(R.string.current_namespace), "pheight", 3);
		pWidth= attributeSet.getAttributeIntValue(context.getString(R.string.current_namespace), "pwidth", 2);
		bit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_h);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isHight){
			canvas.drawBitmap(bit,getWidth()-bit.getWidth(),getHeight()-bit.getHeight() , paint);
		}
	}
	
	public void setIsHight(boolean ishight){
		isHight = ishight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With width 200 and the default 3:2, the height is (200*3)/2 = 300 px; the height spec is
		// ignored.
		int height = (int) ((width * pHeight) / pWidth);
		setMeasuredDimension(width, height);
	}

}
