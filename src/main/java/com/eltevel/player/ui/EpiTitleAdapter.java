/*
 * Turns each DetailVideoSeriesList item into one row. With showTitle set, a row shows a title: the
 * plain title for variety content, otherwise the sequence number before it. Without it, a row
 * shows only the stage text. The playing item gets the orange background. The list, inflater and
 * both flags are fixed in the constructor, so switching modes needs a new adapter.
 */
package com.eltevel.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.detail.DetailVideoSeriesList;

import java.util.List;

public class EpiTitleAdapter extends BaseAdapter {

	List<DetailVideoSeriesList> items;
	LayoutInflater inflater;
	boolean showTitle;
	boolean isVariety;

	public EpiTitleAdapter(List<DetailVideoSeriesList> subList, LayoutInflater inflater, boolean showTitle, boolean isVariety) {
		items = subList;
		this.inflater = inflater;
		this.showTitle = showTitle;
		this.isVariety = isVariety;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailVideoSeriesList dvsl = items.get(position);
		View v;
		if (showTitle){//带标题
			v = inflater.inflate(R.layout.epi_item_with_title, null);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView content = (TextView) v.findViewById(R.id.content);
			if (isVariety){
				title.setText(dvsl.getTitle());
			} else {
				// Example: sequence "3" and title "Pilot" show as "3 Pilot".
				title.setText(dvsl.getShow_videoseq() + " " + dvsl.getTitle());
			}
		} else {
			v = inflater.inflate(R.layout.epi_item, null);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			tv.setText(dvsl.getShow_videostage());
		}
		// Only the value 1 marks the playing item; any other value gets the normal background.
		if (dvsl.isIsplaying() == 1) {
			v.setBackgroundResource(R.drawable.play_seq_orange_background);
		} else {
			v.setBackgroundResource(R.drawable.play_seq_background);
		}
		return v;
	}

}
