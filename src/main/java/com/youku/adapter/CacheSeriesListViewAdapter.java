/*
 * Lists the episodes of a Series as rows with a stage label, a title, an optional guest line and a
 * new badge. A background view is coloured by the same order of checks as the grid adapter:
 * download record first, then odd limit or limit 4, otherwise the default. A ViewHolder stored in
 * each row's tag saves view lookups on recycled rows, and listToString joins guest names for
 * display.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.vo.Series;

public class CacheSeriesListViewAdapter extends BaseAdapter {

	private Series series;
	private LayoutInflater mInflater;
	private IDownload download = YoukuService.getService(IDownload.class);

	public CacheSeriesListViewAdapter(Series series, Context context) {
		super();
		this.series = series;
		this.mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows build a holder; recycled rows rely on the holder set as their
		// tag here, so nothing else may replace that tag.
		if (v == null) {
			v = mInflater.inflate(R.layout.list_item_series, null);
			holder = new ViewHolder();
			holder.time = (TextView) v.findViewById(R.id.tv_time);
			holder.content = (TextView) v.findViewById(R.id.tv_content);
			holder.guest = (TextView) v.findViewById(R.id.tv_guest);
			holder.bg = v.findViewById(R.id.bg);
			holder.isnew = v.findViewById(R.id.iv_isnew);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Series.Video video = series.videoList.get(position);
		holder.time.setText(video.show_videostage);
		holder.content.setText(video.title);
		
		// A null or empty guest array hides the line, so a recycled row does not show the previous
		// episode's guests.
		if(video.guest != null && (video.guest.length != 0)){
			holder.guest.setVisibility(View.VISIBLE);
			holder.guest.setText("嘉宾："+listToString(video.guest, "/"));
		}else{
			holder.guest.setVisibility(View.GONE);
		}
		
		if(video.is_new){
			holder.isnew.setVisibility(View.VISIBLE);
		}else{
			holder.isnew.setVisibility(View.GONE);
		}
		
		// Same test as the grid cells: limit 3 ("11") or 4 gives grey, limit 6 ("110") gives the
		// light default.
		String ilimit = Integer.toBinaryString(video.limit);
		
		if(download.ifDownloadInfoExists(video.videoid)){
			holder.bg.setBackgroundColor(Color.parseColor("#6bb9dd"));
		}else if(ilimit.charAt(ilimit.length() - 1) == '1' || video.limit == 4){
			holder.bg.setBackgroundColor(Color.parseColor("#cccccc"));
		}else{
			holder.bg.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		
		return v;
	}

	private class ViewHolder {
		TextView time;
		TextView content;
		TextView guest;
		View bg;
		View isnew;
	}


	/**
	 * 将字符串数组转换成字符串
	 * 
	 * @param list
	 *            需要转换的字符串数组
	 * @param divider
	 *            字符串之间的分隔符
	 * @return
	 */
	public String listToString(String[] list, String divider) {
		// Null or empty input returns null rather than an empty string; getView never reaches this
		// because it checks the length first.
		if (list == null || list.length == 0) {
			return null;
		}
		StringBuffer sBuffer = new StringBuffer();
		// The divider follows every element but the last, so ["A","B","C"] with "/" gives "A/B/C",
		// and a one-element array comes back unchanged.
		for (int i = 0; i < list.length - 1; i++) {
			sBuffer.append(list[i]);
			sBuffer.append(divider);
		}
		sBuffer.append(list[list.length - 1]);
		return sBuffer.toString();
	}

}
