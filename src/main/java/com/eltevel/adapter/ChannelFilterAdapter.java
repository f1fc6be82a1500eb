/*
 * Shows each filter item's title in a TextView and highlights one selected row with a background
 * drawable. setItem stores the selected position and redraws only when it changes. The starting
 * value -2 matches no row.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.util.Logger;
import com.youku.vo.ChannelFliterItemTudou;

import java.util.List;

public class ChannelFilterAdapter extends BaseAdapter {

	private List<ChannelFliterItemTudou> items;

	private Context context;
	
	/**
	 * -1 means not yet cached. Once set from items.size(), later size changes do not alter the
	 * reported count unless the list becomes null or empty.
	 */
	private int count = -1;
	private int selectitem = -2;

	private Handler mHandler;

	public ChannelFilterAdapter(Context context, List<ChannelFliterItemTudou> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		if(items ==null || items.size() == 0){
			Logger.d("Youku", "getCount = 0");
			return 0;
		}else{
			if (count == -1) {
				count = items.size();
			}
			Logger.d("Youku", "getCount = "+count);
			return count;
		}
	}
	public void setItem(int item){
		if (selectitem != item) {
			selectitem = item;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_filter_listview_item, null);
			item = (TextView) convertView.findViewById(R.id.channel_filter_item);
			// Only the title TextView is kept as the tag; the background view is still looked up
			// on every bind.
			convertView.setTag(item);
		} else {
			item = (TextView) convertView.getTag();
		}
		if (selectitem == position) {
			convertView.findViewById(R.id.channel_filter_bg).setBackgroundResource(R.drawable.filter_select);
		}else {
			// Clears the highlight on unselected rows, because a recycled view may still carry it
			// from the position it showed before.
			convertView.findViewById(R.id.channel_filter_bg).setBackgroundDrawable(null);
		}
		
		item.setText(items.get(position).title);
		return convertView;
	}
}
