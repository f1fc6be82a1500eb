/*
 * Fetches trending search words from a web service and shows them in a grid; tapping one saves it
 * to search history and hands it to SearchTudouFragment. getHotWords shows the loading indicator,
 * requests the hot-words URL, collects each non-blank title from the response's results array into
 * hotWords, and posts a result code to handler. The handler dismisses the loading indicator for
 * every message and, on success, either sets a new HotAdapter or refreshes the one already
 * attached. The adapter reads the hotWords field directly on each call.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak", "NewApi" })
public class SearchTudouHotFragment extends YoukuFragment implements AdapterView.OnItemClickListener{

	private static String tag = "SearchTudouHotFragment";
	private List<String> hotWords;
	private static final int GET_HOT_SEARCH_SUCCESS = 110;
	private static final int GET_HOT_SEARCH_FAIL = 112;
	private GridView hotGridView;
	private HotAdapter adapter;
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so both the success and the fail code end the loading
			// indicator; the fail code does nothing else here.
			YoukuLoading.dismiss();
			switch (msg.what) {
			case GET_HOT_SEARCH_SUCCESS:
				// A new adapter is set when none exists or the grid holds a different one;
				// otherwise notifyDataSetChanged is enough, because the adapter reads the hotWords
				// field that onSuccess has just replaced.
				if (adapter == null || hotGridView.getAdapter() != adapter) {
					adapter = new HotAdapter();
					hotGridView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_tudou_hot, container, false);
		
		// The request starts before initView assigns hotGridView, so the handler relies on
		// initView having run by the time a result message is processed.
		getHotWords();
		initView(rootView);
		return rootView;
		
	}
	
	private void initView(View rootView){
		hotGridView = (GridView) rootView.findViewById(R.id.list_search_hot);
		hotGridView.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saves the word to history first, then passes the same word on with the code 2.
		SQLiteManagerTudou.addToSearchHistory(hotWords.get(position));
		SearchTudouFragment.sManageFragment(2, hotWords.get(position), (BaseActivity) getActivity());
	}
	
	class HotAdapter extends BaseAdapter {
		
		
		@Override
		public int getCount() {
			return hotWords.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the word; onItemClick looks the word up in hotWords
			// by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = LayoutInflater.from(mActivity)
							    	 .inflate(R.layout.fragment_search_tudou_hot_item, null);
			TextView txtKey = (TextView) view.findViewById(R.id.text_search_hot);
			String word = hotWords.get(position);
			txtKey.setText(word);
			return view;
		}
	}
	
	private void getHotWords() {
		YoukuLoading.show(getActivity());
		// With no connection, the indicator is dismissed at once, a tip is shown, and no message
		// reaches the handler.
		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
			Util.showTips("当前没有可用的网络!");
		} else {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);	
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getHotWordsUrl());
			Logger.d(tag, TudouURLContainer.getHotWordsUrl());
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager response) {
					// The field gets a new list on each success; titles that are null or blank
					// after trimming are skipped, so a title of "  " is not added.
					hotWords = new ArrayList<String>();
					String s = response.getDataString();
					try {
						JSONObject json = new JSONObject(s);
						JSONArray array = json.getJSONArray("results");
						for (int i = 0; i < array.length(); i++) {
							String title = "";
							JSONObject object = (JSONObject) array.get(i);
							title = object.getString("title");
							Logger.d(tag, title);
							if (title != null && !"".equalsIgnoreCase(title.trim())) {
								hotWords.add(title);
							}
						}
						// Sent only after the whole array has parsed; a JSONException part-way
						// leaves the words added so far in hotWords and sends the fail code
						// instead.
						handler.sendEmptyMessage(GET_HOT_SEARCH_SUCCESS);
					} catch (JSONException e) {
						handler.sendEmptyMessage(GET_HOT_SEARCH_FAIL);
					}
				}

				@Override
				public void onFailed(String failReason) {
					handler.sendEmptyMessage(GET_HOT_SEARCH_FAIL);
					Logger.d(tag, failReason);
					// The IO and Wi-Fi reasons both show the Wi-Fi tip; any other reason is shown
					// as it is unless it contains the character 5.
					if ("IO异常".equals(failReason)
							|| "所在Wi-fi不可用".equals(failReason)) {
						Util.showTips("所在Wi-fi不可用");
					} else if (!failReason.contains("5")) {
						Util.showTips(failReason);
					}
				}
			});
		}
   }
  
	
	
}
