/*
 * Title bar for the cache screen with two right-hand panels, one for items still caching and one
 * for cached items. Each panel holds an edit or cancel control, a delete area and four divider
 * lines. All three constructors inflate the layout and expose every child as a public field.
 * setPadTitleDiffState is the single method that moves the bar between states 0 to 6. It sets the
 * title and an item count, and decides which panel, controls and dividers are visible.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

public class TudouPadCacheTitle extends RelativeLayout {
	public RelativeLayout phoneCacheTitle;
	public TextView titleText;
	public TextView smallTilteText;
	private LayoutInflater mInflater;
	public LinearLayout padCachingRight;
	public ImageView padCachingEditCancel;
	public TextView padCachingEditCancelText;
	public ImageView padCachingDelete;
	public TextView padCachingDeleteText;
	public LinearLayout padCachingDeleteRight;
	public View cachingLine1;
	public View cachingLine2;
	public View cachingLine3;
	public View cachingLine4;
	public LinearLayout padCachedRight;
	public ImageView padCachedDelete;
	public TextView padCachedDeleteText;
	public LinearLayout padCachedDeleteRight;
	public ImageView padCachedEditCancel;
	public TextView padCachedEditCancelText;
	public View cachedLine1;
	public View cachedLine2;
	public View cachedLine3;
	public View cachedLine4;
	public LinearLayout padCachingEditRight;
	public LinearLayout padCachedEditRight;

	public TudouPadCacheTitle(Context context) {
		super(context);
		init();
	}

	public TudouPadCacheTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TudouPadCacheTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.activity_cachepage_tudou_land_title, this,
				true);
		// Both panels and all dividers are assigned here, so every field is set before
		// setPadTitleDiffState runs.
		phoneCacheTitle = (RelativeLayout) findViewById(R.id.phoneCacheTitle);
		titleText = (TextView) findViewById(R.id.title_text);
		smallTilteText = (TextView) findViewById(R.id.pad_small_title_text);
		padCachingRight = (LinearLayout) findViewById(R.id.cachingRight);
		padCachingEditCancel = (ImageView) findViewById(R.id.cachingEditImage);
		padCachingEditCancelText = (TextView) findViewById(R.id.cachingEditText);
		padCachingDelete = (ImageView) findViewById(R.id.cacheDelete);
		padCachingDeleteText = (TextView) findViewById(R.id.cacheDeleteText);
		padCachingDeleteRight = (LinearLayout) findViewById(R.id.padCachingDeleteBottomImage);
		cachingLine1 = findViewById(R.id.cachingLine1);
		cachingLine2 = findViewById(R.id.cachingLine2);
		cachingLine3 = findViewById(R.id.cachingLine3);
		cachingLine4 = findViewById(R.id.cachingLine4);
		
		padCachedRight = (LinearLayout) findViewById(R.id.cachedRight);
		padCachedEditCancel = (ImageView) findViewById(R.id.cachedEditImage);
		padCachedEditCancelText = (TextView) findViewById(R.id.cachedEditText);
		padCachedDelete = (ImageView) findViewById(R.id.cacheDelete1);
		padCachedDeleteText = (TextView) findViewById(R.id.cacheDeleteText1);
		padCachedDeleteRight = (LinearLayout) findViewById(R.id.padCachedDeleteBottomImage);
		cachedLine1 = findViewById(R.id.cachedLine1);
		cachedLine2 = findViewById(R.id.cachedLine2);
		cachedLine3 = findViewById(R.id.cachedLine3);
		cachedLine4 = findViewById(R.id.cachedLine4);
	}

	public void setPadTitleDiffState(int resId,int downloadedCount) {
		titleText.setText("我的缓存");
		// A count of 0 clears the subtitle instead of showing a zero count; any other count,
		// negative included, is embedded in the fixed text.
		if (downloadedCount != 0) {
			smallTilteText.setText("共有"+downloadedCount+"条缓存记录");
		}else {
			smallTilteText.setText("");
		}
		switch (resId) {
		// State 0 hides every divider and both panels.
		case 0: {
			setAllCacheLine();
			padCachedRight.setVisibility(View.GONE);
			padCachingRight.setVisibility(View.GONE);
			break;
		}
		// padCachingRight状态
		case 1: {// caching 有数据
			// States 1 and 2 touch only the caching panel, and states 3 and 4 only the cached
			// panel; the other panel keeps whatever visibility an earlier call gave it. The two
			// states in each pair differ in dividers 1 and 2, the delete area, the icon and the
			// label text.
			setEditCacheLine();
			noShowTwoCacheingLine();
			padCachingDeleteRight.setVisibility(View.GONE);
			padCachingRight.setVisibility(View.VISIBLE);
			padCachingEditCancel.setVisibility(View.VISIBLE);
			padCachingEditCancel.setImageResource(R.drawable.pad_read_btn_edit);
			padCachingEditCancelText.setVisibility(View.VISIBLE);
			padCachingEditCancelText.setText("编辑");
			
			break;
		}
		case 2: {// editCaching 正在编辑
			setEditCacheLine();
			showTwoCacheingLine();
			// Editing adds the delete area and dividers 1 and 2 beside the cancel icon.
			padCachingDeleteRight.setVisibility(View.VISIBLE);
			padCachingRight.setVisibility(View.VISIBLE);
			padCachingEditCancel.setVisibility(View.VISIBLE);
			padCachingEditCancel
					.setImageResource(R.drawable.pad_read_ic_cancel);
			padCachingEditCancelText.setVisibility(View.VISIBLE);
			padCachingEditCancelText.setText("取消");
			break;
		}
		// padCachedRight状态
		case 3: {// cached
			setEditCacheLine();
			noShowTwoCachedLine();
			padCachedDeleteRight.setVisibility(View.GONE);
			padCachedRight.setVisibility(View.VISIBLE);
			padCachedEditCancel.setVisibility(View.VISIBLE);
			padCachedEditCancel.setImageResource(R.drawable.pad_read_btn_edit);
			padCachedEditCancelText.setVisibility(View.VISIBLE);
			padCachedEditCancelText.setText("编辑");
			break;
		}
		case 4: {// editCached.正在编辑
			setEditCacheLine();
			showTwoCachedLine();
			padCachedDeleteRight.setVisibility(View.VISIBLE);
			padCachedRight.setVisibility(View.VISIBLE);
			padCachedEditCancel.setVisibility(View.VISIBLE);
			padCachedEditCancel.setImageResource(R.drawable.pad_read_ic_cancel);
			padCachedEditCancelText.setVisibility(View.VISIBLE);
			padCachedEditCancelText.setText("取消");
			break;
		}
		// States 5 and 6 hide one panel only and leave the dividers and the other panel as set
		// before, so the final look depends on the previous state.
		case 5: {// 正在缓存无数据
			padCachingRight.setVisibility(View.GONE);
			break;
		}
		case 6: {// 无缓存记录
			padCachedRight.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}
	/**
	 * 设置所有缓存的分割线
	 */
	private void setAllCacheLine() {
		// Clears all eight dividers of both groups; only state 0 calls this.
		cachingLine1.setVisibility(View.GONE);
		cachingLine2.setVisibility(View.GONE);
		cachingLine3.setVisibility(View.GONE);
		cachingLine4.setVisibility(View.GONE);
		
		cachedLine1.setVisibility(View.GONE);
		cachedLine2.setVisibility(View.GONE);
		cachedLine3.setVisibility(View.GONE);
		cachedLine4.setVisibility(View.GONE);
	}
	/**
	 * 编辑时显示第3,4根线
	 */
	private void setEditCacheLine() {
		// Turns on dividers 3 and 4 in both groups, not only the panel being edited, so states 1
		// to 4 all share them.
		cachingLine3.setVisibility(View.VISIBLE);
		cachingLine4.setVisibility(View.VISIBLE);
		
		cachedLine3.setVisibility(View.VISIBLE);
		cachedLine4.setVisibility(View.VISIBLE);
	}
	/**
	 * 编辑时显示“正在缓存”分割线性
	 */
	private void showTwoCacheingLine() {
		// Called only from state 2; state 1 hides the same pair.
		cachingLine1.setVisibility(View.VISIBLE);
		cachingLine2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 非编辑时显示“正在缓存”分割线性
	 */
	private void noShowTwoCacheingLine() {
		// State 1 uses this, so leaving edit mode removes the pair that state 2 showed.
		cachingLine1.setVisibility(View.GONE);
		cachingLine2.setVisibility(View.GONE);
	}
	
	/**
	 * 编辑时显示“已经缓存”分割线性
	 */
	private void showTwoCachedLine() {
		// Called only from state 4; state 3 hides the same pair.
		cachedLine1.setVisibility(View.VISIBLE);
		cachedLine2.setVisibility(View.VISIBLE);
	}
	/**
	 * 非编辑时显示“已经缓存”分割线性
	 */
	private void noShowTwoCachedLine() {
		cachedLine1.setVisibility(View.GONE);
		cachedLine2.setVisibility(View.GONE);
	}
}
