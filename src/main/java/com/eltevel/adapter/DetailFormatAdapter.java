/*
 * Lists format names as left-aligned text rows. The row equal to
 * DetailSerisCacheFragment.formatselect is colored orange and all others black. That static field
 * is read on each bind, so a change shows on the next redraw.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.ui.fragment.DetailSerisCacheFragment;
import com.eltevel.x86.R;
import com.youku.util.Util;

import java.util.List;

public class DetailFormatAdapter extends BaseAdapter {

	private Context context;
	private List<String> formats;
	private LayoutInflater inflater ;

	public DetailFormatAdapter(Context context,List<String> list){
		this.context = context;
		formats = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
		try {
			return formats.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return formats.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		TextView title;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_detail_format_tudou, null,false);
			title = (TextView)convertView.findViewById(R.id.format_text);
			convertView.setTag(title);
		}else{
			title = (TextView)convertView.getTag();
		}
		// If formatselect is null, no row matches, because String.equals(null) is false. A null
		// list entry would throw here.
		if(formats.get(position).equals(DetailSerisCacheFragment.formatselect)){
			title.setTextColor(0xFFff7200);
		}else{
			title.setTextColor(0xFF000000);
		}
		title.setText(formats.get(position));
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Sets 10 dp of left and right padding on every bind, converted to pixels by Util.dip2px.
		title.setPadding(Util.dip2px(10), 0,Util.dip2px(10), 0);
		return convertView;
	}

}
