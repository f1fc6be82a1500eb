/*
 * Bottom tab bar of image buttons. A click is mapped from its view id to a tab constant. The
 * chosen tab's image gets its selected background, the previous tab's image gets its plain
 * background, and the constant is posted as an empty message to a Handler. mTabCur and mTabOld
 * track the current and previous tab across selectTab, onTabClick, onTabChange and backOldSelect.
 * setHandler must be called before clicks for any message to be sent; until then clicks only
 * switch images.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltevel.x86.R;

public class TudouTab extends LinearLayout implements View.OnClickListener {
	/**
	 * These values are also the message codes sent to the handler. CACHE and MY_TUDOU have no
	 * image of their own, so switching to them only resets the old tab's image.
	 */
	public static final int HOME = 0;
	public static final int CHANNEL = 1;
	public static final int SEARCH = 2;
	public static final int CACHE = 3;
	public static final int CHANNEL2 = 5;
	public static final int CHANNEL3 = 6;
	public static final int CHANNEL4 = 7;
	public static final int CHANNEL5 = 8;
	public static final int CHANNEL6 = 9;
	
	public static final int MY_TUDOU=4;

	private int mTabCur = HOME;
	private int mTabOld = HOME;
	/**
	 * Static, so it keeps the width last measured by any instance, and it is zero until the first
	 * measure.
	 */
	public static int sTabWidth = 0;

	private View mTabView;
	private ImageView mHomeImg;
	private ImageView mChannelImg;
	private ImageView mChannelImg2;
	private ImageView mChannelImg3;
	private ImageView mChannelImg4;
	private ImageView mChannelImg5;
	private ImageView mChannelImg6;
	private ImageView mSearchImg;
	private Handler mHandler;

	public TudouTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, the inflater attaches the layout to this view and returns this
		// view, so mTabView is this bar itself.
		mTabView = mInflater.inflate(R.layout.home_bottom_bar, this);
		initView();
	}

	private void initView() {
		mSearchImg = (ImageView) mTabView.findViewById(R.id.search);
		mHomeImg = (ImageView) mTabView.findViewById(R.id.home);
		mChannelImg = (ImageView) mTabView.findViewById(R.id.tv);
		mChannelImg2 = (ImageView) mTabView.findViewById(R.id.movie);
		mChannelImg3 = (ImageView) mTabView.findViewById(R.id.entertainment);
		mChannelImg4 = (ImageView) mTabView.findViewById(R.id.cartoon);
		mChannelImg5 = (ImageView) mTabView.findViewById(R.id.music);
		mChannelImg6 = (ImageView) mTabView.findViewById(R.id.more);

		mSearchImg.setOnClickListener(this);
		mHomeImg.setOnClickListener(this);
		mChannelImg.setOnClickListener(this);
		mChannelImg2.setOnClickListener(this);
		mChannelImg3.setOnClickListener(this);
		mChannelImg4.setOnClickListener(this);
		mChannelImg5.setOnClickListener(this);
		mChannelImg6.setOnClickListener(this);
	}

	public void setHandler(Handler handler){
		mHandler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode, before the normal measure pass runs.
		sTabWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void sendMessage(int msg){
	    if(null != mHandler){
	        mHandler.sendEmptyMessage(msg);
	    }
	}

	/**
	 * 选中某个tab
	 * 
	 * @param tab
	 */
	public void selectTab(int tab) {
		// mTabOld is left unchanged, so a later backOldSelect returns to the tab before the last
		// click or change, not to the tab before this call.
		switchDrawable(mTabCur, tab);
		mTabCur = tab;
	}

	public void backOldSelect() {
		// mTabOld is not updated, so a second call finds old equal to current and changes nothing.
		switchDrawable(mTabCur, mTabOld);
		mTabCur = mTabOld;
	}

	public void switchDrawable(int oldcur, int newcur) {
		// Equal tabs skip all work. Otherwise the new tab is highlighted first and the old one
		// reset; for example, HOME to CHANNEL2 sets the movie image to selected and the home image
		// to plain.
		if (oldcur != newcur) {
			switch (newcur) {
			case HOME:
				mHomeImg.setBackgroundResource(R.drawable.home_tap_ic_selected);
				break;

			case CHANNEL:
				mChannelImg.setBackgroundResource(R.drawable.tv_tap_ic_selected);
				break;

			case SEARCH:
				mSearchImg.setBackgroundResource(R.drawable.search_tap_ic_selected);
				break;

			case CHANNEL2:
				mChannelImg2.setBackgroundResource(R.drawable.movie_tap_ic_selected);
				break;
			case CHANNEL3:
				mChannelImg3.setBackgroundResource(R.drawable.entertainment_tap_ic_selected);
				break;
			case CHANNEL4:
				mChannelImg4.setBackgroundResource(R.drawable.cartoon_tap_ic_selected);
				break;
			case CHANNEL5:
				mChannelImg5.setBackgroundResource(R.drawable.music_tap_ic_selected);
				break;
			case CHANNEL6:
				mChannelImg6.setBackgroundResource(R.drawable.more_tap_ic_selected);
				break;
			}

			switch (oldcur) {
			case HOME:
				mHomeImg.setBackgroundResource(R.drawable.home_tap_ic);
				break;
			case CHANNEL:
				mChannelImg.setBackgroundResource(R.drawable.tv_tab_ic);
				break;
			case SEARCH:
				mSearchImg.setBackgroundResource(R.drawable.search_tapbar);
				break;
			case CHANNEL2:
				mChannelImg2.setBackgroundResource(R.drawable.movie_tap_ic);
				break;
			case CHANNEL3:
				mChannelImg3.setBackgroundResource(R.drawable.entertainment_tap_ic);
				break;
			case CHANNEL4:
				mChannelImg4.setBackgroundResource(R.drawable.cartoon_tap_ic);
				break;
			case CHANNEL5:
				mChannelImg5.setBackgroundResource(R.drawable.music_tap_ic);
				break;
			case CHANNEL6:
				mChannelImg6.setBackgroundResource(R.drawable.more_tap_ic);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the eight images fall to default and are ignored.
		switch (v.getId()) {
		case R.id.search:
			onTabClick(SEARCH);
			break;
		case R.id.home:
			onTabClick(HOME);
			break;
		case R.id.tv:
			onTabClick(CHANNEL);
			break;
		case R.id.cartoon:
			onTabClick(CHANNEL4);
			break;
		case R.id.movie:
			onTabClick(CHANNEL2);
			break;
		case R.id.entertainment:
			onTabClick(CHANNEL3);
			break;
		case R.id.music:
			onTabClick(CHANNEL5);
			break;
		case R.id.more:
			onTabClick(CHANNEL6);
			break;
		default:
			break;
		}
	}

	public void onTabClick(int tag) {
		// Clicking the tab that is already current leaves the images alone, sets mTabOld to that
		// same tab and still sends the message.
		switchDrawable(mTabCur, tag);
		mTabOld = mTabCur;
		mTabCur = tag;
		sendMessage(tag);
	}
	
	public void onTabChange(int tag) {
		// Makes the same state change as onTabClick but does not message the handler, for
		// switching the bar from code.
		switchDrawable(mTabCur, tag);
		mTabOld = mTabCur;
		mTabCur = tag;
	}
	
	public int getCurrentTab() {
	    return mTabCur;
	}
}
