/*
 * Divides the inflated text size in pixels by DeviceInfo.DENSITY and applies the result again in
 * sp; for example, 30px at density 2 becomes 15sp.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youku.vo.DeviceInfo;

public class FontTextView extends TextView{


	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float size=this.getTextSize();
		size=size/DeviceInfo.DENSITY; 
		setTextSize(size);
	}
}
