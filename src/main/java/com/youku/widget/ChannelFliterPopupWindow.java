/*
 * Builds a drop-down filter panel from a ChannelFliterTudou result list, showing up to three rows
 * of horizontally scrolling choices and feeding each tap back into a ChannelFragment. The
 * constructor inflates the layout and runs initView, which binds the views and calls initpw.
 * initpw picks the visible rows and the panel height from the number of result groups and from
 * whether a group's cat is "sort", fills each visible row, then creates the PopupWindow. A tap in
 * a row updates the shared filter holder ChannelFragment.fo, resets the fragment's paging and
 * reloads its data, and updatepop repeats the whole build with new data.
 */
package com.youku.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.x86.R;
import com.youku.vo.ChannelFliterItemTudou;
import com.youku.vo.ChannelFliterTudou;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ChannelFliterPopupWindow {
    
	private Handler mHandler;
	private Activity cont;
	private PopupWindow pw;
	private View viewpw = null;
	private ChannelFliterTudou channelFilter;
	private ImageView imageline1,imageline2;
	protected LinearLayout typeListView,areaListView,yearListView;
	protected HorizontalScrollView typescroll,yearscroll,areascroll;
	/**
	 * Panel height in pixels read from a dimension resource; set to 0 when the only group is a
	 * sort group, in which case initpw returns before building a popup.
	 */
	private int pwheight;
	private ChannelFragment fragment;
	private String cid;
	private int channelFilterSize;
	
	public ChannelFliterPopupWindow(Activity context,ChannelFliterTudou channelFilter,ChannelFragment fragment,Handler handler,String channelid){
		mHandler = handler;
		cont=context;
		this.channelFilter=channelFilter;
		this.fragment=fragment;
		this.cid=channelid;
		LayoutInflater layout = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewpw = layout.inflate(
				R.layout.channel_fliter_popupwindow, null);
		initView();	
	}

	private void initView() {
		// Cached so initpw can branch on the group count; counts above 3 take the same path as 3.
		channelFilterSize = channelFilter.results.size();
		imageline1 = (ImageView) viewpw.findViewById(R.id.channel_filter_line1);
		imageline2 = (ImageView) viewpw.findViewById(R.id.channel_filter_line2);
		typeListView = (LinearLayout) viewpw.findViewById(R.id.typelist);
		areaListView = (LinearLayout) viewpw.findViewById(R.id.arealist);
		yearListView = (LinearLayout) viewpw.findViewById(R.id.yearlist);		
		areascroll = (HorizontalScrollView) viewpw.findViewById(R.id.areascroll);
		typescroll = (HorizontalScrollView) viewpw.findViewById(R.id.typescroll);
		yearscroll = (HorizontalScrollView) viewpw.findViewById(R.id.yearscroll);
		// Every row and divider is made visible first because initpw only hides views, and
		// updatepop reuses these same view objects.
		imageline1.setVisibility(View.VISIBLE);
		imageline2.setVisibility(View.VISIBLE);
		areascroll.setVisibility(View.VISIBLE);
		typescroll.setVisibility(View.VISIBLE);
		yearscroll.setVisibility(View.VISIBLE);
		initpw();
	}
	
	public void initpw(){
		// Example: for groups type, area, sort the third cat is "sort", so the year row and second
		// divider are hidden and the two-row height is used; a sort group is never turned into a
		// row here.
		if(channelFilterSize>=3){
			if(channelFilter.results.get(2).cat.equals("sort")){
				imageline2.setVisibility(View.GONE);
				yearscroll.setVisibility(View.GONE);
				pwheight = (int) cont.getResources().getDimension(R.dimen.channel_filter_cell_height_two);
			}else{
				pwheight = (int) cont.getResources().getDimension(R.dimen.channel_filter_cell_height_three);
				initHorizontalScrollView(yearListView, channelFilter.results.get(2).items,
						channelFilter.results.get(2).cat);
			}
			// With three or more groups, group 1 always fills the area row.
			initHorizontalScrollView(areaListView, channelFilter.results.get(1).items,
					channelFilter.results.get(1).cat);
		}else if(channelFilterSize==2){
			yearscroll.setVisibility(View.GONE);
			imageline2.setVisibility(View.GONE);
			if(channelFilter.results.get(1).cat.equals("sort")){
				imageline1.setVisibility(View.GONE);
				areascroll.setVisibility(View.GONE);
				pwheight = (int) cont.getResources().getDimension(R.dimen.channel_filter_cell_height_one);
			}else{
				pwheight = (int) cont.getResources().getDimension(R.dimen.channel_filter_cell_height_two);
				initHorizontalScrollView(areaListView, channelFilter.results.get(1).items,
						channelFilter.results.get(1).cat);
			}
		}else if(channelFilterSize==1){
			areascroll.setVisibility(View.GONE);
			yearscroll.setVisibility(View.GONE);
			imageline1.setVisibility(View.GONE);
			imageline2.setVisibility(View.GONE);
			// A lone sort group leaves nothing to show, so the height becomes 0 and the method
			// returns before pw is rebuilt.
			if(channelFilter.results.get(0).cat.equals("sort")){
				typescroll.setVisibility(View.GONE);
				pwheight = 0;	
				return;
			}else{
				pwheight = (int) cont.getResources().getDimension(R.dimen.channel_filter_cell_height_one);		
			}
		}
		// Group 0 fills the first row on every path that reaches this point.
		initHorizontalScrollView(typeListView, channelFilter.results.get(0).items,
				channelFilter.results.get(0).cat);
		// A new PopupWindow is made on each call, replacing any instance already held in pw.
		pw = new PopupWindow(viewpw, LinearLayout.LayoutParams.FILL_PARENT,pwheight);
		pw.setFocusable(true);
		// A transparent background drawable lets the focusable popup close when the user touches
		// outside it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				
			}
		});
	}
	
	/**
	 * Fills one row with an item view per filter item and highlights the first one. selectViews
	 * and selectViewtxts are shared by this row's click listeners, so a tap can clear the
	 * highlight on every item in the row before marking its own.
	 */
	private void initHorizontalScrollView(LinearLayout linearLayout,final List<ChannelFliterItemTudou> channelFliterItems,final String cat){
		// Removes items left from an earlier build so that updatepop does not duplicate them.
		linearLayout.removeAllViews();
		final List<View> selectViews = new ArrayList<View>();
		final List<View> selectViewtxts = new ArrayList<View>();
		boolean isfirst=true;
		for (final ChannelFliterItemTudou temp : channelFliterItems) {
			final View convertView =LayoutInflater.from(cont).inflate(R.layout.channel_filter_listview_item, null);
			final TextView tv = (TextView) convertView.findViewById(R.id.channel_filter_item);
			tv.setText(temp.title);
			linearLayout.addView(convertView);
			final View filter_select = convertView.findViewById(R.id.channel_filter_bg);
			if(isfirst){
				isfirst=false;
				filter_select.setBackgroundResource(R.drawable.filter_select);
				tv.setTextColor(cont.getResources().getColor(R.color.white));	
			}
			selectViews.add(filter_select);
			selectViewtxts.add(tv);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for(View view:selectViews)
					view.setBackgroundDrawable(null);
					for(View selectviewtxt:selectViewtxts)
					((TextView) selectviewtxt).setTextColor(cont.getResources().getColor(R.color.channel_filter_sort));
					filter_select.setBackgroundResource(R.drawable.filter_select);
					tv.setTextColor(cont.getResources().getColor(R.color.white));	
					// Paging restarts at page 1 and the fragment's filter string is cleared before
					// the reload, so results follow the updated ChannelFragment.fo entries.
					fragment.pageNum = 1;
					fragment.fliter = "";
					// An item whose value is empty or "-1", or whose title is the fixed catch-all
					// label, removes this cat from the filters; any other item stores its value
					// and title under cat.
					if(!("".equals(temp.value)||"-1".equals(temp.value)||"全部".equals(temp.title))){
						ChannelFragment.fo.addFilter(cat, temp.value);
						ChannelFragment.fo.addFilterTitle(cat, temp.title);
					}else{
						ChannelFragment.fo.deleteItem(cat);
						ChannelFragment.fo.deleteFilterTitle(cat);
					}
					fragment.initData(true,true);
				}
			});

		}
	}
	
	public void show(View RelateView) {
		if (pw != null && !pw.isShowing()) {
			pw.showAsDropDown(RelateView, 0, 0);
		}
	}

	/**
	 * Returns true only when the popup was showing and got dismissed; an exception thrown by
	 * dismiss is swallowed and reported as false.
	 */
	public boolean dismiss() {
		try {
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public boolean isShowing(){
		return pw != null && pw.isShowing();
	}
	
	/**
	 * Takes new data and rebuilds rows, height and popup through initView; a popup already on
	 * screen is not dismissed by this call.
	 */
	public void updatepop(ChannelFliterTudou channelFilter){
		this.channelFilter=channelFilter;
		initView();
	}
}
