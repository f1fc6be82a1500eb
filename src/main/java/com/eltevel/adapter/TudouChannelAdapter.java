/*
 * Binds channel items to grid cells, reusing each cell's inflated views through a holder stored as
 * the view tag. The context passed in must be a BaseActivity, because every bind casts it to get
 * its image worker. An item's selection state picks both the image URL and the title text style.
 */
package com.eltevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.vo.ChannelItem;

import java.util.List;

public class TudouChannelAdapter extends AbsAdapter<ChannelItem> {

	public TudouChannelAdapter(Activity context, List<ChannelItem> aChannelItems) {
		mContext = context;
		mCurrentDatas = aChannelItems;
	}

	/**
	 * Caches the two child views so findViewById runs once per inflated cell rather than once per
	 * bind.
	 */
	class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;

		if (convertView == null) {

			// The cell is inflated with no parent, and the holder is tagged on it so a recycled
			// cell can skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_gridview_item_tudou, null);
			viewholder = new ViewHolder();
			viewholder.mImageView = (ImageView) convertView
					.findViewById(R.id.channelitemimageview);
			viewholder.mTextView = (TextView) convertView
					.findViewById(R.id.channelitemtextview);
			convertView.setTag(viewholder);
		} else {

			viewholder = (ViewHolder) convertView.getTag();
		}

		final ChannelItem channelItem = mCurrentDatas.get(position);

		// Both branches set the image and the style, so a recycled cell never keeps the previous
		// item's selected or unselected look.
		if (channelItem.isSelected()) {

			((BaseActivity)mContext).getImageWorker().loadImage(channelItem.getChannelSelsetedUrl(), viewholder.mImageView);
			viewholder.mTextView.setTextAppearance(mContext,R.style.channel_selected_title_first);

		} else {
			
			((BaseActivity)mContext).getImageWorker().loadImage(channelItem.getChannelUrl(), viewholder.mImageView);
			viewholder.mTextView.setTextAppearance(mContext,R.style.channel_selected_title_other);

		}

		viewholder.mTextView.setText(channelItem.getChannelName());

		return convertView;
	}


}
