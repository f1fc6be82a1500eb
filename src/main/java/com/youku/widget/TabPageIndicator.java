package com.youku.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

/**
 * A row of tabs for a ViewPager, one TextView per page titled by the adapter's getPageTitle.
 * Tapping a tab shows its page; paging (by swipe or code) selects the matching tab and scrolls it
 * into view. The row scrolls sideways when the tabs are wider than the view and shares the width
 * out when they are narrower.
 *
 * Tabs are styled by the theme attribute vpiTabPageIndicatorStyle when the theme sets it; otherwise
 * they get the vpi__tab_indicator background and plain centred text.
 *
 * setViewPager makes the indicator the pager's page-change listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private int mSelectedTabIndex = -1;
	private Runnable mTabSelector;

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setCurrentItem(((TabView) view).getIndex());
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Binds the indicator to a pager that already has its adapter, and builds the tabs. */
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		buildTabs();
	}

	private void buildTabs() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TabView tab = new TabView(getContext(), i);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			tab.setText(title == null ? "" : title);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		mSelectedTabIndex = -1;
		if (count > 0) {
			setCurrentItem(Math.min(mViewPager.getCurrentItem(), count - 1));
		}
		requestLayout();
	}

	/** Shows page {@code item} and marks its tab. */
	private void setCurrentItem(int item) {
		if (mViewPager != null && mViewPager.getCurrentItem() != item) {
			// The pager calls onPageSelected, which comes back here with the same item.
			mViewPager.setCurrentItem(item);
		}
		if (item == mSelectedTabIndex) {
			return;
		}
		mSelectedTabIndex = item;
		int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		animateToTab(item);
	}

	private void animateToTab(int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (tabView == null) {
			return;
		}
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			@Override
			public void run() {
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(Math.max(0, scrollPos), 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mSelectedTabIndex >= 0) {
			animateToTab(mSelectedTabIndex);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
			mTabSelector = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	/** One tab: a TextView that knows its page. */
	private class TabView extends TextView {
		private final int mIndex;

		TabView(Context context, int index) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
			mIndex = index;
			TypedValue value = new TypedValue();
			if (!context.getTheme().resolveAttribute(R.attr.vpiTabPageIndicatorStyle, value, true)) {
				applyDefaultStyle(context);
			}
		}

		private void applyDefaultStyle(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			setGravity(Gravity.CENTER);
			int h = (int) (16 * density);
			int v = (int) (10 * density);
			setPadding(h, v, h, v);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setSingleLine(true);
			setBackgroundResource(R.drawable.vpi__tab_indicator);
			setTextColor(new ColorStateList(new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
					new int[] { 0xFFFF7200, Color.GRAY }));
		}

		int getIndex() {
			return mIndex;
		}
	}
}
