/*
 * Shows the downloads still in progress in a grid. Tapping an item pauses or resumes it, and in
 * edit mode the user can mark items and delete them, or clear the whole list after a confirmation
 * dialog. Every reload goes through the handler's GET_DOWNLOADING_DONE message: initData pulls the
 * list from the download service, and setFullScreen and setCachingBodyView tell the parent
 * CachePageFragment, through its static thiz_ and handler, whether this tab and both tabs are
 * empty. The adapter is built on the first reload and given the new list after that. The edit flag
 * is read from shared preferences in onCreate and saved back in onStop.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eltevel.x86.R;
import com.youku.adapter.CachingListAdapter;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

@SuppressLint({ "UseValueOf", "HandlerLeak" })
public class CachingFragment extends YoukuFragment{

	private static final String tag = "CachingFragment";
	// Message code that makes handler call deleteAll; it is public, so code outside this class can
	// post it.
	public static final int DELETE_ALL_CACHING = 111;
	// Message code for reloading the list; refresh, the item click listener, DeleteTask and
	// deleteSelectedItems each post it with a 100 ms delay.
	private static final int GET_DOWNLOADING_DONE = 110;

	private GridView listView;
	private LinearLayout deleteBottomImage;

	public CachingListAdapter adapter;
	private SharedPreferences sp;
	private DeleteTask deleteTask;
	
	// Latest list from the download service, replaced on each reload. It is read by position in
	// the click listener and by both delete paths, and stays null until the first reload.
	private ArrayList<DownloadInfo> downloadinfoList;
	private IDownload download = YoukuService.getService(IDownload.class);
	
	// In edit mode, taps toggle selection instead of pausing or starting downloads.
	private boolean editable = false;
	// Selected task ids, taken from DeleteCachingItemList.getInstance(); items are matched by task
	// id, not by grid position.
	private DeleteCachingItemList deleteList = DeleteCachingItemList.getInstance();

	// Static reference set to the instance in onCreateView; it keeps pointing there until another
	// instance replaces it.
	public static CachingFragment this_;
	private AlertDialog mConfirmDialog;
	private AlertDialog mDeleteAllDialog;

	// A Handler built with no Looper uses the thread that creates the fragment, so reloads posted
	// from DeleteTask.onPostExecute or delayed refreshes run there.
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fetch the list, report emptiness, then build the adapter or hand it the new list,
			// keeping its edit flag in step. The title is updated only while the parent shows tab
			// 0. Any exception in this path is swallowed, so a failed reload leaves the previous
			// list on screen.
			case GET_DOWNLOADING_DONE:
				try {
					initData();
					// True means the list is empty and the no-records state is already shown, so
					// the adapter is left untouched.
					if (!setCachingBodyView()) {
						if (adapter == null) {
							adapter = new CachingListAdapter(getActivity(), downloadinfoList, listView, getImageWorker());
							adapter.setEdit(editable);
							listView.setAdapter(adapter);
							adapter.refresh();
						} else {
							adapter.setData(downloadinfoList);
							adapter.setEdit(getEditable());
							adapter.refresh();
						}

						if (CachePageFragment.thiz_.curTab == 0) {
							refreshTitle();
						}
					}
				} catch (Exception e) {
				}
				break;
			case DELETE_ALL_CACHING:
				deleteAll();
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener deleteLisenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing selected the user only gets an informational dialog; otherwise a
			// confirmation comes before deletion.
			if (deleteList.getpositions() == null || deleteList.getpositions().length == 0) {
				showConfirmDialog(getString(R.string.cache_upload_delete_tips));
			} else {
				deleteSelected();
			}

		}
	};

	// Restores the flag that onStop saved under cachingedit. The view and adapter do not exist
	// yet, so setEditable only stores the flag and posts a message to the parent.
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(tag, "onCreate-----");
		sp = getMySp();
		setEditable(sp.getBoolean("cachingedit", false));
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(tag, "onCreateView-----");
		this_ = this;
		View view = inflater.inflate(R.layout.fragment_cache, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		deleteBottomImage = (LinearLayout) view.findViewById(R.id.deleteBottomImage);
		deleteBottomImage.setOnClickListener(deleteLisenter);
		listView = (GridView) view.findViewById(R.id.listview);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(tag, "onActivityCreated-----");
	}

	// Each start schedules a reload, so coming back to the fragment picks up changes made while it
	// was stopped.
	public void onStart() {
		super.onStart();
		refresh();
		listView.setOnItemClickListener(downloadOnItemClickListener);
	}

	public void onResume() {
		super.onResume();
		Logger.d(tag, "onResume-----");
	};

	// Must run before anything reads downloadinfoList; it also tells the parent whether to show
	// its all-empty view.
	public void initData() {
		downloadinfoList = download.getDownloadingList();
		setFullScreen();
	}
	
	// Example: 0 downloading and 0 cached posts GET_DOWNLOADINFOS_NULL; 0 downloading and 3 cached
	// posts GET_DOWNLOADINFOS_NOT_NULL.
	private void setFullScreen() {
		if(downloadinfoList == null || downloadinfoList.size() == 0){
			CachePageFragment.thiz_.cachingEmpty=true;
		}else{
			CachePageFragment.thiz_.cachingEmpty=false;
		}
		// 正在缓存和已缓存都为空时全屏显示
		if(CachePageFragment.thiz_.cachingEmpty && CachePageFragment.thiz_.cachedEmpty){
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.GET_DOWNLOADINFOS_NULL);
		}else{
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.GET_DOWNLOADINFOS_NOT_NULL);
		}
	}

	// Entering edit mode shows the delete bar and clears the previous selection, but only once the
	// view exists. Leaving edit mode hides the bar and keeps the selection. The parent is sent a
	// message in both cases.
	public void setEditable(boolean isEdit) {
		this.editable = isEdit;
		if (adapter != null) {
			adapter.setEdit(isEdit);
			adapter.notifyDataSetChanged();
		}
		if (isEdit) {
			if (deleteBottomImage != null) {
				deleteBottomImage.setVisibility(View.VISIBLE);
				deleteList.clearQueue();
			}

			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_PHONE_RO0M_GONE);
		} else {
			if (deleteBottomImage != null) {
				deleteBottomImage.setVisibility(View.GONE);
			}
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_PHONE_ROOM_VISIABLE);
		}

	}

	public boolean getEditable() {
		return editable;
	}

	// Falls back to the activity's private preferences file cacheedit while sp is unset; callers
	// store the result in sp, and getActivity() must not be null.
	private SharedPreferences getMySp() {
		// The instance is cached after the first call.
		return sp == null ? getActivity().getSharedPreferences("cacheedit", Context.MODE_PRIVATE) : sp;
	}

	// The reload happens on the handler about 100 ms later; each call posts its own message, so
	// repeated calls reload repeatedly.
	public void refresh() {
		handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
	}

	// The title depends on the edit flag only when the list has items; a null or empty list
	// switches to the no-records state instead.
	public void refreshTitle() {
        if(downloadinfoList != null && downloadinfoList.size() != 0){
			if(getEditable()){
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_CANCEL);
			}else{
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_EDIT);
			}
		}else {
			setCachingNoneVis(true);
		}
	}

	// Clears the whole list off the UI thread behind a loading indicator, then schedules a reload
	// once deletion returns.
	class DeleteTask extends AsyncTask<Void, Void, Void> {
		protected void onPostExecute(Void result) {
			YoukuLoading.dismiss();
			handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
			super.onPostExecute(result);
		}

		protected void onPreExecute() {
			YoukuLoading.show(mActivity, 2);
			super.onPreExecute();
		};

		@Override
		protected Void doInBackground(Void... params) {
			deleteAllItems();
			return null;
		}
	}

	// Cancelling or the negative button leaves the selection as it is.
	public void deleteSelected() {
		new AlertDialog.Builder(mActivity).setMessage("亲，确认删除正在缓存记录吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteSelectedItems();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {//don't care
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		}).setCancelable(true).show();

	}

	private boolean lock = false;
	// Taps closer than 500 ms to the previous tap are ignored. Outside edit mode, states 0, 5, -1
	// and 2 are set to 3, and state 3 starts the download after a network check. In edit mode the
	// tap toggles the item's task id in deleteList and redraws.
	private AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (getisgoon() && position != parent.getCount()) {// 防止连续快速点击
				DownloadInfo info = downloadinfoList.get(position);
				if (!editable) {
					int mstate = info.getState();
					// Only the in-memory DownloadInfo state changes here; no service call is made
					// for these states.
					if (mstate == 0 || mstate == 5 || mstate == -1 || mstate == 2) {
						info.setState(3);
					} else if (mstate == 3) {
						if (!Util.hasInternet()) {
							Util.showTips(R.string.download_no_network);
							return;
						}
						if (!lock) {
							lock = true;
							download.startDownload(info);
							// A started download queues two reloads: this one and the shared one
							// below.
							handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
							lock = false;
						}
					} 
					// 延时刷新，用于更新UI
					handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
				} else {
					if (deleteList.containsItem(info.getTaskId())) {
						deleteList.removeItem(info.getTaskId());
					} else {
						deleteList.addItems(info.getTaskId());
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	// Times of the last two taps, written alternately by getisgoon.
	private Long time1 = null;
	private Long time2 = null;
	private boolean fist = true;

	private void getfisttime() {
		if (time1 == null) {
			time1 = new Long(-1);
		}
		time1 = System.currentTimeMillis();// 对象赋值

	}

	private void gettwotime() {
		if (time2 == null) {
			time2 = new Long(-1);
		}
		time2 = System.currentTimeMillis();// 对象赋值
	}

	// Writes the current time into time1 and time2 in turn, then compares them; the first tap
	// always passes because time2 is still null. Example: taps at 1000, 1300 and 1900 ms give
	// differences of 300 (rejected) and then 600 (accepted).
	private boolean getisgoon() {
		if (fist) {
			getfisttime();
			fist = !fist;
		} else {
			gettwotime();
			fist = !fist;
		}

		if (time1 == null || time2 == null || time1 == -1 || time2 == -1) {
			return true;
		} else {
			long dvalue = Math.abs(time1 - time2);
			if (dvalue >= 500) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	// True shows the parent's no-records title, sets editable to false directly, without the
	// adapter update and parent messages of setEditable, and hides the delete bar and grid. False
	// sets the title to match the edit flag and shows the grid. Exceptions are swallowed.
	private void setCachingNoneVis(boolean isVis){
		try {
			if(isVis){
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_NULL);//显示正在缓存无记录
				editable = false;
				if (deleteBottomImage != null) {
					deleteBottomImage.setVisibility(View.GONE);
				}
				if(listView != null){
					listView.setVisibility(View.GONE);
					
				}
			}else{
				if(getEditable()){
					CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_CANCEL);
				}else{
					CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_EDIT);
				}
				
				if(listView != null){
						listView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示确认对话框。
	 * 
	 * @param aMessage
	 */
	public void showConfirmDialog(String aMessage) {
			// The key listener consumes menu, search and back, so back cannot close the dialog. It
			// is kept in mConfirmDialog so onStop can dismiss it.
			mConfirmDialog = new AlertDialog.Builder(getActivity()).setMessage(aMessage)
					.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode;
				}
			});
			mConfirmDialog.show();

	}

	/**
	 * 列表为空时显示无记录，返回列表是否为空
	 * 
	 * */

	private boolean setCachingBodyView() {
		boolean once = false;
		if (downloadinfoList == null || downloadinfoList.size() == 0) {
			setCachingNoneVis(true);
			once = true;
		} else {
			// Visibility is restored when exactly one item exists, or whenever the list view is
			// currently hidden.
			if (downloadinfoList != null && (downloadinfoList.size() == 1
					|| (listView != null && listView.getVisibility() != View.VISIBLE))) {
				// Example: going from 0 items to 1 restores the grid and title; going from 2 to 3
				// while the grid is visible sends nothing.
				setCachingNoneVis(false);
			}

		}
		return once;
	}
	
	/** 删除缓存数据记录 */
	public void deleteAll() {
		// Each confirmation starts a new DeleteTask. The dialog is held in mDeleteAllDialog so
		// onStop can dismiss it.
		mDeleteAllDialog = new AlertDialog.Builder(getActivity())
				.setMessage("亲，确认全部清空吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteTask = new DeleteTask();
						deleteTask.execute();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {//don't care
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						return false;
					}
				}).setCancelable(true).show();
	}

	public void onStop() {
		Logger.d(tag, "onStop");
		sp = getMySp();
		// commit writes synchronously, so the flag is stored before the fragment stops.
		sp.edit().putBoolean("cachingedit", getEditable()).commit();
		super.onStop();

		// 关闭对话框
		if (mConfirmDialog != null)
			mConfirmDialog.dismiss();
		if (mDeleteAllDialog != null) {
			mDeleteAllDialog.dismiss();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(tag, "onDestory");
	}

	/**
	 * 该方法删除多个选中对象
	 */
	private void deleteSelectedItems() {
		// Each selected id is checked against every list item, so ids no longer in the list are
		// dropped. Example: selection {a, c} and list [a, b, c] give [a, c]. An empty list deletes
		// nothing and keeps the selection; exceptions are logged.
		ArrayList<DownloadInfo> temps;
		int size = downloadinfoList.size();
		try {
			if (size > 0) {
				temps = new ArrayList<DownloadInfo>();
				for (int i = 0; i < deleteList.getpositions().length; i++) {
					for (int j = 0; j < downloadinfoList.size(); j++) {
						DownloadInfo info = downloadinfoList.get(j);
						if (deleteList.getpositions()[i].equals(info.getTaskId())) {
							temps.add(info);
						}
					}
				}
				download.deleteCache(temps);
				deleteList.clearQueue();
				handler.sendEmptyMessageDelayed(GET_DOWNLOADING_DONE, 100);
			}
		} catch (Exception e) {
			Logger.e("Youku", "DownloadAdapter#getView()", e);
		}
	}

	/**
	 * 该方法是删除全部
	 * 
	 */

	private void deleteAllItems() {
		// Runs on DeleteTask's background thread and passes the current list itself to
		// deleteCache; the new ArrayList is replaced at once.
		ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		infos = downloadinfoList;
		download.deleteCache(infos);
	}

}
