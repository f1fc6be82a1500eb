/*
 * Header row shown at position 0 of the upload list. It inflates item_uploading_first into itself
 * and exposes its thumbnail and title views.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

public class UploadingItemFirst  extends RelativeLayout{
	public ImageView mImgPic;
	public TextView mTxtTitle;
	private LayoutInflater mInflater;
	
	public UploadingItemFirst(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}
	public UploadingItemFirst(Context context) {
		super(context);
		init();
	}
	/**
	 * Both constructors run this, so a header made from code or from XML has its children inflated
	 * and looked up the same way.
	 */
	void init(){
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_uploading_first, this, true);
		mImgPic= (ImageView) findViewById(R.id.thumbnail);
		mTxtTitle  = (TextView) findViewById(R.id.title_1line);
	}

}
