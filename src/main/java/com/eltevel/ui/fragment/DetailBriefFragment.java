/*
 * Fills a brief-info layout with a video's title, description and up to three labelled rows taken
 * from a NewVideoDetail. onCreateView inflates the layout into briefview and then calls initData.
 * initData reads the detail from the "detail" argument when arguments exist, or else uses the
 * value passed to setData, and chooses which fields to show by type and channel. Helper methods
 * join list fields with slashes, pad or cut them to a length, and hide any row whose value is
 * empty or "0". Every text write goes through briefview, so the layout must be inflated before
 * initData runs.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

public class DetailBriefFragment extends DetailBaseFragment{
	private View briefview;
	private static final String sTitle = "简介";
	private NewVideoDetail mNewVideoDetail;
	private boolean isfilter = false;
	private FragmentActivity mActivity;
	/**
	 * Length limit for the first part of the region and genre rows; those values are padded so the
	 * text appended after them starts further along.
	 */
	private static final int LEN = 20;
	/**
	 * Length limit for the cast, host or voice row; this value is cut but never padded.
	 */
	private static final int DIRLEN = 15;
	
	private TextView tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		briefview = inflater.inflate(
				R.layout.activity_detail_bottom_brief_tudou, container,
				false);
		Logger.d("Youku", "DetailBriefFragment oncreate");
		// initData must follow inflation because showData and setText look views up in briefview.
		initview(briefview);
		initData();
		return briefview;
	}
	
	private void initview(View v) {
	}

	/**
	 * If the fragment has arguments, initData replaces this value with the "detail" argument.
	 * Calling this before onCreateView throws once a detail is present, because briefview is still
	 * null.
	 */
	public void setData(NewVideoDetail videodetail){
		mNewVideoDetail = videodetail;
		initData();
	}
	private void initData(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			mNewVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
			if (mNewVideoDetail == null) {
				return;
			}
		}else if(mNewVideoDetail == null){
			return;
		}
		// Albums get per-channel rows chosen by cid. Any other type, and any album in an unlisted
		// channel, shows uploader, category and play count instead.
		if ("album".equals(mNewVideoDetail.detail.type)) {
		
			if(mNewVideoDetail.detail.cid == Youku.Channel_dianshiju){
				String address = getStringToArrayList(mNewVideoDetail.detail.area);
				String year="年份: "+mNewVideoDetail.detail.showdate;
				address=setStringLimit(address, LEN,true);
				// The year label is added after the padded region text, so the combined value is
				// never empty and this row always stays visible.
				showData(R.id.rl_1, R.id.tv_1, "地区: ", R.id.tv_1_data, address+year);
				String buzhou = getStringToArrayList(mNewVideoDetail.detail.genre);
				String play="播放: "+mNewVideoDetail.detail.total_vv;
				buzhou=setStringLimit(buzhou, LEN,true);
				showData(R.id.rl_3, R.id.tv_3, "类型: ", R.id.tv_3_data,buzhou+play);
				String performer = getStringToArrayList(mNewVideoDetail.detail.performer);
				performer=setStringLimit(performer, DIRLEN,false);
				showData(R.id.rl_5, R.id.tv_5, "主演: ", R.id.tv_5_data, performer);
				String title=mNewVideoDetail.detail.title;
				if (!TextUtils.isEmpty(mNewVideoDetail.detail.stripe_bottom)) {
					title=title+"("+mNewVideoDetail.detail.stripe_bottom+")";
				}
				setText(R.id.tv_title, title);
			}
			else if(mNewVideoDetail.detail.cid == Youku.Channel_zongyi){
				String address = getStringToArrayList(mNewVideoDetail.detail.area);
				String year="年份: "+mNewVideoDetail.detail.showdate;
				address=setStringLimit(address, LEN,true);
				showData(R.id.rl_1, R.id.tv_1, "地区: ", R.id.tv_1_data, address+year);
				String buzhou = getStringToArrayList(mNewVideoDetail.detail.genre);
				String play="播放: "+mNewVideoDetail.detail.total_vv;
				buzhou=setStringLimit(buzhou, LEN,true);
				showData(R.id.rl_3, R.id.tv_3, "类型: ", R.id.tv_3_data,buzhou+play);
				String performer = getStringToArrayList(mNewVideoDetail.detail.host);
				performer=setStringLimit(performer, DIRLEN,false);
				showData(R.id.rl_5, R.id.tv_5, "主持人: ", R.id.tv_5_data, performer);
				String title=mNewVideoDetail.detail.title;
				setText(R.id.tv_title, title);
				
			}
			else if(mNewVideoDetail.detail.cid == Youku.Channel_dongman) {
				
				String address = getStringToArrayList(mNewVideoDetail.detail.area);
				String year="年份: "+mNewVideoDetail.detail.showdate;
				address=setStringLimit(address, LEN,true);
				showData(R.id.rl_1, R.id.tv_1, "地区: ", R.id.tv_1_data, address+year);
				String buzhou = getStringToArrayList(mNewVideoDetail.detail.genre);
				String play="播放: "+mNewVideoDetail.detail.total_vv;
				buzhou=setStringLimit(buzhou, LEN,true);
				showData(R.id.rl_3, R.id.tv_3, "类型: ", R.id.tv_3_data,buzhou+play);
				String performer = getStringToArrayList(mNewVideoDetail.detail.seiyuu);
				performer=setStringLimit(performer, DIRLEN,false);
				showData(R.id.rl_5, R.id.tv_5, "配音: ", R.id.tv_5_data, performer);
				String title=mNewVideoDetail.detail.title;
				if (!TextUtils.isEmpty(mNewVideoDetail.detail.stripe_bottom)) {
					title=title+"("+mNewVideoDetail.detail.stripe_bottom+")";
				}
				setText(R.id.tv_title, title);
				
			}
			else if(mNewVideoDetail.detail.cid == Youku.Channel_dianying) {
				String address = getStringToArrayList(mNewVideoDetail.detail.area);
				String year="年份: "+mNewVideoDetail.detail.showdate;
				address=setStringLimit(address, LEN,true);
				showData(R.id.rl_1, R.id.tv_1, "地区: ", R.id.tv_1_data, address+year);
				String buzhou = getStringToArrayList(mNewVideoDetail.detail.genre);
				String play="播放: "+mNewVideoDetail.detail.total_vv;
				buzhou=setStringLimit(buzhou, LEN,true);
				showData(R.id.rl_3, R.id.tv_3, "类型: ", R.id.tv_3_data,buzhou+play);
				String performer = getStringToArrayList(mNewVideoDetail.detail.performer);
				performer=setStringLimit(performer, DIRLEN,false);
				// Only the film branch adds the director, and it is added after the cast has
				// already been cut to DIRLEN.
				String director="导演： "+getStringToArrayList(mNewVideoDetail.detail.director);
				showData(R.id.rl_5, R.id.tv_5, "主演: ", R.id.tv_5_data, performer+director);
				String title=mNewVideoDetail.detail.title;
				setText(R.id.tv_title, title);
				
			}
			else{
				String username=mNewVideoDetail.detail.username;
				username=setStringLimit(username, LEN,true);
				String channel="频道: "+mNewVideoDetail.detail.cats;
				showData(R.id.rl_1, R.id.tv_1, "播主: ", R.id.tv_1_data, username+channel);
				// total_vv is passed alone here, so showData hides this row when it is empty or
				// "0".
				showData(R.id.rl_4, R.id.tv_4, "播放: ", R.id.tv_4_data, mNewVideoDetail.detail.total_vv);
				setText(R.id.tv_title, mNewVideoDetail.detail.title);
			}
		}else{
			String username=mNewVideoDetail.detail.username;
			username=setStringLimit(username, LEN,true);
			String channel="频道: "+mNewVideoDetail.detail.cats;
			showData(R.id.rl_1, R.id.tv_1, "播主: ", R.id.tv_1_data, username+channel);
			showData(R.id.rl_4, R.id.tv_4, "播放: ", R.id.tv_4_data, mNewVideoDetail.detail.total_vv);
			setText(R.id.tv_title, mNewVideoDetail.detail.title);
		}
		// The description is set for every branch that reaches this point, with two leading
		// spaces.
		setText(R.id.tv_desc,"  "+mNewVideoDetail.detail.desc);
	}
	/**
	 * Joins the non-empty entries with "/". For example, ["a", "", "b"] gives "a/b". An empty
	 * list, or one whose entries are all empty, gives the placeholder text instead. A null list
	 * throws at area.size().
	 */
	public String getStringToArrayList(ArrayList<String> area) {
		StringBuffer performerA = new StringBuffer();
		for (int i = 0; i < area.size(); i++) {
			String string = area.get(i);
			if (!TextUtils.isEmpty(string)) {
				// The separator depends on the index, not on whether anything has been appended
				// yet.
				if (i != 0) {
					performerA.append("/");
				}
				performerA.append(string);
			}
		}
		if (TextUtils.isEmpty(performerA)) {
			performerA.append("暂无");
		}
		return performerA.toString();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		Logger.d("Youku", "DetailBriefFragment onActivityCreated");
	}
	
	/**
	 * rl is the whole row container, which is hidden or shown, and Id and Did are the label and
	 * value TextViews inside it.
	 */
	private void showData(int rl, int Id, String tag, int Did, String value) {
		if (TextUtils.isEmpty(value) || value.equals("0")) {
			briefview.findViewById(rl).setVisibility(View.GONE);
		} else {
			briefview.findViewById(rl).setVisibility(View.VISIBLE);
			setText(Id, tag);
			setText(Did, value);
		}
	}

	private void setText(int Id, String tag) {
		// The cast assumes Id names a TextView in briefview, and a missing id throws when setText
		// is called.
		TextView tView = (TextView) briefview.findViewById(Id);
		tView.setText(tag);
	}
	
	private boolean isValid(String value) {
		return value != null && value.trim().length() != 0;
	}

	@Override
	public String getTitle() {
		return sTitle;
	}

	@Override
	public String OnChangerVideo(String nextOrLast, String vid) {
		return null;
	}
	// Shorter strings are optionally padded with spaces; longer ones are cut to len and end with "..."
	public String setStringLimit(String str,int len,boolean isAddnull){
		if (str.length()<len) {
			if (isAddnull) {
				for (int i = 0; i < len-str.length(); i++) {
					str=str+"  ";
				}
			}
			
		}else{
			str=str.substring(0, len);
			str=str+"...";
		}
		return str;
	}
	
}
