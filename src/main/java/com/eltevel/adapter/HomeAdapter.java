/*
 * Feeds one home-page channel's videos into a list, using either a horizontal or a vertical card
 * layout per video. Each row's layout is picked by the video's isHorizon flag, and its views are
 * cached in a ViewCache tag. The row is bound from title, stripe text and view count, shows a
 * placeholder image, and then swaps in the bitmap once the activity's image worker has loaded it.
 */
package com.eltevel.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.image.ImageCallback;
import com.youku.vo.HomeChannel;
import com.youku.vo.VideoInfo;
import com.youku.widget.HorizontalListView;

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private BaseActivity mContext;
	private HomeChannel mChannel;
	public boolean isLocalMode;

	public HomeAdapter(BaseActivity context, HorizontalListView gallery,
			HomeChannel channel) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mChannel = channel;
	}

	public void setLocalMode(boolean isMode) {
		isLocalMode = isMode;
	}

	@Override
	public int getCount() {
		return mChannel.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannel.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Declaring two types makes the list recycle a row only into a row of the same kind. getView
	 * can then trust that a reused convertView already has the right layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the horizontal layout and type 1 the vertical one, matching the inflate choice
		// in getView.
		return mChannel.videoList.get(position).isHorizon ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoInfo videoInfo = mChannel.videoList.get(position);
		boolean isHorizon = videoInfo.isHorizon;
		ViewCache viewCache;
		if (convertView == null) {
			if (isHorizon) {
				convertView = mInflater.inflate(R.layout.list_item_home, null);
			} else {
				convertView = mInflater.inflate(R.layout.list_item_home_vertical, null);
			}
			viewCache = new ViewCache();
			viewCache.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			viewCache.stripe_top = (TextView) convertView.findViewById(R.id.stripe_top);
			viewCache.title_1line = (TextView) convertView.findViewById(R.id.title_1line);
			viewCache.reputation = (TextView) convertView.findViewById(R.id.vv);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		viewCache.title_1line.setText(videoInfo.title);
		viewCache.stripe_top.setText(videoInfo.stripe_top);
		// The placeholder is set before the async load, so a recycled row does not keep showing
		// the previous video's picture while the new one loads.
		if (isHorizon) {
			viewCache.thumbnail.setImageResource(R.drawable.hengtu_moren);
		}else {
			viewCache.thumbnail.setImageResource(R.drawable.shutu_moren);
		}
		// findViewById returns null when the inflated layout has no vv view, so the view count is
		// set only for layouts that include it.
		if (viewCache.reputation != null) {
			viewCache.reputation.setText(videoInfo.vv);
		}
		// The callback needs a final reference to reach the row's ImageView after getView has
		// returned.
		final ViewCache cache = viewCache;
		mContext.getImageWorker().loadImage(videoInfo.imageUrl, viewCache.thumbnail, new ImageCallback(){
			@Override
			public void imageLoaded(Bitmap bitmap,String imageUrl) {
				cache.thumbnail.setImageBitmap(bitmap);
			}
		});
		return convertView;
	}

	static class ViewCache {
		ImageView thumbnail;
		TextView stripe_top;
		TextView title_1line;
		TextView reputation;

	}
}
