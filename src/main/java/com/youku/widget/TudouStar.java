/*
 * Splits a rating string at its first dot and shows the two halves in the left and right text
 * views of an inflated layout, hiding that inner layout when the whole part is "0".
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

public class TudouStar extends LinearLayout {

	private LayoutInflater mInflater;
	private TextView mTxtLeft;
	private TextView mTxtRigt;
	private LinearLayout mLinearLayout;
	
	public TudouStar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mInflater = (LayoutInflater)(this.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tudou_star, this, true);
		mLinearLayout = (LinearLayout) findViewById(R.id.star_layout);
		mTxtLeft = (TextView) findViewById(R.id.star_left);
		mTxtRigt = (TextView) findViewById(R.id.star_right);
	}
	
	public void setStarText(String txtStar) {
		// A string with no dot changes nothing, so the earlier text and visibility stay as they
		// were.
		if (txtStar.contains(".")) {
			String beginNum = txtStar.substring(0, txtStar.indexOf(".")).trim();
			// The right half keeps the dot: "8.5" yields "8" and ".5", while "0.5" yields "0" and
			// hides the layout.
			String endNum = txtStar.substring(txtStar.indexOf(".")).trim();
		
		if("0".equals(beginNum)||"0".equals(endNum)){
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			mTxtLeft.setText(beginNum);
			mTxtRigt.setText(endNum);
		}
		}
	}
	
	/**
	 * Visibility is applied to the inner star_layout only, so this outer view keeps its own
	 * visibility.
	 */
	@Override
	public void setVisibility(int tag) {
		mLinearLayout.setVisibility(tag);
	}
}
