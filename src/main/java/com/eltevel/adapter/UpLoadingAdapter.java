/*
 * Lists uploads under a fixed header row: position 0 is always an UploadingItemFirst, and each
 * later position shows the upload at index position minus one. Thumbnails come from
 * UploadInfo.getThumbImg. They are kept in a per-adapter map keyed by file path, so a file that
 * once yields a thumbnail is not decoded again.
 */
package com.eltevel.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.x86.R;

import java.util.HashMap;
import java.util.List;

public class UpLoadingAdapter extends AbsAdapter<UploadInfo> {
	private UploadingItemFirst mFistItemView;
	private UploadingItem mUploadingItem;
	// 视频缩略图缓存，以文件路径为键
	private HashMap<String, Bitmap> mBitmapBuffer;

	public UpLoadingAdapter() {
		if (mBitmapBuffer == null) {
			mBitmapBuffer = new HashMap<String, Bitmap>();
		}
	}

	public UpLoadingAdapter(BaseActivity aBaseActivity, List<UploadInfo> aData) {
		if (mBitmapBuffer == null) {
			mBitmapBuffer = new HashMap<String, Bitmap>();
		}
		mCurrentDatas = aData;
	}

	@Override
	public int getCount() {
		// Adds one row for the header, e.g. three uploads give a count of 4; with no list the
		// adapter still shows the header alone.
		return mCurrentDatas != null ? mCurrentDatas.size() + 1 : 1;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// A new header is built on every bind of position 0, and its "first" tag marks it for
			// the check below.
			mFistItemView = new UploadingItemFirst(mContext);
			mFistItemView.setTag("first");
			return mFistItemView;
		} else {
			// A recycled header is not an UploadingItem and must not be cast, so a fresh row is
			// built in its place.
			if (convertView == null || "first".equals(convertView.getTag())) {
				mUploadingItem = new UploadingItem(mContext);
			} else {
				mUploadingItem = (UploadingItem) convertView;
			}
			// Shifts past the header, e.g. position 3 shows the upload at index 2.
			UploadInfo info = mCurrentDatas.get(position - 1);
			String title = info.getTitle();
			mUploadingItem.mTxtTitle.setText(title);
			mUploadingItem.setItemStatus(info);
			mUploadingItem.mProgressBar.setProgress(info.getProgress());
			mUploadingItem.mTxtUploadProgress.setText(info
					.getUploadedSizeDesc());
			mUploadingItem.mTxtTotalProgress.setText("/" + info.getSizeDesc());

			Bitmap aBitmap = getVideoPic(info.getFilePath());
			if (aBitmap != null) {
				mUploadingItem.mImgPic.setImageBitmap(aBitmap);
			} else {
				// Clearing the drawable keeps a recycled row from showing the previous file's
				// thumbnail over the default background.
				mUploadingItem.mImgPic.setImageDrawable(null);
				mUploadingItem.mImgPic.setBackgroundResource(R.drawable.default_chart_h);
			}
			return mUploadingItem;
		}

	}

	public int getUpLoadStatus() {
		return 0;
	}

	/**
	 * Returns false as soon as any upload has status 0, and true otherwise, including for an empty
	 * list; status -1 does not count here.
	 */
	public boolean isUploadedEnabled() {
		int size = mCurrentDatas.size();
		for (int i = 0; i < size; i++) {
			if (mCurrentDatas.get(i).getStatus() == 0) {// 上传中
				return false;
			}
		}
		return true;
	}

	private Bitmap getVideoPic(String aFloader) {
		Bitmap aReturnVal = mBitmapBuffer.get(aFloader);
		if (aReturnVal == null) {
			aReturnVal = UploadInfo.getThumbImg(HomeActivity.mActivity, aFloader);
			// Only non-null thumbnails are cached, so a path with no thumbnail calls getThumbImg
			// again on every bind.
			if (aReturnVal != null) {
				mBitmapBuffer.put(aFloader, aReturnVal);
			}
		}

		return aReturnVal;
	}
}
