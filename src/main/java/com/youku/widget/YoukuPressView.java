/*
 * Transparent SurfaceView laid over other views that draws fading white rings where it is touched.
 * Touch events add DrawView entries to a synchronized list. A thread started in surfaceCreated
 * sleeps about 20 ms between passes, clears the canvas, draws each entry while widening its ring,
 * and drops entries whose ring is done; surfaceDestroyed stops the thread. The gradient arrays and
 * shader field belong to the view and are refilled by every entry, while Number and isup are
 * static and so shared by all instances.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YoukuPressView extends SurfaceView implements SurfaceHolder.Callback {

	DrawThread drawthread;

	/**
	 * The touch thread adds entries while the draw thread walks and removes them, so DrawView also
	 * locks the list around its loop.
	 */
	List<DrawView> list = Collections.synchronizedList(new ArrayList<DrawView>());
	private static int HALF_RADIUS = 10;
	/**
	 * Counts move events across every instance; each time the count is a multiple of 5, a ring is
	 * added.
	 */
	public static long Number = 0;
	private static boolean isup = false;
	private SurfaceHolder mSurfaceHolder = null;
	private int gradientColors[] = new int[3];
	private float gradientPositions[] = new float[3];
	private RadialGradient radialGradientShader;
	private static long DIRETION = 500;

	public YoukuPressView(Context context) {
		super(context);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	public YoukuPressView(Context context, AttributeSet Attr) {
		super(context, Attr);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = this.getHolder();
		// Putting the surface on top with a transparent format lets the views below show wherever
		// no ring is drawn.
		setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		drawthread = new DrawThread();
		drawthread.start();

	}

	class DrawThread extends Thread {
		private volatile boolean flag = true;

		public void run() {

			while (flag) {
				try {
					// An interrupt is swallowed; the loop ends only after setflag(false).
					Thread.sleep(20);
				} catch (Exception ex) {
				}
				synchronized (mSurfaceHolder) {
					Draw();
				}
			}
		}

		public void setflag(boolean flag) {
			this.flag = flag;
		}
	}

	private boolean Draw() {
		// lockCanvas returns null while the surface is not ready, and then nothing is drawn or
		// posted for that pass.
		Canvas canvas = mSurfaceHolder.lockCanvas(null);
		if (mSurfaceHolder == null || canvas == null) {
			return false;
		}
		DrawView(canvas);
		if (mSurfaceHolder != null && canvas != null)
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		return false;
	}

	private void DrawView(Canvas canvas) {
		// Clearing to transparent on each pass removes the rings drawn in earlier passes.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int i = 0;
		synchronized (list) {
			while (i < list.size()) {
				if (!(list.get(i).onDraw(canvas))) {
					// keep the last ripple while the finger is still down
					if (list.size() == 1 && !isup) return;
					list.get(i).DrawViewflag = false;
					// Removing an entry shifts later entries down, so i is stepped back to draw
					// the entry now at this index.
					list.remove(list.get(i));
					i--;
				}
				i++;
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The thread stops after its current pass; it is not joined.
		drawthread.setflag(false);
	}

	public void addView(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		// There is no break here, so a down also runs the move branch; when Number is a multiple
		// of 5, it adds two rings at the same point.
		case MotionEvent.ACTION_DOWN:
			DrawView drawview = new DrawView(x, y);
			list.add(drawview);
			isup = false;
		case MotionEvent.ACTION_MOVE:
			if (Number % 5 == 0) {
				DrawView testdrawview = new DrawView(x, y);
				list.add(testdrawview);
			}
			Number++;
			break;
		case MotionEvent.ACTION_UP:
			isup = true;
			break;
		default:
			break;
		}
		return;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean value = true;
		switch (event.getAction()) {
		// Returning true on down keeps the gesture's later events coming to this view. Unlike
		// addView, there is no fall-through into the move branch.
		case MotionEvent.ACTION_DOWN:

			DrawView drawview = new DrawView(x, y);
			list.add(drawview);
			isup = false;
			return value;
		case MotionEvent.ACTION_MOVE:
			if (Number % 5 == 0) {
				DrawView testdrawview = new DrawView(x, y);
				list.add(testdrawview);
			}
			Number++;

			break;
		case MotionEvent.ACTION_UP:
			isup = true;
			break;
		default:
			break;
		}
		value = super.onTouchEvent(event);

		return value;
	}

	public class DrawView {
		private double width = 50;
		private float cx = 0;
		private float cy = 0;
		/**
		 * Position of the white band within the gradient radius. The constructor moves it from 0.1
		 * to 0.12, each pass draws at the current value and adds 0.02, and the ring ends once the
		 * value passes 0.8, after roughly 35 passes or 0.7 s.
		 */
		private float curpos = (float) 0.1;
		/**
		 * Cleared when the entry is removed from the list, which ends its MyThread loop.
		 */
		public boolean DrawViewflag = true;
		private long startDiretion;
		private double curDiretion;
		private int MaxCount;
		private float curRadius;
		RadialGradient redialgradient;
		GradientDrawable gradient;
		private MyThread thread;
		private Paint paint = new Paint();

		class MyThread extends Thread implements Runnable {
			public void run() {
				while (DrawViewflag) {
					try {
						Thread.sleep(20);
					} catch (Exception ex) {
					}
					initPoint();
				}
			}
		}

		public DrawView(int x, int y) {
			this.cx = x;
			this.cy = y;
			initPoint();
		}

		public void initPoint() {
			gradientColors[0] = Color.TRANSPARENT;
			gradientColors[1] = Color.WHITE;
			gradientColors[2] = Color.TRANSPARENT;

			// The gradient is transparent at curpos-0.1, white at curpos and transparent at
			// curpos+0.3 of the 90 px radius; at curpos 0.5, the brightest ring sits 45 px from
			// the touch point.
			gradientPositions[0] = curpos - 0.1f;
			gradientPositions[1] = curpos;
			gradientPositions[2] = curpos + 0.3f;
			radialGradientShader = new RadialGradient(cx, cy, 90,
					gradientColors, gradientPositions, Shader.TileMode.CLAMP);
			paint.setShader(radialGradientShader);

			curpos += 0.02f;

		}

		public boolean onDraw(Canvas canvas) {
			if (curpos > 0.8f) {
				return false;

			} else {
				initPoint();
				canvas.drawCircle(cx, cy, 90, paint);
				return true;
			}

		}

		/**
		 * Starts at most one thread per entry; it advances the ring every 20 ms alongside the draw
		 * loop until DrawViewflag is cleared.
		 */
		public void onStart() {
			if (thread == null) {
				thread = new MyThread();
				thread.start();
			}

		}

	}

}
