/*
 * Builds a search-result header with a result count, up to four sort buttons and a fold-out panel
 * of three horizontal filter rows. Each tap writes its choice into the ChannelFilterAndOrder
 * object and posts a REFRESH_PAGE message with a SearchFilter to the handler passed to the
 * constructor. The filter rows are only built once setUGCDataFilter receives a non-null filter
 * list. setResult fills in the count and relabels the sort buttons, tagging each button with the
 * sort value that the click listener copies into fo.order.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.util.Logger;
import com.youku.vo.ChannelFilterAndOrder;
import com.youku.vo.SearchFilter;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCFilterItems;
import com.youku.vo.UGCSort;

import java.util.ArrayList;
import java.util.List;

public class SearchResultUGCHeader extends LinearLayout {
	private static String tag = "SearchResultUGCHeader";
	private Context con;
	private LayoutInflater mInflater;
	private View header;
	private Handler mh;
	private LinearLayout ugcfilter;
	private RelativeLayout moreFilter;
	private ImageView moreFilterImage;
	private TextView filter1, filter2, filter3, filter4;
	public TextView result;
	protected LinearLayout areaListView = null;
	protected LinearLayout typeListView = null;
	protected LinearLayout yearListView = null;
	protected HorizontalScrollView areascroll = null;
	protected HorizontalScrollView typescroll = null;
	protected HorizontalScrollView yearscroll = null;
	/**
	 * Holds the sort order and the per-category filter values; sort clicks write fo.order, filter
	 * clicks add or delete entries by category, and sendMessage reads fo.order.
	 */
	ChannelFilterAndOrder fo = ChannelFilterAndOrder.getInstance();
	String ugcob = null;
	/**
	 * ufilter and usort stay null until setUGCDataFilter runs, so until then setUgcHeader returns
	 * right after setting the count text.
	 */
	private ArrayList<UGCFilter> ufilter;
	private ArrayList<UGCSort> usort;
	/**
	 * Updated only when a filter item is tapped, so a sort tap made before any filter tap sends an
	 * empty filter string.
	 */
	private String filterStr = "";
	private boolean showFilter = false;

	public SearchResultUGCHeader(Context context, Handler mh) {
		super(context);
		this.con = context;
		this.mh = mh;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this view and returns this view,
		// so header and this are the same object.
		header = mInflater.inflate(
				R.layout.fragment_search_result_ugc_header, this);
		initview();
	}

	private void initview() {
		result = (TextView) header.findViewById(R.id.search_result);
		filter1 = (TextView) header.findViewById(R.id.ugcOb1);
		filter2 = (TextView) header.findViewById(R.id.ugcOb2);
		filter3 = (TextView) header.findViewById(R.id.ugcOb3);
		filter4 = (TextView) header.findViewById(R.id.ugcOb4);
		moreFilter = (RelativeLayout) header.findViewById(R.id.filter);
		moreFilterImage = (ImageView) header.findViewById(R.id.filterRight);
		ugcfilter = (LinearLayout) header.findViewById(R.id.ugcfilter);
		if (showFilter) {
			ugcfilter.setVisibility(View.VISIBLE);
		}

		filter1.setOnClickListener(sortListener);
		filter2.setOnClickListener(sortListener);
		filter3.setOnClickListener(sortListener);
		filter4.setOnClickListener(sortListener);
		moreFilter.setOnClickListener(sortListener);
	}

	/**
	 * Guards setUGCDataFilter; unrelated to the local isfirst inside initHorizontalScrollView.
	 */
	private boolean isfirst = true;

	View.OnClickListener sortListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.d(tag, "v.getTag()--" + v.getTag());
			switch (v.getId()) {
			case R.id.ugcOb1:
				Logger.d(tag, "ugcOb1");
				// The tag comes from setUgcHeader; if no sort value has been set yet, getTag is
				// null and String.valueOf turns it into the text "null".
				fo.order = String.valueOf(v.getTag());
				sendMessage();
				break;
			case R.id.ugcOb2:
				Logger.d(tag, "ugcOb2");
				fo.order = String.valueOf(v.getTag());
				sendMessage();
				break;
			case R.id.ugcOb3:
				Logger.d(tag, "ugcOb3");
				fo.order = String.valueOf(v.getTag());
				sendMessage();
				break;
			case R.id.ugcOb4:
				Logger.d(tag, "ugcOb4");
				fo.order = String.valueOf(v.getTag());
				sendMessage();
				break;
			case R.id.filter:
				Logger.d(tag, "filter");
				// Any state other than GONE, including INVISIBLE, counts as open and gets
				// collapsed; the arrow image and showFilter follow the panel's state.
				if (ugcfilter.getVisibility() != View.GONE) {
					ugcfilter.setVisibility(View.GONE);
					moreFilterImage.setBackgroundResource(R.drawable.trigonum_down);
					showFilter = false;
				} else {
					showFilter = true;
					moreFilterImage.setBackgroundResource(R.drawable.trigonum_up);
					ugcfilter.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	private void initFilterView(View area) {
		typeListView = (LinearLayout) area
				.findViewById(R.id.typelist);
		areaListView = (LinearLayout) area
				.findViewById(R.id.arealist);
		yearListView = (LinearLayout) area
				.findViewById(R.id.yearlist);
		areascroll = (HorizontalScrollView) area
				.findViewById(R.id.areascroll);
		typescroll = (HorizontalScrollView) area
				.findViewById(R.id.typescroll);
		yearscroll = (HorizontalScrollView) area
				.findViewById(R.id.yearscroll);
		// The three scroll rows are made visible only here, once filter data has arrived.
		areascroll.setVisibility(View.VISIBLE);
		typescroll.setVisibility(View.VISIBLE);
		yearscroll.setVisibility(View.VISIBLE);
		initUGCfilterData(ufilter);
	}

	/**
	 * Maps each category to a row: vtype fills typeListView, timescope fills areaListView and
	 * cateids fills yearListView; other categories are skipped. This relies on the row fields set
	 * by initFilterView, and a repeated category rebuilds its row.
	 */
	public void initUGCfilterData(ArrayList<UGCFilter> ufilter) {
		int ufilterSize = ufilter.size();

		for (int i = 0; i < ufilterSize; i++) {
			if ("vtype".equalsIgnoreCase(ufilter.get(i).cat)) {
				initHorizontalScrollView(typeListView,
						ufilter.get(i).items,
						"vtype");
			} else if ("timescope".equalsIgnoreCase(ufilter.get(i).cat)) {
				initHorizontalScrollView(areaListView,
						ufilter.get(i).items,
						"timescope");
			} else if ("cateids".equalsIgnoreCase(ufilter.get(i).cat)) {
				initHorizontalScrollView(yearListView,
						ufilter.get(i).items,
						"cateids");
			}
		}
	}

	private void initHorizontalScrollView(
			LinearLayout linear, List<UGCFilterItems> ugcFliterItems, final String cat) {
		// Clearing first makes a repeat call replace the row's items instead of appending to them.
		linear.removeAllViews();
		final List<View> selectViews = new ArrayList<View>();
		final List<View> selectViewtxts = new ArrayList<View>();
		// The first item is highlighted as the default choice, but this only changes colors; fo is
		// not updated until an item is tapped.
		boolean isfirst = true;
		for (final UGCFilterItems temp : ugcFliterItems) {
			View convertView = LayoutInflater.from(con).inflate(
					R.layout.search_filter_listview_item, null);
			final TextView tv = (TextView) convertView
					.findViewById(R.id.channel_filter_item);
			tv.setText(temp.title);
			linear.addView(convertView);
			final View filter_select = convertView
					.findViewById(R.id.channel_filter_bg);
			if (isfirst) {
				isfirst = false;
				filter_select.setBackgroundColor(con.getResources().getColor(
						R.color.channel_sortbtn));
				tv.setTextColor(con.getResources().getColor(R.color.white));
			}
			selectViews.add(filter_select);
			selectViewtxts.add(tv);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every item in this row and then highlights the tapped one, so exactly
					// one item in the row looks selected.
					for (View view : selectViews) {
						view.setBackgroundDrawable(null);
					}
					for (View selectviewtxt : selectViewtxts) {
						((TextView) selectviewtxt).setTextColor(con
								.getResources().getColor(R.color.channel_filter_sort));
					}
					filter_select.setBackgroundColor(con.getResources()
							.getColor(R.color.channel_sortbtn));
					tv.setTextColor(con.getResources().getColor(R.color.white));
					Logger.d(tag, "temp.value-----" + temp.value);
					// An empty value, "0-0" or "0" means no filter for this category. For example,
					// tapping a timescope item with value "0" removes timescope from fo, while any
					// other value replaces it.
					if ("".equals(temp.value) || "0-0".equals(temp.value) || "0".equals(temp.value)) {
						fo.deleteItem(cat);
						fo.deleteFilterTitle(cat);
					} else {
						fo.addFilter(cat, temp.value);
						fo.addFilterTitle(cat, temp.title);
					}
					// Snapshot of every category's filter as built by fo, kept for later
					// sort-button messages.
					filterStr = fo.getFilter();
					sendMessage();
				}
			});
		}
	}
	private Message msg;
	private SearchFilter msgf;
	/**
	 * A new Message is created on each call, but the same SearchFilter object is reused, so every
	 * message sent carries that one instance with its latest ob and filter.
	 */
	private void sendMessage() {
		msg = new Message();
		msg.what = SearchResultFragment.REFRESH_PAGE;
		msgf = getSearchFilter();
		msgf.ob = fo.order;
		msgf.filter = filterStr;
		msg.obj = msgf;
		mh.sendMessage(msg);
	}

	/**
	 * Creates the SearchFilter once and returns the same instance on every later call.
	 */
	private SearchFilter getSearchFilter() {
		if (msgf == null) {
			msgf = new SearchFilter();
		}
		return msgf;
	}

	
	/**
	 * Only the first call with a filter list takes effect.
	 */
	public void setUGCDataFilter(ArrayList<UGCFilter> filter,
			ArrayList<UGCSort> sort) {
		if (isfirst && filter != null) {
			isfirst = false;
			ufilter = filter;
			usort = sort;
		    initFilterView(header);
		}
	}
	
	public void setResult(String result, String flag) {
		setUgcHeader(result);
	}

	/**
	 * Shows the count, then restyles the sort buttons against fo.order.
	 */
	private void setUgcHeader(String reslt) {
		if (result.getVisibility() != View.VISIBLE) {
			result.setVisibility(View.VISIBLE);
		}
		// The count is wrapped in a label meaning "found N results".
		result.setText("共找到" + reslt + "个结果");
		
		// With no sort entries, the buttons keep their layout text and get no tags.
		if (usort == null || usort.size() == 0) {
			return;
		}
		for (int i = 0; i < usort.size(); i++) {
			Logger.d(tag, "usort ---"+usort.get(i).title + "----" + usort.get(i).value );
			// Entry i drives button i+1. A button is styled as selected when its value equals
			// fo.order ignoring case, and a null value is never selected. For example, with values
			// [a, b] and fo.order "B", filter2 is selected and filter1 is not.
			if (i == 0) {
				if (usort.get(i).value != null && usort.get(i).value.equalsIgnoreCase(fo.order)) {
					filter1.setBackgroundResource(R.drawable.search_result_ugc_filter_title_s);
					filter1.setTextAppearance(con,
							R.style.search_result_filter_title_select);
				} else {
					filter1.setBackgroundResource(R.drawable.search_result_filter_title);
					filter1.setTextAppearance(con,
							R.style.search_result_filter_title);
				}
				filter1.setText(usort.get(i).title);
				filter1.setTag(usort.get(i).value);
			} else if (i == 1) {
				if (usort.get(i).value != null && usort.get(i).value.equalsIgnoreCase(fo.order)) {
					filter2.setBackgroundResource(R.drawable.search_result_ugc_filter_title_s);
					filter2.setTextAppearance(con,
							R.style.search_result_filter_title_select);
				} else {
					filter2.setBackgroundResource(R.drawable.search_result_filter_title);
					filter2.setTextAppearance(con,
							R.style.search_result_filter_title);
				}
				filter2.setText(usort.get(i).title);
				filter2.setTag(usort.get(i).value);
			} else if (i == 2) {
				if (usort.get(i).value != null && usort.get(i).value.equalsIgnoreCase(fo.order)) {
					filter3.setBackgroundResource(R.drawable.search_result_ugc_filter_title_s);
					filter3.setTextAppearance(con,
							R.style.search_result_filter_title_select);
				} else {
					filter3.setBackgroundResource(R.drawable.search_result_filter_title);
					filter3.setTextAppearance(con,
							R.style.search_result_filter_title);
				}
				filter3.setText(usort.get(i).title);
				filter3.setTag(usort.get(i).value);
			} else if (i == 3) {
				if (usort.get(i).value != null && usort.get(i).value.equalsIgnoreCase(fo.order)) {
					filter4.setBackgroundResource(R.drawable.search_result_ugc_filter_title_s);
					filter4.setTextAppearance(con,
							R.style.search_result_filter_title_select);
				} else {
					filter4.setBackgroundResource(R.drawable.search_result_filter_title);
					filter4.setTextAppearance(con,
							R.style.search_result_filter_title);
				}
				filter4.setText(usort.get(i).title);
				filter4.setTag(usort.get(i).value);
			} else {
				// Sort entries after the fourth have no button and are only logged.
				Logger.d(tag, "正版视频搜索结果排序大于四个");
			}
		}
	}

}
