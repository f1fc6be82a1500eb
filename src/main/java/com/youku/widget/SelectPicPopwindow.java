/*
 * Presents a full-screen popup with a grid of pictures. Cell 0 launches a system image picker
 * under request code 4004. Every other cell stores its image title with the current user name and
 * posts message 4005 to the caller's handler. The constructor binds views and wires the adapter
 * and click listeners, then loads the shared image list and screen size before creating the
 * focusable PopupWindow. Throughout, grid positions run one ahead of list indexes.
 */
package com.youku.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.vo.ImageInfo;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class SelectPicPopwindow {
	Context context;
	View view;
	GridView gridview;
	PopupWindow pw;
	private int height;
	private int width;
	private View rootview;
	private View animationview;
	private ArrayList<ImageInfo.Image> imagelist;
	Handler handler;
	
	public SelectPicPopwindow(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		view = LayoutInflater.from(context).inflate(R.layout.fragment_mytudou_selectpic_popwindow, null, false);
		// initData needs the grid and root views that initView finds, so this order must hold.
		initView(view);
		initData();
		
		// Set after the adapter is attached; the adapter reads this field on each getCount and
		// getView call rather than keeping its own copy.
		imagelist = ImageInfo.getImageList();
		width = context.getResources().getDisplayMetrics().widthPixels;
		height = context.getResources().getDisplayMetrics().heightPixels;
		
		pw = new PopupWindow(view,width,height,true);
		pw.setOutsideTouchable(true);
		// Giving the popup a background drawable lets it react to touches outside its content.
		pw.setBackgroundDrawable(new BitmapDrawable());
	}
	
	private void initData(){
		gridview.setAdapter(new ImageAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					dismiss();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					Youku.startActivityForResult(context, intent, 4004);
					
				}else{
					dismiss();
					// Position 3, for example, selects imagelist entry 2.
					ImageInfo.setSelectImage(imagelist.get(position - 1).title,UserBean.getInstance().getUserName());
					handler.sendEmptyMessage(4005);
				}
			}
		});
		rootview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void initView(View view){
		gridview = (GridView) view.findViewById(R.id.gridview);
		rootview = view.findViewById(R.id.rootview);
		animationview = view.findViewById(R.id.animationview);
	}
	
	public void show(View parentview){
		if(pw != null && !pw.isShowing()){
			// The guard keeps a repeated show call from re-showing the popup or restarting the
			// slide.
			pw.showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -2);
			startAnimation();
		}
	}
	
	private void startAnimation(){
		// Slides the panel vertically from one screen height down to the grid-height dimension
		// over 200 ms.
		TranslateAnimation  animation = new TranslateAnimation(0f,0f,height,context.getResources().getDimensionPixelSize(R.dimen.mytudou_grid_height));
		animationview.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				animationview.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		animation.setDuration(200);
		animationview.startAnimation(animation);
	}
	
	public void dismiss(){
		if(pw != null && pw.isShowing()){
			pw.dismiss();
		}
	}
	
	class ImageAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			int count = 1;
			try{
				// A null or failing list leaves the count at 1, so the grid still shows the picker
				// cell.
				count = imagelist.size() + 1;
			}catch(Exception e){
			}
			return count;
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
			ViewHolder viewHolder = null;
			// New cells are inflated and tagged with a holder once; recycled cells reuse that
			// holder.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_mytudou_selectpic,null, false);
				viewHolder = new ViewHolder();
				initViewHolder(viewHolder,convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setViewHolderData(viewHolder,position);
			return convertView;
		}
		
		private void initViewHolder(ViewHolder holder,View convertView){
			holder.title = (TextView) convertView.findViewById(R.id.pictext);
			holder.img = (ImageView) convertView.findViewById(R.id.pic);
		}
		
		
		private void setViewHolderData(ViewHolder holder,int position){
			// Cell 0 gets a fixed label on a red background; later cells show the title and
			// drawable of entry position - 1.
			if(position == 0){
				holder.title.setText("图库");
				holder.img.setBackgroundColor(Color.RED);
			}else{
				holder.title.setText(imagelist.get(position - 1).title);
				holder.img.setImageResource(imagelist.get(position - 1).res);
			}
		}
		
		class ViewHolder{
			TextView title;
			ImageView img;

		}
		
		
	}

}
