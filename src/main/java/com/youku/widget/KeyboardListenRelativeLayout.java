package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard comes up or goes away, judged from its own
 * height: with the window resizing for the keyboard, the layout gets shorter while the keyboard is
 * shown and returns to its full height when it is hidden.
 *
 * The listener gets {@link #KEYBOARD_STATE_INIT} after the first layout, then
 * {@link #KEYBOARD_STATE_SHOW} (-3) and {@link #KEYBOARD_STATE_HIDE} (-2) on each change. A width
 * change (rotation) starts over from the new size.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_INIT = -1;

	/** A height loss smaller than this (in dp) is not taken for a keyboard. */
	private static final int MIN_KEYBOARD_DP = 80;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener mListener;
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	/** Tallest height seen for the current width: the height without a keyboard. */
	private int mFullHeight;
	private int mWidth;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		checkHeight(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		checkHeight(r - l, b - t);
	}

	private void checkHeight(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (!mHasInit || width != mWidth) {
			boolean first = !mHasInit;
			mHasInit = true;
			mWidth = width;
			mFullHeight = height;
			if (mHasKeyboard) {
				mHasKeyboard = false;
				notifyState(KEYBOARD_STATE_HIDE);
			}
			if (first) {
				notifyState(KEYBOARD_STATE_INIT);
			}
			return;
		}
		if (height > mFullHeight) {
			mFullHeight = height;
		}
		int threshold = (int) (MIN_KEYBOARD_DP * getResources().getDisplayMetrics().density);
		if (!mHasKeyboard && mFullHeight - height >= threshold) {
			mHasKeyboard = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (mHasKeyboard && mFullHeight - height < threshold) {
			mHasKeyboard = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		if (mListener != null) {
			mListener.onKeyboardStateChanged(state);
		}
	}
}
