/*
 * Shows the saved search history words in a list and lets the user open a word, delete one word,
 * or clear them all. Loading reads the words from SQLiteManagerTudou into the shared hislist field
 * and posts a result code to handler. The handler rebuilds SearchAdapter over that list and
 * switches between the list and the no-history image. Deleting one row removes it from storage and
 * posts a reload message. Clearing all empties the in-memory list, posts a message that refreshes
 * the adapter and shows the empty image, and then drops the stored history.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.ui.YoukuFragment;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "NewApi" })
public class SearchTudouHistoryFragment extends YoukuFragment implements AdapterView.OnItemClickListener{

	// Message codes for handler; each case in handleMessage relies on these values being distinct.
	private static final int GET_SEARCH_HISTORY_WORDS_FAIL = 196;
	private static final int GET_SEARCH_HISTORY_WORDS_SUCCESS = 197;
	private static final int DELETE_ALL_HISTORY_LIST = 198;
	private static final int REGET_HISTORY_AGAIN = 189;
	private HistoryTask task;
	SearchAdapter adapterHis;
	private ArrayList<String> hislist;
	ListView listViewHis;
	private RelativeLayout RelativeHisNoResult,searchHisClearAll;
	
	private ImageView searchNoHistoryImg;
	public static boolean loadHistory = true;

	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SEARCH_HISTORY_WORDS_SUCCESS:
				YoukuLoading.dismiss();
			      // A new adapter is built over the current hislist each time, so the adapter and
			      // the field share one list object until the next load replaces the field.
			      adapterHis = new SearchAdapter(hislist, true, true);
			      listViewHis.setAdapter(adapterHis);
			      
			      if(hislist.size()==0){
			    	  searchNoHistoryImg.setVisibility(View.VISIBLE);
			    	  listViewHis.setVisibility(View.GONE);
			      }else{
			    	  searchNoHistoryImg.setVisibility(View.GONE);
			    	  listViewHis.setVisibility(View.VISIBLE);
			      }
			      
				break;
			case GET_SEARCH_HISTORY_WORDS_FAIL:
				YoukuLoading.dismiss();
				if(hislist.size()==0){
					searchNoHistoryImg.setVisibility(View.VISIBLE);
					listViewHis.setVisibility(View.GONE);
				}else{
					searchNoHistoryImg.setVisibility(View.GONE);
					listViewHis.setVisibility(View.VISIBLE);
				}
				break;
			// The list was already cleared in the dialog, so notifying makes the adapter report
			// zero rows; the empty image is shown without checking the size.
			case DELETE_ALL_HISTORY_LIST:
				if (adapterHis != null) {
					adapterHis.notifyDataSetChanged();
					
				}
				searchNoHistoryImg.setVisibility(View.VISIBLE);
				listViewHis.setVisibility(View.GONE);
				break;
			// Posted by a row's delete button so the list is reread from storage after that row is
			// removed.
			case REGET_HISTORY_AGAIN:
				getHistoryList();
				break;
			}
		}
	};
	View.OnClickListener clearAllListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		   showDeleteDialog(hislist);
		}
	};
	
	
	 @Override
     public View onCreateView(LayoutInflater inflater, 
    		ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_tudou_history, container, false);
		// initView must run first, because the messages queued by getHistoryList make the handler
		// use listViewHis and searchNoHistoryImg.
		initView(rootView);
		getHistoryList();
		return rootView;
	}
	
   private void initView(View view){
	   
	   searchHisClearAll = (RelativeLayout) view.findViewById(R.id.searchHisClearAll);
	   searchHisClearAll.setOnClickListener(clearAllListener);
	   listViewHis= (ListView) view.findViewById(R.id.list_search_history);
	   // Starts with the list shown and the no-history image hidden; the handler swaps them once
	   // the load result is handled.
	   listViewHis.setVisibility(View.VISIBLE);
	   listViewHis.setOnItemClickListener(this);
	   searchNoHistoryImg =(ImageView) view.findViewById(R.id.list_search_no_history);
	   searchNoHistoryImg.setVisibility(View.GONE);
	   
    }

	// Creates the list only on the first call; after that it empties the same object, so an
	// adapter still holding it shows no stale rows.
	private ArrayList<String> getHisList() {
		if (hislist == null) {
			hislist = new ArrayList<String>();
		} else {
			hislist.clear();
		}
		return hislist;
	}
	
	private void getHistoryList(){
		hislist = getHisList();
		// Only when getAllSearchHistory returns true is the list replaced by getSearchHistory's
		// result; otherwise hislist stays the empty list from getHisList and the fail code is
		// sent.
		if (SQLiteManagerTudou.getAllSearchHistory()) {

			hislist = SQLiteManagerTudou.getSearchHistory();
			
		} 
		// Every path ends in one message to handler; an empty result counts as a fail, which shows
		// the no-history image.
		if (hislist == null
				|| hislist.size() == 0) {
			handler.sendEmptyMessage(GET_SEARCH_HISTORY_WORDS_FAIL);
		} else {
			handler.sendEmptyMessage(GET_SEARCH_HISTORY_WORDS_SUCCESS);
		}
	}
	
	
	class HistoryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			YoukuLoading.show(getActivity());
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		} 
		@Override
		protected Void doInBackground(Void... params) {
			getHistoryList();
			return null;
		}
	}
	
	
	class SearchAdapter extends BaseAdapter {
		private List<String> tempList;
		private boolean isshow;

		private boolean isHaveDeleteButton; // 判断是否有删除按钮

		public SearchAdapter(List<String> tempList, boolean isshow,
				boolean isHaveDeleteButton) {
			super();
			this.tempList = tempList;
			this.isshow = isshow;
			this.isHaveDeleteButton = isHaveDeleteButton;
		}

		@Override
		public int getCount() {
			return tempList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the word; onItemClick reads the word from the row's tag
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view =  LayoutInflater.from(getActivity())
					                     .inflate(R.layout.activity_search_history_item_tudou, null);
			TextView txtKey = (TextView) view.findViewById(R.id.textView1);
			txtKey.setText(tempList.get(position));
			ImageView delete = (ImageView) view.findViewById(R.id.imageView1);
			// The word is kept as the tag so onItemClick can read it from the clicked view.
			view.setTag(tempList.get(position));
			
			if (isshow) {

				delete.setVisibility(View.VISIBLE);

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Deletes the stored entry matching this row's word; the list on screen
						// changes only when the REGET_HISTORY_AGAIN message reloads it.
						SQLiteManagerTudou.deleteSearchHistoryByVid(tempList.get(position));
						
						handler.sendEmptyMessage(REGET_HISTORY_AGAIN);
						if(tempList.size()==0){
							searchNoHistoryImg.setVisibility(View.VISIBLE);
							listViewHis.setVisibility(View.GONE);
						}else{
							listViewHis.setVisibility(View.VISIBLE);
						}
					}
				});

			} else {
				delete.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		String from = (String) view.getTag();
		// Rows whose tag is null or empty are ignored.
		if (!TextUtils.isEmpty(from))
			SearchTudouFragment.sManageFragment(2, from, (BaseActivity) getActivity());
	}
	
	protected void showDeleteDialog(final List list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("亲，确认全部删除搜索历史吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Clears the shared list before posting DELETE_ALL_HISTORY_LIST so the
						// adapter is empty when the handler notifies it; the stored history is
						// dropped right after the message is posted.
						list.clear();
						handler.sendEmptyMessage(DELETE_ALL_HISTORY_LIST);
						SQLiteManagerTudou.dropSearchHistory();
					}
				});
		builder.create().show(); 
	}
	

}
