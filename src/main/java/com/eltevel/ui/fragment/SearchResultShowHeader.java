/*
 * Builds a header row of category tabs for show results: one "all" tab plus up to four tabs, each
 * labelled with a category and a count. setShowDataFilter must supply the list of category id
 * strings before setResult, because setResult counts how often each known id appears and fills the
 * tabs. The counting runs only on the first call, while every call restyles the tabs for the
 * current selection. A tab click records the selection and posts the tab's code to the handler
 * given in the constructor.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchResultShowHeader extends LinearLayout {
	/**
	 * These codes are matched against the parsed category ids, stored as view tags and sent as the
	 * message what. ALL is kept outside the range of the category ids.
	 */
	private static final int ALL = 1000;
	private static final int CARTOON = 9;
	private static final int MOVE = 22;
	private static final int TV = 30;
	private static final int ARTS = 31;
	private static String tag = "SearchResultListViewHeader";
	private LayoutInflater mInflater;
	private View header;
	private Handler mh;
	private TextView all;
	private TextView filter1;
	private TextView filter2;
	private TextView filter3;
	private TextView filter4;

	private Context con;

	/**
	 * Slots 0 to 3 hold the category tabs in display order, and slot 4 holds the "all" tab.
	 */
	private TextView[] views = new TextView[5];

	private HashMap<Integer, Integer> map;

	private ArrayList<String> sfilter;

	/**
	 * Starts at 0, which is styled the same as ALL until a tab is clicked.
	 */
	private int selected;

	public SearchResultShowHeader(Context context, Handler h) {
		super(context);
		con = context;
		mh = h;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = mInflater.inflate(R.layout.fragment_search_result_show_header,
				this);
		initview();
	}

	private void initview() {
		all = (TextView) header.findViewById(R.id.showFilterAll);
		all.setTag(ALL);
		filter1 = (TextView) header.findViewById(R.id.showOb1);
		filter2 = (TextView) header.findViewById(R.id.showOb2);
		filter3 = (TextView) header.findViewById(R.id.showOb3);
		filter4 = (TextView) header.findViewById(R.id.showOb4);

		views[0] = filter1;
		views[1] = filter2;
		views[2] = filter3;
		views[3] = filter4;
		views[4] = all;
		all.setOnClickListener(sort);
	}

	public void setShowDataFilter(ArrayList<String> showFilter) {
		sfilter = showFilter;
	}

	/**
	 * The type argument is not used; every call just rebuilds the header styling.
	 */
	public void setResult(String type) {
		setShowHeader();
	}

	private boolean isfirtst = true;

	private void setShowHeader() {
		Logger.d(tag, "setShowHeader....");
		// Counts are built once from sfilter, so later changes to that list do not change the tab
		// counts.
		if (isfirtst) {
			isfirtst = false;
			map = new HashMap<Integer, Integer>();
			for (int i = 0; i < sfilter.size(); i++) {
				// Integer.parseInt throws on a non-numeric id. Ids other than the four known
				// categories are skipped.
				int cid = Integer.parseInt(sfilter.get(i));
				switch (cid) {
				case CARTOON:
					countByCid(CARTOON);
					break;
				case MOVE:
					countByCid(MOVE);
					break;
				case TV:
					countByCid(TV);
					break;
				case ARTS:
					countByCid(ARTS);
					break;
				}
			}
		}// end if
		// 设置ALl属性
		Logger.d(tag, "selected---" + selected);
		if (selected == ALL || selected == 0) {
			views[4].setBackgroundResource(R.drawable.search_result_filter_title_s);
			views[4].setTextAppearance(con, R.style.search_result_filter_title_select);
		} else {
			views[4].setBackgroundResource(R.drawable.search_result_filter_title);
			views[4].setTextAppearance(con, R.style.search_result_filter_title);
		}
		Set<Map.Entry<Integer, Integer>> set = map.entrySet();
		Iterator<Map.Entry<Integer, Integer>> it = set.iterator();
		int n = 0;
		// The map holds at most the four category keys, so n stops at 3. Slots past the map's size
		// keep their layout text and get no tag or listener.
		while (it.hasNext() && n <= 4) {
			Map.Entry<Integer, Integer> entry = it.next();
			switch (entry.getKey()) {
			case CARTOON:
				if (selected == CARTOON) {
					views[n].setBackgroundResource(R.drawable.search_result_filter_title_s);
					views[n].setTextAppearance(con, R.style.search_result_filter_title_select);
				} else {
					views[n].setTextAppearance(con, R.style.search_result_filter_title);
					views[n].setBackgroundResource(R.drawable.search_result_filter_title);
				}
				// Label shows the category name and its count; e.g. ids ["22","22","30"] give
				// "电影(2)" and "电视剧(1)".
				views[n].setText("动漫(" + String.valueOf(entry.getValue()) + ")");
				views[n].setTag(CARTOON);
				views[n].setOnClickListener(sort);
				break;
			case MOVE:
				if (selected == MOVE) {
					views[n].setBackgroundResource(R.drawable.search_result_filter_title_s);
					views[n].setTextAppearance(con, R.style.search_result_filter_title_select);
				} else {
					views[n].setTextAppearance(con, R.style.search_result_filter_title);
					views[n].setBackgroundResource(R.drawable.search_result_filter_title);
				}
				views[n].setText("电影(" + String.valueOf(entry.getValue()) + ")");
				views[n].setTag(MOVE);
				views[n].setOnClickListener(sort);

				break;
			case TV:
				if (selected == TV) {
					views[n].setBackgroundResource(R.drawable.search_result_filter_title_s);
					views[n].setTextAppearance(con, R.style.search_result_filter_title_select);
				} else {
					views[n].setTextAppearance(con, R.style.search_result_filter_title);
					views[n].setBackgroundResource(R.drawable.search_result_filter_title);
				}
				views[n].setText("电视剧(" + String.valueOf(entry.getValue()) + ")");
				views[n].setTag(TV);
				views[n].setOnClickListener(sort);

				break;
			case ARTS:
				if (selected == ARTS) {
					views[n].setBackgroundResource(R.drawable.search_result_filter_title_s);
					views[n].setTextAppearance(con, R.style.search_result_filter_title_select);
				} else {
					views[n].setTextAppearance(con, R.style.search_result_filter_title);
					views[n].setBackgroundResource(R.drawable.search_result_filter_title);
				}
				views[n].setText("综艺(" + String.valueOf(entry.getValue()) + ")");
				views[n].setTag(ARTS);
				views[n].setOnClickListener(sort);
				break;
			}
			n++;
		}// end while
	}

	/**
	 * Adds one to the count for k, starting at 1 the first time k is seen.
	 */
	private void countByCid(int k) {
		if (map.containsKey(k)) {
			map.put(k, map.get(k) + 1);
		} else {
			map.put(k, 1);
		}
	}

	View.OnClickListener sort = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Logger.d(tag, "v.getTag()--" + v.getTag());
			// Tags are Integers, so they are read back through their string form. The selection is
			// stored and posted, but the tab styling changes only on the next setResult call.
			int m = Integer.parseInt(String.valueOf(v.getTag()));
			switch (m) {
			case ALL:
				selected = ALL;
				mh.sendEmptyMessage(ALL);
				break;
			case CARTOON:
				selected = CARTOON;
				mh.sendEmptyMessage(CARTOON);
				break;
			case MOVE:
				selected = MOVE;
				mh.sendEmptyMessage(MOVE);
				break;
			case TV:
				selected = TV;
				mh.sendEmptyMessage(TV);
				break;
			case ARTS:
				selected = ARTS;
				mh.sendEmptyMessage(ARTS);
				break;
			}
		}
	};

}
