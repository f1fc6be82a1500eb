/*
 * Row view for one upload. It inflates item_uploading into itself and exposes the thumbnail,
 * title, progress bar and size texts for the adapter. The status and checkbox views stay private
 * and change only through setItemStatus.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.upload.UploadInfo;
import com.eltevel.x86.R;

public class UploadingItem  extends RelativeLayout{
	public ImageView mImgPic;
	public TextView mTxtTitle;
	public ProgressBar  mProgressBar;
	public TextView mTxtUploadProgress;
	public TextView mTxtTotalProgress;
	private TextView mTxtStauts;
	private ImageView mImgCheck;
	private ImageView mImgStatus;
	private View mCheckFrame;
	private LayoutInflater mInflater;
	public UploadingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}
	public UploadingItem(Context context) {
		super(context);
		init();
	}
	/**
	 * Both constructors run this, so a row built from code or from XML gets the same children.
	 */
	void init(){
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_uploading, this, true);
		mImgPic= (ImageView) findViewById(R.id.thumbnail);
		mTxtTitle  = (TextView) findViewById(R.id.title_1line);
		mProgressBar  =(ProgressBar) findViewById(R.id.Progress);
		mTxtStauts = (TextView) findViewById(R.id.status);
		mImgStatus = (ImageView) findViewById(R.id.control);
		mImgCheck = (ImageView) findViewById(R.id.right_check);
		mCheckFrame = findViewById(R.id.check_frame);
		mTxtUploadProgress = (TextView) findViewById(R.id.cacheProgress);
		mTxtTotalProgress = (TextView) findViewById(R.id.cacheTotal);
		
	}
	/**
	 * In edit mode only the check frame is shown, and its icon follows isChecked while the status
	 * text and icon are left as they were. Outside edit mode the frame is hidden and the status
	 * picks the text and icon.
	 */
	public void setItemStatus(UploadInfo aInfo) {
		if(aInfo.isEdit()){
			mCheckFrame.setVisibility(View.VISIBLE);
			if (aInfo.isChecked()) {
				mImgCheck.setImageResource(R.drawable.read_ic_choice);
			}else{
				mImgCheck.setImageResource(R.drawable.read_ic_empty);
			}
		}else{
			mCheckFrame.setVisibility(View.GONE);
			int aStatus = aInfo.getStatus();
			switch (aStatus) {
			// Statuses -1 and 0 both show "uploading"; 2 shows "upload failed", 3 "waiting" and 5
			// "paused", with failed and waiting sharing one icon.
			case -1:
			case 0:
				mTxtStauts.setText("上传中");
				mImgStatus.setImageResource(R.drawable.shangchuan);
				break;
			case 2:
				mTxtStauts.setText("上传失败");
				mImgStatus.setImageResource(R.drawable.btn_wait);
				break;
			case 3:
				mTxtStauts.setText("等待中");
				mImgStatus.setImageResource(R.drawable.btn_wait);
				break;
			case 5:
				mTxtStauts.setText("暂停中");
				mImgStatus.setImageResource(R.drawable.btn_stop);
				break;
			// Any other status, such as 1 or 4, leaves the status text and icon unchanged.
			default:
				break;
			}
		}
	}

}
