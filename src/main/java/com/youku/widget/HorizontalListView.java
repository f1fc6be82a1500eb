package com.youku.widget;

import java.util.ArrayDeque;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out left to right and scrolls sideways by drag and fling.
 *
 * Only the items that are on screen exist as children; items that leave the screen go to a
 * recycler and come back to the adapter as convertView. The child order follows the item order:
 * child i shows item {@code getLeftViewIndex() + 1 + i}. {@link #getLeftViewIndex()} is the index of
 * the item just before the first child (-1 at the start) and {@link #getRightViewIndex()} the index
 * just after the last child.
 *
 * Subclasses may override {@link #onMeasure(int, int)} and only call setMeasuredDimension: the
 * children are measured here during layout, against the size this view ended up with.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** Milliseconds for a {@link #startSrcoolTo(Handler, int, int)} scroll. */
	private static final int SCROLL_DURATION = 400;
	/** Milliseconds between two scroll animation steps. */
	private static final int FRAME_DELAY = 16;

	private ListAdapter mAdapter;
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Content x at the left edge of the content area. */
	private int mCurrentX;
	/** Content x wanted at the next layout. */
	private int mNextX;
	/** Largest content x; known once the last item has been laid out. */
	private int mMaxX = Integer.MAX_VALUE;
	/** Left of the first child, relative to the content area's left edge (zero or less). */
	private int mDisplayOffset = 0;
	private int mSpacing = 0;
	private int mSelectedPosition = INVALID_POSITION;

	private Scroller mScroller;
	private GestureDetector mGesture;
	private final SparseArray<ArrayDeque<View>> mRecycler = new SparseArray<ArrayDeque<View>>();
	private boolean mDataChanged = false;
	private boolean mRequestDisallowIntercept = false;
	private boolean mBeingDragged = false;
	private boolean mDragDecided = false;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private Handler mScrollHandler;

	private final Runnable mRelayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setWillNotDraw(false);
		reset();
	}

	private synchronized void reset() {
		recycleAllChildren();
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mSelectedPosition = INVALID_POSITION;
		if (mScroller != null) {
			mScroller.forceFinished(true);
		}
	}

	// ---------------------------------------------------------------- AdapterView

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mRecycler.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		mRecycler.clear();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition == INVALID_POSITION) {
			return null;
		}
		int index = mSelectedPosition - mLeftViewIndex - 1;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/**
	 * Selects the item and, if it is not fully on screen, scrolls so that it is.
	 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mSelectedPosition = position;
		int index = position - mLeftViewIndex - 1;
		int contentWidth = getContentWidth();
		if (index >= 0 && index < getChildCount()) {
			View child = getChildAt(index);
			int left = child.getLeft() - getPaddingLeft();
			int right = child.getRight() - getPaddingLeft();
			if (left >= 0 && right <= contentWidth) {
				return;
			}
			if (left < 0) {
				scrollToX(mCurrentX + left);
			} else {
				scrollToX(mCurrentX + right - contentWidth);
			}
			return;
		}
		int step = getItemStep();
		int x = position * step;
		if (position > mLeftViewIndex) {
			// The item is to the right: bring its right edge to the right edge of the list.
			x = x + step - mSpacing - contentWidth;
		}
		scrollToX(Math.max(0, x));
	}

	/** Jumps to content x without animation. */
	private void scrollToX(int x) {
		mScroller.forceFinished(true);
		mNextX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	/** Width of one item plus the spacing, taken from a child on screen (items share a width). */
	private int getItemStep() {
		int w = 0;
		if (getChildCount() > 0) {
			w = getChildAt(0).getMeasuredWidth();
		} else if (mAdapter != null && mAdapter.getCount() > 0) {
			View v = obtainView(0);
			measureChild(v);
			w = v.getMeasuredWidth();
			recycle(0, v);
		}
		return w + mSpacing;
	}

	// ---------------------------------------------------------------- public API used by callers

	/** Gap in pixels between two neighbouring items. */
	public void setSpacing(int spacing) {
		mSpacing = Math.max(0, spacing);
		mDataChanged = true;
		requestLayout();
	}

	/** Index of the item just before the first child; -1 when the first item is on screen. */
	public int getLeftViewIndex() {
		return mLeftViewIndex;
	}

	/** Index of the item just after the last child. */
	public int getRightViewIndex() {
		return mRightViewIndex;
	}

	/**
	 * With true, every touch that starts on this list keeps the parents (a ViewPager, a ListView)
	 * from taking the gesture over. With false they are held off only once a sideways drag starts.
	 */
	public void setrequestDisallowInterceptTouchEvent(boolean disallow) {
		mRequestDisallowIntercept = disallow;
	}

	/**
	 * Smoothly scrolls so that the item at {@code position}, whose left edge is at {@code left} in
	 * this view's coordinates, ends up in the middle of the list (as far as the ends allow). The
	 * animation steps are posted to {@code handler} (this view's own queue when null).
	 */
	public void startSrcoolTo(Handler handler, int position, int left) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		mScrollHandler = handler;
		int index = position - mLeftViewIndex - 1;
		int childWidth;
		if (index >= 0 && index < getChildCount()) {
			childWidth = getChildAt(index).getWidth();
		} else {
			childWidth = getItemStep() - mSpacing;
		}
		int contentWidth = getContentWidth();
		int target = mCurrentX + (left - getPaddingLeft()) + childWidth / 2 - contentWidth / 2;
		target = Math.max(0, Math.min(target, mMaxX));
		mSelectedPosition = position;
		mScroller.forceFinished(true);
		mNextX = mCurrentX;
		int dx = target - mCurrentX;
		if (dx == 0) {
			return;
		}
		mScroller.startScroll(mCurrentX, 0, dx, 0, SCROLL_DURATION);
		postStep();
	}

	/** Posts the next animation step one frame later. */
	private void postStep() {
		if (mScrollHandler != null) {
			mScrollHandler.removeCallbacks(mRelayout);
			mScrollHandler.postDelayed(mRelayout, FRAME_DELAY);
		} else {
			removeCallbacks(mRelayout);
			postDelayed(mRelayout, FRAME_DELAY);
		}
	}

	// ---------------------------------------------------------------- measure and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int childW = 0;
		int childH = 0;
		if ((widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)
				&& mAdapter != null && mAdapter.getCount() > 0) {
			View v = getChildCount() > 0 ? getChildAt(0) : null;
			boolean fresh = v == null;
			if (fresh) {
				v = obtainView(0);
			}
			int hs = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()),
							MeasureSpec.AT_MOST);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hs);
			childW = v.getMeasuredWidth();
			childH = v.getMeasuredHeight();
			if (fresh) {
				recycle(0, v);
			} else {
				measureChild(v);
			}
		}
		int width;
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			width = getPaddingLeft() + getPaddingRight() + count * (childW + mSpacing) - (count > 0 ? mSpacing : 0);
		} else {
			width = widthSize;
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = childH + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			handleDataChanged();
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		int dx = mCurrentX - mNextX;
		mDisplayOffset += dx;
		mCurrentX = mNextX;

		removeNonVisibleItems();
		fillList();
		if (mCurrentX > mMaxX) {
			// The end was found only now: pull the content back so the last item ends at the edge.
			mDisplayOffset += mCurrentX - mMaxX;
			mCurrentX = mMaxX;
			mNextX = mMaxX;
			mScroller.forceFinished(true);
			removeNonVisibleItems();
			fillList();
		}
		positionItems();

		if (!mScroller.isFinished()) {
			postStep();
		}
	}

	/** Rebuilds the children after the data changed, keeping the first item and the offset. */
	private void handleDataChanged() {
		mDataChanged = false;
		int first = mLeftViewIndex + 1;
		removeAllViewsInLayout();
		int count = mAdapter.getCount();
		mMaxX = Integer.MAX_VALUE;
		if (first >= count) {
			// Items went away: start over at the beginning.
			first = 0;
			mDisplayOffset = 0;
			mCurrentX = 0;
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		mLeftViewIndex = first - 1;
		mRightViewIndex = first;
		if (mSelectedPosition >= count) {
			mSelectedPosition = INVALID_POSITION;
		}
	}

	private int getContentWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private int getContentHeight() {
		return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
	}

	private void fillList() {
		int contentWidth = getContentWidth();
		int count = mAdapter.getCount();

		// Right side: from the end of the last child.
		int edge = mDisplayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			edge += getChildAt(i).getMeasuredWidth() + mSpacing;
		}
		while (edge < contentWidth && mRightViewIndex < count) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			if (mRightViewIndex == count - 1) {
				mMaxX = Math.max(0, mCurrentX + edge + child.getMeasuredWidth() - contentWidth);
			}
			edge += child.getMeasuredWidth() + mSpacing;
			mRightViewIndex++;
			if (edge <= 0 && getChildCount() == 1) {
				// After a long jump: this item is still left of the screen, so its view is
				// handed straight back for the next one.
				removeViewInLayout(child);
				recycle(mRightViewIndex - 1, child);
				mLeftViewIndex = mRightViewIndex - 1;
				mDisplayOffset = edge;
			}
		}
		// Left side: while there is a gap before the first child.
		while (mDisplayOffset > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			mDisplayOffset -= child.getMeasuredWidth() + mSpacing;
			mLeftViewIndex--;
			if (mDisplayOffset >= contentWidth && getChildCount() == 1) {
				// After a long jump back: this item is still right of the screen.
				removeViewInLayout(child);
				recycle(mLeftViewIndex + 1, child);
				mRightViewIndex = mLeftViewIndex + 1;
			}
		}
		if (mLeftViewIndex < 0 && mDisplayOffset > 0) {
			mDisplayOffset = 0;
		}
	}

	private void removeNonVisibleItems() {
		View child = getChildAt(0);
		while (child != null && mDisplayOffset + child.getMeasuredWidth() + mSpacing <= 0) {
			mDisplayOffset += child.getMeasuredWidth() + mSpacing;
			removeViewInLayout(child);
			recycle(mLeftViewIndex + 1, child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		int contentWidth = getContentWidth();
		int edge = mDisplayOffset;
		int lastKept = -1;
		for (int i = 0; i < getChildCount(); i++) {
			if (edge >= contentWidth) {
				break;
			}
			lastKept = i;
			edge += getChildAt(i).getMeasuredWidth() + mSpacing;
		}
		while (getChildCount() - 1 > lastKept) {
			int last = getChildCount() - 1;
			child = getChildAt(last);
			removeViewInLayout(child);
			mRightViewIndex--;
			recycle(mRightViewIndex, child);
		}
	}

	private void positionItems() {
		int left = getPaddingLeft() + mDisplayOffset;
		int top = getPaddingTop();
		int contentHeight = getContentHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int t = top + Math.max(0, (contentHeight - h) / 2);
			child.layout(left, t, left + w, t + h);
			left += w + mSpacing;
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		addViewInLayout(child, viewPos, params, true);
		measureChild(child);
	}

	private void measureChild(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int contentWidth = getContentWidth();
		int contentHeight = getContentHeight();
		int ws;
		if (params != null && params.width >= 0) {
			ws = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (contentWidth > 0) {
			ws = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
		} else {
			ws = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int hs;
		if (params != null && params.height >= 0) {
			hs = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (contentHeight > 0) {
			hs = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
		} else {
			hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(ws, hs);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// ---------------------------------------------------------------- recycling

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convert = null;
		if (type >= 0) {
			ArrayDeque<View> queue = mRecycler.get(type);
			if (queue != null) {
				convert = queue.poll();
			}
		}
		return mAdapter.getView(position, convert, this);
	}

	private void recycle(int position, View view) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		ArrayDeque<View> queue = mRecycler.get(type);
		if (queue == null) {
			queue = new ArrayDeque<View>();
			mRecycler.put(type, queue);
		}
		queue.offer(view);
	}

	private void recycleAllChildren() {
		int first = mLeftViewIndex + 1;
		for (int i = 0; i < getChildCount(); i++) {
			recycle(first + i, getChildAt(i));
		}
		removeAllViewsInLayout();
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingDragged = false;
			mDragDecided = false;
			if (mRequestDisallowIntercept) {
				disallowParentIntercept();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragDecided) {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop || dy > mTouchSlop) {
					mDragDecided = true;
					mBeingDragged = dx >= dy;
					if (mBeingDragged) {
						disallowParentIntercept();
					}
				}
			}
			break;
		default:
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mBeingDragged = false;
			mDragDecided = false;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a sideways drag is under way the children get a cancel and the list scrolls.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}

	private boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!mBeingDragged) {
			return false;
		}
		synchronized (HorizontalListView.this) {
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		mScrollHandler = null;
		requestLayout();
		return true;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mBeingDragged) {
				return false;
			}
			synchronized (HorizontalListView.this) {
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mBeingDragged) {
				return false;
			}
			int x = (int) e.getX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					OnItemSelectedListener selected = getOnItemSelectedListener();
					if (selected != null) {
						selected.onItemSelected(HorizontalListView.this, child, position, mAdapter.getItemId(position));
					}
					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mBeingDragged) {
				return;
			}
			int x = (int) e.getX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					OnItemLongClickListener l = getOnItemLongClickListener();
					if (l != null) {
						int position = mLeftViewIndex + 1 + i;
						l.onItemLongClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
					}
					return;
				}
			}
		}
	};
}
