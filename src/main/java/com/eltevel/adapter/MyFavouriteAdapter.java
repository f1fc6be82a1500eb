/*
 * Shows the user's favourite videos as rows with poster, title and duration, and in edit mode adds
 * a delete icon and cover overlay. The adapter holds the caller's list rather than a copy of it.
 * removeSelectedItem therefore changes that same list, and the screen must refresh the adapter for
 * the row to disappear. Posters load through the image worker of the context, which must be a
 * MyFavoriteActivity.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.MyFavoriteActivity;
import com.eltevel.x86.R;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;

import java.util.ArrayList;

public class MyFavouriteAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mInflater;
	/**
	 * Read on every bind, so only rows bound after a change pick up the new icon and overlay
	 * visibility.
	 */
	public boolean isEdit = false;
	
	private ArrayList<FavouriteVideo> mMyFavouriteVideos;

	public MyFavouriteAdapter(Context context, Handler handler,
			ArrayList<FavouriteVideo> videoInfos) {
		mHandler = handler;
		mContext = context;
		mMyFavouriteVideos = videoInfos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMyFavouriteVideos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty or null list instead of throwing; getView reads the list
		// directly instead.
		return (mMyFavouriteVideos == null || mMyFavouriteVideos.size() == 0) ? null
				: mMyFavouriteVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_list_my_favourite_toudou, null, false);
			viewHolder = new ViewHolder();
			initViewHolder(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FavouriteVideo mCurrentFavouriteVideo = mMyFavouriteVideos.get(position);
		fillData2View(viewHolder, mCurrentFavouriteVideo);
		return convertView;
	}

	/**
	 * Casting the context means any other context type fails here with a ClassCastException on the
	 * first bind.
	 */
	private void fillData2View(ViewHolder holder, FavouriteVideo item) {
		((MyFavoriteActivity) mContext).getImageWorker().loadImage(
				item.picUrl, holder.videoPoster);
		if (isEdit) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			holder.videoCover.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.videoCover.setVisibility(View.GONE);
		}

		// Duration is totalTime divided by 1000 with integer division, e.g. 61999 becomes 61
		// before formatting.
		holder.favouriteItemDuration.setText(Util
				.formatTime(item.totalTime / 1000));
		holder.favouriteItemTitle.setText((item.title).trim());
	}

	private void initViewHolder(ViewHolder viewHolder, View v) {
		viewHolder.videoPoster = (ImageView) v
				.findViewById(R.id.image_item_poster);
		viewHolder.videoCover = (ImageView) v
				.findViewById(R.id.image_item_cover);
		viewHolder.favouriteItemTitle = (TextView) v
				.findViewById(R.id.favourite_item_title);
		viewHolder.favouriteItemDuration = (TextView) v
				.findViewById(R.id.favourite_item_duration);
		viewHolder.deleteIcon = (ImageView) v
				.findViewById(R.id.image_item_delete);

	}

	static class ViewHolder {
		ImageView videoPoster;
		ImageView videoCover;
		TextView favouriteItemTitle;
		TextView favouriteItemDuration;
		ImageView deleteIcon;
	}

	public int getMyFavouriteCount() {
		return mMyFavouriteVideos.size();
	}

	/**
	 * Removes by object equality and does not notify the list, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void removeSelectedItem(FavouriteVideo item) {
		mMyFavouriteVideos.remove(item);
	}
}
