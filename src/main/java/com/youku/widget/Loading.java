package com.youku.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.eltevel.x86.R;

/**
 * The spinning loading mark: draws R.drawable.loading_frame1..4 in turn, one frame every
 * {@link #FRAME_DURATION} ms, centred in the view.
 *
 * It animates while it is attached, shown and not stopped. {@link #startAnimation()} and
 * {@link #stopAnimation()} switch it on and off; it starts switched on, so a Loading that a screen
 * only shows and hides spins whenever it is visible. The XML attribute loadingSize (styleable
 * NewLoading) sets the drawn size; without it the frames keep their own size.
 */
public class Loading extends View {

	/** Milliseconds each frame stays on screen. */
	public static final int FRAME_DURATION = 100;

	private static final int[] FRAME_IDS = { R.drawable.loading_frame1, R.drawable.loading_frame2,
			R.drawable.loading_frame3, R.drawable.loading_frame4 };

	private Drawable[] mFrames;
	private int mFrame = 0;
	private int mLoadingSize = 0;
	private boolean mEnabledAnimation = true;
	private boolean mTicking = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTicking = false;
			if (!shouldRun()) {
				return;
			}
			mFrame = (mFrame + 1) % FRAME_IDS.length;
			invalidate();
			scheduleTick();
		}
	};

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewLoading);
			try {
				if (a.hasValue(R.styleable.NewLoading_loadingSize)) {
					try {
						mLoadingSize = a.getDimensionPixelSize(R.styleable.NewLoading_loadingSize, 0);
					} catch (UnsupportedOperationException notDimension) {
						mLoadingSize = a.getInt(R.styleable.NewLoading_loadingSize, 0);
					}
				}
			} finally {
				a.recycle();
			}
		}
		loadFrames();
	}

	private void loadFrames() {
		mFrames = new Drawable[FRAME_IDS.length];
		Resources res = getResources();
		for (int i = 0; i < FRAME_IDS.length; i++) {
			try {
				mFrames[i] = res.getDrawable(FRAME_IDS[i], getContext().getTheme());
			} catch (Resources.NotFoundException missing) {
				mFrames[i] = null;
			}
		}
	}

	/** Switches the animation on; it runs while the view is shown. */
	public void startAnimation() {
		mEnabledAnimation = true;
		scheduleTick();
		invalidate();
	}

	/** Switches the animation off; the current frame stays drawn. */
	public void stopAnimation() {
		mEnabledAnimation = false;
		removeCallbacks(mTick);
		mTicking = false;
	}

	private boolean shouldRun() {
		return mEnabledAnimation && isAttachedToWindow() && getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE;
	}

	private void scheduleTick() {
		if (mTicking || !shouldRun()) {
			return;
		}
		mTicking = true;
		postDelayed(mTick, FRAME_DURATION);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleTick();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		mTicking = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			scheduleTick();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			scheduleTick();
		}
	}

	private int frameWidth() {
		if (mLoadingSize > 0) {
			return mLoadingSize;
		}
		Drawable d = mFrames[0];
		return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
	}

	private int frameHeight() {
		if (mLoadingSize > 0) {
			return mLoadingSize;
		}
		Drawable d = mFrames[0];
		return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = frameWidth() + getPaddingLeft() + getPaddingRight();
		int h = frameHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = mFrames[mFrame];
		if (d == null) {
			return;
		}
		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		int w = frameWidth();
		int h = frameHeight();
		if (w <= 0 || h <= 0) {
			w = availW;
			h = availH;
		}
		// Shrink to fit, keeping the aspect ratio.
		if (w > availW || h > availH) {
			float scale = Math.min(availW / (float) w, availH / (float) h);
			w = (int) (w * scale);
			h = (int) (h * scale);
		}
		int left = getPaddingLeft() + (availW - w) / 2;
		int top = getPaddingTop() + (availH - h) / 2;
		d.setBounds(left, top, left + w, top + h);
		d.draw(canvas);
	}
}
