/*
 * Lists a series' episodes by title, with a background showing download and check state, as a
 * one-column counterpart of the cache grid. It shares that grid's background rule: an existing
 * download first, otherwise checked versus default, with changeBgToDownloaded overriding the
 * result. checkALl flips every episode's checked flag together.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

public class SeriesCacheListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<SeriesVideo> mdata = new ArrayList<SeriesVideo>();
	public boolean ischeckall = false;

	IDownload idownload = YoukuService.getService(IDownload.class);

	public SeriesCacheListAdapter(Context context,
			ArrayList<SeriesVideo> data) {
		mInflater = LayoutInflater.from(context);
		mdata = data;
		mContext = context;
		
		// Only checked is reset here; changeBgToDownloaded keeps whatever value the shared
		// SeriesVideo already holds.
		for (int i = 0; i < mdata.size(); i++) {
			mdata.get(i).checked = false;
		}
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_series_list, null);

			tv = (TextView) convertView
					.findViewById(R.id.series_cache_text);
			convertView.setTag(tv);
			
		} else {
			tv = (TextView) convertView.getTag();
		}
		
		SeriesVideo sv = mdata.get(position);
		// Two leading spaces indent the title inside its background.
		tv.setText("  "+sv.title);
		String vid = sv.videoid;
		
		// Logs every bind at error level, including each item's checked flag.
		Logger.e("Youku", "getView " + sv + " title = " + sv.title + " check = " + sv.checked);
		
		// The download service is asked on each bind, so a download added elsewhere shows once the
		// row is rebound.
		if (idownload.ifDownloadInfoExists(vid)) {
			tv.setBackgroundResource(R.drawable.details_btn_downloaded);
		} else {
			if (mdata.get(position).checked) {
				tv.setBackgroundResource(R.drawable.details_btn_download_choice);
			} else {
				tv.setBackgroundResource(R.drawable.series_btn_detail_series_list_selector);
			}

			if (mdata.get(position).changeBgToDownloaded) {
				tv.setBackgroundResource(R.drawable.details_btn_downloaded);
			}
		}
		
		return convertView;
	}
	
	/**
	 * The first call checks every episode and sets ischeckall to true, and the next unchecks all.
	 * Rows update only after the list is refreshed.
	 */
	public void checkALl() {
		for (int i = 0; i < mdata.size(); i++) {
			mdata.get(i).checked =  (ischeckall) ? false : true;
		}
		ischeckall = (!ischeckall) ? true : false;
	}
	
}
