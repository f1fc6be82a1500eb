/*
 * Binds a list of ChannelTuDou items to list cards whose layout follows the static
 * ChannelFragment.channelType: ugc gives a horizontal card and show a vertical one. Each card
 * shows a title, stripe text and view count. Its thumbnail is loaded by the owning fragment's
 * image worker on top of a placeholder.
 */
package com.youku.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.x86.R;
import com.youku.ui.YoukuFragment;
import com.youku.vo.ChannelTuDou;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Context context;

	private YoukuFragment fragment;

	private List<ChannelTuDou> listChannels;

	/**
	 * Layout choice does not use the arguments given here; it reads ChannelFragment.channelType at
	 * bind time.
	 */
	public ChannelAdapter(Context context, Handler mHandler,
			List<ChannelTuDou> chlsTeDou, YoukuFragment fm, int channelType) {
		this.context = context;
		setListChannels(chlsTeDou);
		fragment = fm;
	}

	@Override
	public int getCount() {
		return getListChannels().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ChannelTuDou.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * For ugc and show a new layout is inflated on every call, so the recycled view only
	 * contributes its ViewCache object; other channel types go on with the recycled view as is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewCache viewCache = null;
		if (convertView == null) {
			viewCache = new ViewCache();
		} else {
			viewCache = (ViewCache) convertView.getTag();

		}
		if ("ugc".equals(ChannelFragment.channelType)) {
			convertView = mInflater.inflate(R.layout.list_item_channel_h, null);
			viewCache.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			// Placeholder shown until the image worker loads show_thumburl below.
			viewCache.thumbnail.setImageResource(R.drawable.hengtu_moren);
			viewCache.reputation = (TextView) convertView.findViewById(R.id.vv);
			viewCache.reputation.setText(listChannels.get(position).pv);
		} else if ("show".equals(ChannelFragment.channelType)) {
			convertView = mInflater.inflate(R.layout.list_item_channel_v, null);
			viewCache.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			viewCache.thumbnail.setImageResource(R.drawable.shutu_moren);
			viewCache.reputation = (TextView) convertView.findViewById(R.id.vv);
			viewCache.reputation.setText(listChannels.get(position).pv);
		}

		viewCache.stripe_top = (TextView) convertView
				.findViewById(R.id.stripe_top);
		viewCache.title_1line = (TextView) convertView
				.findViewById(R.id.title_1line);

		viewCache.title_1line.setText(listChannels.get(position).showname);
		viewCache.stripe_top
				.setText(listChannels.get(position).stripe_bottom_right);
		// Relies on the fragment passed to the constructor; its image worker replaces the
		// placeholder set above.
		fragment.getImageWorker().loadImage(
				listChannels.get(position).show_thumburl, viewCache.thumbnail);

		// Stores the holder so the next call that receives this recycled view can reuse it.
		convertView.setTag(viewCache);
		return convertView;
	}

	public List<ChannelTuDou> getListChannels() {
		return listChannels;
	}

	public void setListChannels(List<ChannelTuDou> listChannels) {
		this.listChannels = listChannels;
	}

	static class ViewCache {
		ImageView thumbnail;

		TextView stripe_top;

		TextView title_1line;
		TextView reputation;

	}

}
