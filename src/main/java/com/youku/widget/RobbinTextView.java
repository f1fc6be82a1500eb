/*
 * A TextView that draws its text turned 45 degrees counterclockwise around its center, so the
 * label runs across a corner.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标的TextView
 */
public class RobbinTextView extends TextView {

    private static final int ROTATE_DEGREES = -45;

    public RobbinTextView(Context context) {
        super(context);
    }

    public RobbinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobbinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated before super.onDraw so the text TextView draws is turned; the
        // pivot is the measured center, rounded down by integer division.
        canvas.rotate(ROTATE_DEGREES, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

}
