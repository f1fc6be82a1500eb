/*
 * Serves poster images for a looping top gallery: it reports an almost endless item count and maps
 * every position back onto the real posters by modulo. A poster shows its already-decoded bitmap
 * when it has one, or otherwise asks the activity's image worker to load its URL. An image-success
 * broadcast, once its receiver is registered, posts MSG_REFRESH to a Handler, which redraws the
 * gallery on that Handler's thread.
 */
package com.eltevel.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.vo.Poster;

import java.util.ArrayList;

public class PosterAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<Poster> videoInfos;
	private BaseActivity mBaseActivity;
	public static final int MSG_REFRESH = 1;
	public static final String ACTION_IMAGE_SUCESS = "com.eltevel.IMAGE_SUCCESS";
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the adapter,
	 * and notifyDataSetChanged runs there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_REFRESH){
				notifyDataSetChanged();
			}
		}
	};
	
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	};
	public PosterAdapter(BaseActivity context){
		mInflater = LayoutInflater.from(context);
		mBaseActivity = context;
	}
	
	public void setData(ArrayList<Poster> d){
		videoInfos = d;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the gallery scroll in either direction for practical purposes. It
		// returns 0 when there is no data or the poster count is 0, which also keeps the modulo in
		// getView from dividing by zero.
		return (videoInfos == null || Youku.POSTER_IMAGE_COUNT == 0) ? 0: Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (Youku.POSTER_IMAGE_COUNT == 0) {
			return convertView;
		}
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.top_gallery,
					null);
		}
		
		// A fresh Holder is made on every bind and is not stored as a tag, so findViewById runs
		// each time.
		Holder holder = new Holder();
		holder.poster = (ImageView) convertView.findViewById(R.id.poster);
		// Wraps the position onto the real posters, e.g. with 5 posters position 12 shows index 2.
		// POSTER_IMAGE_COUNT must not exceed the list size.
		Poster videoInfo = videoInfos.get(position % Youku.POSTER_IMAGE_COUNT);
		if(videoInfo.img != null){
			holder.poster.setImageBitmap(videoInfo.img);
		}else{
			mBaseActivity.getImageWorker().loadImage(videoInfo.imgUrl,
					holder.poster);
		}
		return convertView;
	}
	
	static class Holder{
		ImageView poster;
	}
	
	/**
	 * Registers the receiver for ACTION_IMAGE_SUCESS on the activity, so each such broadcast
	 * triggers a gallery refresh.
	 */
	private void setUpReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_IMAGE_SUCESS);
		mBaseActivity.registerReceiver(receiver, filter);
	}
}
