/*
 * Lays out a series' episodes as a grid split into pages of 24 numbered cells. curpg picks the
 * page, and getCount, getItem and getView all add curpg * 24 to a position to reach the real
 * episode. A cell's background shows whether the episode is already downloaded, checked, or marked
 * downloaded during this session. checkALl flips every episode's checked flag together.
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
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

public class SeriesCacheGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<SeriesVideo> mdata = new ArrayList<SeriesVideo>();
	public boolean ischeckall = false;
	IDownload idownload = YoukuService.getService(IDownload.class);

	public SeriesCacheGridAdapter(Context context,
			ArrayList<SeriesVideo> data) {
		mInflater = LayoutInflater.from(context);
		mdata = data;
		mContext = context;

		// Clears both flags on the shared SeriesVideo objects, so marks left from an earlier use
		// of the same list are dropped.
		for (int i = 0; i < mdata.size(); i++) {
			mdata.get(i).checked = false;
			mdata.get(i).changeBgToDownloaded = false;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// The last page holds only the remainder, e.g. 60 episodes on page 2 give 3*24 = 72 >
			// 60, so 60 - 48 = 12 cells. Any exception leaves the count at 0.
			count = (curpg + 1) * 24 > mdata.size() ? mdata.size() - curpg * 24
					: 24;
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Starts at 0, so the first page is shown until setCurPage is called.
	 */
	private int curpg;

	/**
	 * Refreshes only when the page actually changes, so repeated calls with the same page cost
	 * nothing.
	 */
	public void setCurPage(int pg){
		if(curpg != pg){
			curpg = pg;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Maps a page position to the full list, e.g. position 5 on page 1 is index 29, and
		// returns null past the end.
		int k = position + curpg * 24;
		return (k < mdata.size()) ? mdata.get(k) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textview;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_series_cache_grid, null);

			textview = (TextView) convertView
					.findViewById(R.id.series_cache_text);
			convertView.setTag(textview);
		} else {
			textview = (TextView) convertView.getTag();
		}

		int i = position + curpg * 24;
		if (i < mdata.size()) {
			
			SeriesVideo sv = mdata.get(i);
			String vid = sv.videoid;
			textview.setText(String.valueOf(sv.video_stage));

			// An existing download wins over everything else. Otherwise the checked state picks
			// the base background, and changeBgToDownloaded then overrides it.
			if (idownload.ifDownloadInfoExists(vid)) {
				textview.setBackgroundResource(R.drawable.detail_seris_cache_checked);
			} else {
				if (mdata.get(i).checked) {
					textview.setBackgroundResource(R.drawable.details_btn_download_choice);
				} else {
					textview.setBackgroundResource(R.drawable.btn_detail_series_cache_grid_selector);
				}

				if (mdata.get(i).changeBgToDownloaded) {
					textview.setBackgroundResource(R.drawable.detail_seris_cache_checked);
				}
			}
		} else {
			// Positions past the data get an empty label and the default background, so a recycled
			// cell shows no stale episode number.
			textview.setText(String.valueOf(""));
			textview.setBackgroundResource(R.drawable.btn_detail_series_cache_grid_selector);
		}

		return convertView;
	}

	/**
	 * With ischeckall false, every episode is checked and the flag becomes true; the next call
	 * unchecks all. It does not notify the grid, so cells change only when they are next bound.
	 */
	public void checkALl() {
		for (int i = 0; i < mdata.size(); i++) {
			mdata.get(i).checked = (ischeckall) ? false : true;
		}
		ischeckall = (!ischeckall) ? true : false;
	}

}
