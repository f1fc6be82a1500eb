/*
 * Shows the comments of a TudouComment, one row per entry in comment.data, with nickname and time
 * together in one TextView and the content in another. Rows are recycled through a ViewHolder tag.
 * setComment replaces the data without notifying observers, so the caller must call
 * notifyDataSetChanged for the list to redraw.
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
import com.youku.image.ImageResizer;
import com.youku.vo.TudouComment;

public class DetailCommentAdapter extends BaseAdapter{

	private TudouComment comment;
	private Handler handler;
	private Context context;
	private ImageResizer imagework;
	
	public DetailCommentAdapter(Context context,Handler handler,TudouComment comment,ImageResizer imagework){
		this.comment = comment;
		this.handler = handler;
		this.context = context;
		this.imagework = imagework;
	}
	
	public void setComment(TudouComment comment){
		this.comment = comment;
	}
	
	@Override
	public int getCount() {
		// Any exception, such as a null comment or a null data list, counts as zero rows.
		try {
			return comment.data.size();
		} catch (Exception e) {
			return 0;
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
		ViewHolder viewholder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_detail_comment_tudou, null,false);
			viewholder = new ViewHolder();
			initViewHolder(viewholder,convertView);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		setViewHolderData(viewholder,position);
		return convertView;
	}
	
	/**
	 * Binds only the name and content views from the inflated row.
	 */
	private void initViewHolder(ViewHolder viewholder,View v){
		viewholder.username = (TextView)v.findViewById(R.id.comment_name);
		viewholder.content = (TextView)v.findViewById(R.id.comment_content);
	}
	
	private void setViewHolderData(ViewHolder viewholder,int pos){
		// Nickname and time are joined with two spaces into one field; for example, nickname "x"
		// and time "t" display as "x  t".
		viewholder.username.setText(comment.data.get(pos).nickname + "  " + comment.data.get(pos).time);
		viewholder.content.setText(comment.data.get(pos).content);
	}

	class ViewHolder{
		TextView username;
		TextView time;
		TextView content;
	}
}
