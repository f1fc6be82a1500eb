/*
 * Shows search results for the key passed in the fragment arguments, fetched over HTTP and parsed
 * from JSON into show items and UGC items for an expandable list. onCreateView reads the key and
 * starts getResultTudouList for page 1. The network callback fills the shared lists and then posts
 * GET_SEARCH_RESULT_FINISH to mhandler, which shows either the no-result view or the list. The
 * adapter and the scroll listener post REFRESH_PAGE and MORE_PAGE back to mhandler. Each of those
 * requests another page through the same path, so the page number, filter and accumulated lists
 * live in fields shared by every step.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.eltevel.adapter.SearchExpandableListViewAdapter;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SearchDirectResultTudou;
import com.youku.vo.SearchFilter;
import com.youku.vo.TudouShow;
import com.youku.vo.TudouUGC;
import com.youku.vo.UGCFilter;
import com.youku.vo.UGCSort;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * 手机搜索结果页面展示
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchResultFragment extends YoukuFragment{

	private static String tag = "SearchResultFragment";

	/**
	 * Posted from every branch of the HTTP callback, whether success, parse exception or failure,
	 * so the loading indicator is always dismissed once a request is sent.
	 */
	private static final int GET_SEARCH_RESULT_FINISH = 191;
	
	/**
	 * 刷新
	 */
	public static final int REFRESH_PAGE = 192;
	/**
	 * 更新
	 */
	private static final int MORE_PAGE = 193;
	/**
	 * 清空列表
	 */
	public static final int SET_EXPANDLISTVIEW_NULL = 194;

	private Bundle data;

	private String intentKey;
	
	/**
	 * 土豆结果
	 */
	private SearchDirectResultTudou result;
	
	/**
	 * UGC的搜索结果集
	 */
	private ArrayList<TudouUGC> ugcItems = new ArrayList<TudouUGC>();
	
	/**
	 * 土豆屏显
	 */
	private ArrayList<TudouShow> showItems = new ArrayList<TudouShow>();
	
	/**
	 * UGC筛选信息
	 */
	private ArrayList<UGCFilter> ugcFilters;

	/**
	 * UGC排序
	 */
	private ArrayList<UGCSort> ugcSort;
	/**
	 * 土豆筛选
	 */
	private ArrayList<String> showFilter = new ArrayList<String>();

	/**
	 * One-based page counter. Page 1 clears both lists and is the only page that stores the total
	 * and the show items.
	 */
	private int page = 1;

	/**
	 * Total UGC count from the first page's response. The scroll listener parses it with
	 * Integer.parseInt, so it must stay a decimal integer string.
	 */
	private String ugcTotal = "0";

	// LISTVIEW
	private ExpandableListView phoneExSearchList;
	private SearchExpandableListViewAdapter phoneExSearchAdapter;

	// 没有搜索结果
	private RelativeLayout searchNoResult;

	private SearchFilter sf;
	/**
	 * Set to true once a refresh carries a non-null filter and never set back to false here; it is
	 * passed to the adapter on every update.
	 */
	private boolean isfilter = false;

	// 当前实例的静态引用
	public static SearchResultFragment _thizf;


	public SearchResultFragment() {
	}
	
	

	/**
	 * Created with no looper argument, so it binds to the looper of the thread constructing the
	 * fragment; every list and view update below runs there.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case GET_SEARCH_RESULT_FINISH:
				YoukuLoading.dismiss();
				// Both lists empty means no result, so the list is hidden and the no-result layout
				// shown.
				if (showItems.size() == 0 && ugcItems.size() == 0) {
					searchNoResult.setVisibility(View.VISIBLE);
					phoneExSearchList.setVisibility(View.GONE);
				} else {
					if (phoneExSearchList != null) {
						phoneExSearchList.setVisibility(View.VISIBLE);
					}

					if (searchNoResult != null) {
						searchNoResult.setVisibility(View.GONE);
					}
					// Sets a flag on another fragment's static instance when results exist.
					if(SearchTudouFragment._thiz!=null){
						SearchTudouFragment._thiz.isShowSuggestWord=true;
					}
					initExpandableListView(intentKey);
				}
				break;
			case REFRESH_PAGE:
				Logger.d(tag,"REFRESH_PAGE");
				// A refresh restarts at page 1 and reads ob and filter from the SearchFilter in
				// msg.obj, so the sender must supply one.
				page = 1;
				sf = (SearchFilter) msg.obj;
				if(sf!=null)
				isfilter=true;
				getResultTudouList(intentKey, page, sf.ob, sf.filter);
				break;
			case MORE_PAGE:
				// The next page reuses the last refresh's sort and filter, or an empty
				// SearchFilter if no refresh has happened.
				page = page + 1;
				if (sf == null)
					sf = new SearchFilter();
					 getResultTudouList(intentKey, page, sf.ob, sf.filter);
				break;
			case SET_EXPANDLISTVIEW_NULL:
				// Clearing before rebinding with an empty key leaves the list with no rows.
				ugcItems.clear();
				showItems.clear();
				setExpandableAdapter("");
				break;
			default:
				break;
			}
		};
	};

	private void initExpandableListView(String key) {
		if (phoneExSearchList != null) {
			setExpandableAdapter(key);
			phoneExSearchList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			// Expands groups 0 and 1 (shows and UGC). The group click listener returns true, which
			// consumes the click, so the groups cannot collapse.
			for (int i = 0; i < 2; i++) {
				phoneExSearchList.expandGroup(i);
			}
			phoneExSearchList.setGroupIndicator(null);
			phoneExSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置ADAPTER
	 */
	private void setExpandableAdapter(String key) {
		// The filter and sort lists reach the adapter only when it is first created; later calls
		// update the items, key, total and filter flag.
		if (phoneExSearchAdapter == null) {
			phoneExSearchAdapter = new SearchExpandableListViewAdapter(
					getActivity(), mhandler);
			phoneExSearchAdapter.UpdateData(showItems,
					ugcItems, key, ugcTotal,isfilter);
			phoneExSearchAdapter.UpdateDataFilter(showFilter, ugcFilters, ugcSort);
			phoneExSearchList.setAdapter(phoneExSearchAdapter);
		} else {
			phoneExSearchAdapter.UpdateData(showItems, ugcItems,
					key, ugcTotal,isfilter);
			phoneExSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(tag, "onCreateView==============");
		_thizf = this;
		View view = inflater.inflate(R.layout.fragment_search_result, container,
				false);
		// 界面初始化
		initView(view);
		page = 1;
		// A new view needs a new adapter bound to its list, so the old one is dropped and the show
		// filter list is emptied before reloading.
		phoneExSearchAdapter = null;
		showFilter.clear();
		if (!TextUtils.isEmpty(intentKey)) {
			getResultTudouList(intentKey, page, null, "");
		} 
		return view;
	}

	AbsListView.OnScrollListener silderListener = new SilderListener();

	// 滚动到底部且停止时加载下一页
	private class SilderListener implements AbsListView.OnScrollListener {
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Loads more only when the last row has been reached and scrolling has stopped.
			// Example: first visible 10 + visible 5 = total 15 sets isLastRow; on idle with
			// ugcTotal "45" and 20 items loaded, MORE_PAGE is posted.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (ugcItems != null
						&& Integer.parseInt(ugcTotal) > ugcItems.size()) {
					mhandler.sendEmptyMessage(MORE_PAGE);
					isLastRow = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isLastRow = true;
			}
		}
	}

	private void initView(View view) {
		// 从参数中读取传值
		data = getArguments();
		if(data!=null){
		intentKey=data.getString("key");
		}
		phoneExSearchList = (ExpandableListView) view.findViewById(R.id.list_search_result);
		phoneExSearchList.setOnScrollListener(silderListener);

		searchNoResult = (RelativeLayout) view
				.findViewById(R.id.search_no_result);
		

	}

	private void getResultTudouList(final String key,final int pg,final String ob,final String filter) {
		// The loading indicator is shown first, so each early-return branch dismisses it again.
		YoukuLoading.show(getActivity());
		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
			Util.showTips("当前没有可用的网络!");
		} else if (TextUtils.isEmpty(key) || key.trim().length() == 0) {
			YoukuLoading.dismiss();
			Util.showTips("搜索关键字不能为空");
		} else {
			// Uses the field page rather than pg, so a refresh or first load empties the lists
			// before new data is added.
			if (page == 1) {
				ugcItems.clear();
				showItems.clear();
			}
			IHttpRequest httpRequest = YoukuService.getService(
					IHttpRequest.class,true);
			Logger.d(tag,TudouURLContainer.searchVideoUrlTudou(key, pg, ob, filter));
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer
					.searchVideoUrlTudou(key,pg,ob,filter));
			httpRequest.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack() {

						@Override
						public void onSuccess(HttpRequestManager respond) {
							try {
								String str = respond.getDataString();
								result = JSON.parseObject(str,
										SearchDirectResultTudou.class);
								if (result != null) {
									if (result.wirelessSearchResult != null) {
										// The field is read when the response arrives, so only
										// page-1 responses set the total and add show items; later
										// pages only append UGC items.
										if (page == 1) {
											ugcTotal = result.wirelessSearchResult.total;
											setShowData();
										}
										setUGCData();
									}
								}
								mhandler.sendEmptyMessage(GET_SEARCH_RESULT_FINISH);
							} catch (Exception e) {
								mhandler.sendEmptyMessage(GET_SEARCH_RESULT_FINISH);
							}
						}

						@Override
						public void onFailed(String failReason) {
							// 搜索失败
							mhandler.sendEmptyMessage(GET_SEARCH_RESULT_FINISH);
							// The I/O and Wi-Fi reasons both show the Wi-Fi tip. Any other reason
							// is shown only when it does not contain the character "5".
							if ("IO异常".equals(failReason)
									|| "所在Wi-fi不可用".equals(failReason)) {
								Util.showTips("所在Wi-fi不可用");
							} else {
								if (!failReason.contains("5")) {
									Util.showTips(failReason);
								}
							}
						}

					});
		}
	}

	/**
	 * 填充UGC数据
	 */
	private void setUGCData() {
		if (result.wirelessSearchResult.items != null
				&& result.wirelessSearchResult.items.size() != 0) {
			ArrayList<TudouUGC> tempUgcs = result.wirelessSearchResult.items;
			int ugcSize = tempUgcs.size();
			for (int i = 0; i < ugcSize; i++) {
				ugcItems.add(tempUgcs.get(i));
			}

			// An empty or missing sort or filter list keeps the previous value instead of
			// replacing it.
			if (result.wirelessSearchResult.sort == null
					|| result.wirelessSearchResult.sort.size() == 0) {
			} else {
				ugcSort=result.wirelessSearchResult.sort;
			}
			if (result.wirelessSearchResult.filter == null
					|| result.wirelessSearchResult.filter.size() == 0) {
			} else {
				ugcFilters=result.wirelessSearchResult.filter;
			}
		}
	}

	/**
	 * 填充土豆屏显数据
	 */
	private void setShowData() {
		if (result.wirelessSearchResult.albums != null
				&& result.wirelessSearchResult.albums.size() != 0) {
			ArrayList<TudouShow> tempShows = result.wirelessSearchResult.albums;
			int tempShowSize = tempShows.size();
			for (int i = 0; i < tempShowSize; i++) {
				// Category ids of shows with a non-empty cid are collected for the header's
				// category tabs; a show without one is still listed.
				String cid=tempShows.get(i).cid;
				if(!TextUtils.isEmpty(cid)){
					showFilter.add(cid);
				}  
			    showItems.add(tempShows.get(i));
			}
		}
	}
}
