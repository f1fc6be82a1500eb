package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A Gallery that can advance by itself: after {@link #startAutoSlide()} it moves to the next item
 * every {@link #SLIDE_INTERVAL} ms, back to the first item after the last one. A finger on the
 * gallery holds the slide; it resumes after the finger lifts. {@link #cancelAutoSlide()} stops it.
 */
@SuppressWarnings("deprecation")
public class YoukuGallery extends Gallery {

	/** Milliseconds between two automatic moves. */
	public static final int SLIDE_INTERVAL = 5000;

	private final Handler mSlideHandler = new Handler(Looper.getMainLooper());
	private boolean mAutoSlide = false;

	private final Runnable mSlide = new Runnable() {
		@Override
		public void run() {
			if (!mAutoSlide) {
				return;
			}
			showNext();
			mSlideHandler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public YoukuGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts (or restarts) the automatic slide; the first move comes one interval from now. */
	public void startAutoSlide() {
		mAutoSlide = true;
		mSlideHandler.removeCallbacks(mSlide);
		mSlideHandler.postDelayed(mSlide, SLIDE_INTERVAL);
	}

	public void cancelAutoSlide() {
		mAutoSlide = false;
		mSlideHandler.removeCallbacks(mSlide);
	}

	/** Moves to the next item; after the last item it goes back to the first. */
	private void showNext() {
		SpinnerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		}
		int current = getSelectedItemPosition();
		if (current < 0 || current >= count - 1) {
			setSelection(0);
		} else {
			setSelection(current + 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAutoSlide) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mSlideHandler.removeCallbacks(mSlide);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mSlideHandler.removeCallbacks(mSlide);
				mSlideHandler.postDelayed(mSlide, SLIDE_INTERVAL);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		mSlideHandler.removeCallbacks(mSlide);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoSlide) {
			mSlideHandler.removeCallbacks(mSlide);
			mSlideHandler.postDelayed(mSlide, SLIDE_INTERVAL);
		}
	}
}
