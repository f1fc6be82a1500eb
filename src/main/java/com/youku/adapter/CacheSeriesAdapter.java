/*
 * Fills a grid with one cell per episode of a Series, showing the episode sequence number, a badge
 * when the episode is flagged new, and a background colour. The colour depends on whether the
 * download service knows the episode and on its limit value, and it is checked each time a cell is
 * bound.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.vo.Series;

public class CacheSeriesAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Series series;
	private IDownload download = YoukuService.getService(IDownload.class);
	

	public CacheSeriesAdapter(Series series, Context context) {
		super();
		this.series = series;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return series.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return series.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {			
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Series.Video video = series.videoList.get(position);
		if (convertView == null) {
			// No holder is kept, so both child views are looked up again on every bind; with a
			// null parent, the root's layout_* attributes from XML are not applied.
			convertView = inflater.inflate(R.layout.grid_item_cache_series, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.tv_item_detail_cached);
		textView.setText(String.valueOf(video.show_videoseq));
		ImageView isnew = (ImageView) convertView.findViewById(R.id.is_new);
		if(video.is_new){
			isnew.setVisibility(View.VISIBLE);
		}else{
			isnew.setVisibility(View.GONE);
		}
		
		// Only the last binary digit matters, i.e. whether limit is odd: 5 gives "101" and greys
		// the cell, 4 gives "100" but is greyed by the explicit check, 2 gives "10" and keeps the
		// light default.
		String ilimit = Integer.toBinaryString(video.limit);
		
		// An existing download record takes priority over any limit value.
		if(download.ifDownloadInfoExists(video.videoid)){
			textView.setBackgroundColor(Color.parseColor("#6bb9dd"));
		}else if(ilimit.charAt(ilimit.length() - 1) == '1' || video.limit == 4){
			textView.setBackgroundColor(Color.parseColor("#cccccc"));
		}else{
			textView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		
		
		return convertView;
	}
}
