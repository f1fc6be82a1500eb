/*
 * Row view for a finished upload. It inflates item_uploaded into itself and exposes the thumbnail,
 * title and total-time views for the adapter to fill.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

public class UploadedItem extends RelativeLayout {
	public ImageView mImgPic;
	public TextView mTxtTitle;
	public TextView mTxtTotalTime;
	private LayoutInflater mInflater;

	public UploadedItem(Context context) {
		super(context);
		init();
	}

	public UploadedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Attaching the inflated layout to this row makes its views this row's children, so
	 * findViewById finds them; the total time goes in the view with id stripe_top.
	 */
	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_uploaded, this, true);
		mImgPic = (ImageView) findViewById(R.id.thumbnail);
		mTxtTitle = (TextView) findViewById(R.id.title_1line);
		mTxtTotalTime = (TextView) findViewById(R.id.stripe_top);

	}
}
