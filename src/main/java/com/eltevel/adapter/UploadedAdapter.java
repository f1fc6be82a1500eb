/*
 * Binds finished uploads to reused UploadedItem rows. Each row shows the title, the total time
 * rounded to whole seconds, and a thumbnail loaded through the activity's image worker.
 */
package com.eltevel.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.upload.UploadInfo;
import com.youku.util.Util;

import java.util.List;

public class UploadedAdapter extends AbsAdapter<UploadInfo> {
	private UploadedItem mUploadedItem;
	private BaseActivity mBaseActivity;

	public UploadedAdapter(BaseActivity aBaseActivity, List<UploadInfo> aData) {
		mBaseActivity = aBaseActivity;
		mCurrentDatas = aData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mUploadedItem = new UploadedItem(mContext);
		} else {
			// Recycled views are cast directly, so every row this list gets back must be an
			// UploadedItem.
			mUploadedItem = (UploadedItem) convertView;
		}
		UploadInfo info = mCurrentDatas.get(position);
		mUploadedItem.mTxtTitle.setText(info.getTitle());
		// Divides the total time by 1000.0 and rounds to whole seconds before formatting, e.g.
		// 61500 becomes 62.
		mUploadedItem.mTxtTotalTime.setText(Util.formatDuration((int) Math
				.round(info.getTotalTime() / 1000.0)));
		mBaseActivity.getImageWorker().loadImage(info.getPicurl(), mUploadedItem.mImgPic);
		return mUploadedItem;
	}

}
