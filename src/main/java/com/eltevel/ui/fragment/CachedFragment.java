/*
 * Shows downloaded videos in a grid, with one row per standalone video and one row per show, and
 * lets the user select rows and delete them. Reloading runs through the GET_DOWNLOADED_DONE
 * handler message, which rebuilds the row list and the show map from the download service and then
 * binds or updates the adapter. In edit mode a tap toggles the row's index, as a string, in the
 * shared DeleteAbleItemList, and deletion turns those indexes back into downloads. Title and
 * empty-state changes go to CachePageFragment.thiz_ as handler messages. The edit flag is saved to
 * shared preferences in onStop and read back in onCreate.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.x86.R;
import com.youku.adapter.CachedListAdapter;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.DeleteAbleItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.HashMap;

public class CachedFragment extends YoukuFragment{
	private static String tag = "CachedFragment";
	private final static int GET_DOWNLOADED_DONE = 1027;//已缓存完毕画面load
	public final static int DELETE_ALL_CACHED = 1028;
	public CachedListAdapter adapter;
	/**
	 * Set in onCreateView, and showConfirmDialog takes its activity from it.
	 */
	public static CachedFragment this_ = null;
	private SharedPreferences sp;

	private LinearLayout  deleteBottomImage;
	private GridView listView;
	private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<DownloadInfo>();//需要显示的已经缓存完毕的列表
	private IDownload download = YoukuService.getService(IDownload.class);

	/**
	 * Maps each show id to all of its downloads. Only the first download of each show also appears
	 * in downloadedList_show.
	 */
	private HashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new HashMap<String, ArrayList<DownloadInfo>>();

	/**
	 * Makes only the first onResume wait 100 ms before loading. Later resumes load at once.
	 */
	private boolean needwait = true;
	public DeleteAbleItemList deleteAbleList = DeleteAbleItemList.getInstance();//可被删除的队列
	private boolean editable = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getMySp();
		// This runs before onCreateView, so the adapter and the bottom bar are still null. Only
		// the flag is set and the page messages are sent, which needs CachePageFragment.thiz_ to
		// exist already.
		setEditable(sp.getBoolean("cachededit", false));
		Logger.d(tag, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(tag, "onCreateView");
		this_ = this;
		View v = inflater.inflate(R.layout.fragment_cache, container, false);
		initView(v);
		return v;
	}
	private void initView(View v) {
		deleteBottomImage = (LinearLayout)v.findViewById(R.id.deleteBottomImage);
		deleteBottomImage.setOnClickListener(deleteLisenter); 
		listView = (GridView)v.findViewById(R.id.listview);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(tag, "onActivityCreated");
		listView.setOnItemClickListener(downloadOnItemClickListener);
	}

	@Override
	public void onResume() {
		Logger.d(tag, "onResume");
		super.onResume();
		if (needwait) {
			handler.sendEmptyMessageDelayed(GET_DOWNLOADED_DONE, 100);
			needwait = false;
		} else {
			handler.sendEmptyMessage(GET_DOWNLOADED_DONE);
		}
	}
	@Override
	public void onStart() {	
		super.onStart();
	}	
	@Override
	public void onStop() {
		Logger.d(tag, "onStop");
		sp = getMySp();
		// Saved under the key "cachededit" in the preferences file "cacheedit", which getMySp
		// opens.
		sp.edit().putBoolean("cachededit", getEditable()).commit();
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(tag, "onDestory");
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DOWNLOADED_DONE:
				try {
					// The first load builds the adapter. Later loads ask the service to refresh
					// its list and then rebind the same adapter.
					if (adapter == null) {
						initData();//取数据
						// If there is nothing to show, this returns before an adapter is made. The
						// adapter stays null, so the next message takes this branch again.
						if (setCachedBodyView()) return;
						if (getActivity() != null) {
							adapter = new CachedListAdapter(getActivity(), downloadedList_show, listView);
							adapter.setEditable(getEditable());
						}

						listView.setAdapter(adapter);
					} else {
						download.updateDownloadedList();
						initData();//取数据
						if (setCachedBodyView()) return;
						adapter.setData(downloadedList_show);
						adapter.setEditable(getEditable());
						adapter.notifyDataSetChanged();
					}
					// The title is refreshed only while tab 1 of the page is the current tab.
					if (CachePageFragment.thiz_.curTab == 1) {
						refreshTitle();
					}
				} catch(Exception e) {
					
				}
				break;
			case DELETE_ALL_CACHED:
				deleteAll();
				break;
			}
		};
	};

	/**
	 * For example, downloads A (no show id), B (show s) and C (show s) give rows [A, B] and the
	 * map {s: [B, C]}. The selection is cleared as well, because row indexes can shift after a
	 * reload.
	 */
	private void initData() {
		ArrayList<DownloadInfo> downloadedList = download.getDownloadedList();

		synchronized (downloadedList_show) {
			downloadedList_show.clear();
			downloadedList_Map.clear();
			deleteAbleList.clearQueue();
			setFullScreen(downloadedList);
			for (DownloadInfo info : downloadedList) {
				String showId = info.getShowid();
				if (TextUtils.isEmpty(showId)) {
					downloadedList_show.add(info);
				} else {
					if (downloadedList_Map.containsKey(showId)) {
						downloadedList_Map.get(showId).add(info);
					} else {
						ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
						downloadInfos.add(info);
						downloadedList_Map.put(showId, downloadInfos);
						downloadedList_show.add(info);
					}
				}
			}
		}
	}

	/**
	 * Records whether the downloaded list is null or empty. Both this flag and the page's caching
	 * flag must be true for the "no download info" message to be sent.
	 */
	private void setFullScreen(
			ArrayList<DownloadInfo> downloadedList) {
		if (downloadedList == null || downloadedList.size() == 0) {
			CachePageFragment.thiz_.cachedEmpty = true;
		} else {
			CachePageFragment.thiz_.cachedEmpty = false;
		}
		if (CachePageFragment.thiz_.cachingEmpty && CachePageFragment.thiz_.cachedEmpty) {
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.GET_DOWNLOADINFOS_NULL);
		} else {
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.GET_DOWNLOADINFOS_NOT_NULL);
		}
	}

	/**
	 * When sp is still null this needs an attached activity, because it opens the preferences
	 * through getActivity().
	 */
	private SharedPreferences getMySp() {
		if (sp == null) {
			return getActivity().getSharedPreferences("cacheedit", Context.MODE_PRIVATE);
		} else {
			return sp;
		}
	}
	/**
	 * Only posts a reload 100 ms later. The reload runs on the handler's thread, even when this is
	 * called from a background thread.
	 */
	public void refresh(boolean changTitle) {

		handler.sendEmptyMessageDelayed(GET_DOWNLOADED_DONE, 100);
	}
	/**
	 * An empty list sends the page to its empty state. Otherwise the title shows cancel in edit
	 * mode and edit outside it.
	 */
	public void refreshTitle() {
		if (downloadedList_show.size() == 0 && downloadedList_Map.size() == 0) {
			setCachedNoneVis(true);
		} else {
			if (getEditable()) {
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_CANCEL);
			} else {
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_EDIT);
			}
		}
	}

	/**
	 * 设置删除按钮，索引队列是否可见、归零<br/>
	 * Sets delete button , index queue is visible, zero.
	 */
	public void setEditable(boolean edit) {
		// Leaving edit mode keeps the selection. Entering it clears the selection and shows the
		// bottom bar once initView has found it. Message 150 marks edit on and 140 marks edit off.
		this.editable = edit;
		if (adapter != null) {
			adapter.setEdit(edit);
			adapter.notifyDataSetChanged();
		}
		if (edit) {
			deleteAbleList.clearQueue();
			if (deleteBottomImage != null) {
				deleteBottomImage.setVisibility(View.VISIBLE);
			}
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_PHONE_RO0M_GONE);
		} else {
			if (deleteBottomImage != null) {
				deleteBottomImage.setVisibility(View.GONE);
			}
			CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_PHONE_ROOM_VISIABLE);
		}
	}

	public boolean getEditable() {
		return editable;
	}

	public AdapterView.OnItemClickListener downloadOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {	
			if (!Util.isGoOn(String.valueOf(arg2))) return;
			// A click whose position equals the adapter's count is ignored.
			if (arg2 == arg0.getCount()) return;
			if (!getEditable()) {
				DownloadInfo info = downloadedList_show.get(arg2);
				// A show row opens the inner page for its show id. Any other row opens the local
				// player, but only when formto is "tudou" or "youku".
				if (info.isSeries()) {
					goInner(info.getShowid());
				} else {
					int size = info.getSegsSeconds().length;
					String[] segs = new String[size];
					for (int i = 0; i < info.getSegsSeconds().length; i ++) {
						segs[i] = info.getSavePath() + (i + 1) + ".flv";
					}
					String formto = info.getFormto();
					if ("tudou".equals(formto)) {
						Youku.goLocalPlayer(getActivity(), info.getVid(), info.getTitle());
					} else if ("youku".equals(formto)) {
						Youku.goLocalPlayer(getActivity(), info.getVid(), info.getTitle());
					}
				}
			} else {
				// Tapping a selected row unselects it. The redraw lets the adapter show the new
				// selection.
				if (deleteAbleList.containsItem(String.valueOf(arg2))) {
					deleteAbleList.removeItem(String.valueOf(arg2));
				} else {
					deleteAbleList.addItems(String.valueOf(arg2));
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 点击删除按钮<br/>
	 * Click on the delete button.
	 */
	View.OnClickListener deleteLisenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With nothing selected, an information dialog appears instead of the delete
			// confirmation.
			if (deleteAbleList.getVids() == null || deleteAbleList.getVids().length == 0) {
				showConfirmDialog(getString(R.string.cache_upload_delete_tips));
				return;
			}
			deletePopConfirm();
		}
	};

	public void deletePopConfirm() {
		new AlertDialog.Builder(mActivity).setMessage("亲，确认删除缓存完成记录吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				deleteSelected();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		}).setCancelable(true).show();
	}

	/**
	 * Setting the field directly leaves the flag off without going through setEditable. The
	 * adapter's edit state is not changed and setEditable's messages are not sent.
	 */
	private void setCachedNoneVis(boolean vis) {
		try {
			if (vis) {
				CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_NULL);
				editable = false;
				if (deleteBottomImage != null) {
					deleteBottomImage.setVisibility(View.GONE);
				}
				if (listView != null) {
					listView.setVisibility(View.GONE);
				}
			} else {
				if (getEditable()) {
					CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_CANCEL);
				} else {
					CachePageFragment.thiz_.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_EDIT);
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Menu, search and back keys are consumed, so the dialog closes only through its button.
	 */
	public void showConfirmDialog(String aMessage) {
		AlertDialog mConfirmDialog = new AlertDialog.Builder(this_.getActivity())
		.setMessage(aMessage).setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		}).create();
		mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_SEARCH== keyCode
						|| KeyEvent.KEYCODE_BACK== keyCode)
					return true;
				else 
					return false;
			}
		});
		mConfirmDialog.show();
	}

	/**
	 * Each selected index is parsed back into a row. A show row expands to every download of that
	 * show. For example, selection ["1"] with rows [A, B] and map {s: [B, C]} deletes B and C. The
	 * indexes stay valid because initData clears the selection on every reload.
	 */
	private void deleteSelected() {
		ArrayList<DownloadInfo> tempDowninfos = new ArrayList<DownloadInfo>();
		int length = deleteAbleList.getVids().length;
		String[] temps = deleteAbleList.getVids();
		for (int i = 0; i < length; i++) {
			DownloadInfo info = downloadedList_show.get(Integer.parseInt(temps[i]));
			String showid = info.getShowid();
			if (TextUtils.isEmpty(showid)) {
				tempDowninfos.add(info);
			} else {
				ArrayList<DownloadInfo> infos = downloadedList_Map.get(showid);
				for (DownloadInfo fo : infos) {
					tempDowninfos.add(fo);
				}
			}
		}
		for (DownloadInfo j : tempDowninfos) {
			download.deleteCache(j);
		}
		deleteAbleList.clearQueue();
		refresh(false);
	}
	/**
	 * Opens fragment 1 of CacheActivity with the show id in a bundle. getActivity() is called for
	 * the log line before the null check.
	 */
	private void goInner(String showId) {
		Logger.d(tag, getActivity().getClass().getName());
		if (getActivity() != null) {
			Bundle bundle1 = new Bundle();
			bundle1.putString("showid", showId);
			CacheActivity.sManageFragment(1, getBaseActivity(), bundle1);
		}
	}
	
	/**
	 * 判断是否没有已缓存内容可显示<br/>
	 * Returns true when there is no cached content to display.
	 */
	private boolean setCachedBodyView() {
		// Returns true when there are no rows and no groups, after switching the page to its empty
		// state. Otherwise it makes the list visible again.
		if (downloadedList_show.size() == 0 && downloadedList_Map.size() == 0) {
			setCachedNoneVis(true);
			return true;
		} else {
			setCachedNoneVis(false);
		}
		return false;
	}
	/**
	 * Nothing is deleted unless the user confirms. The deletion then runs in DeleteTask, off the
	 * main thread.
	 */
	public void deleteAll() {
		new AlertDialog.Builder(getActivity()).setMessage("亲，确认全部清空吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				deleteTask = new DeleteTask();
				deleteTask.execute();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		}).setCancelable(true).show();
	}
	
	private DeleteTask deleteTask;
	
	/**
	 * Runs in DeleteTask's background thread. It expands rows into downloads the same way
	 * deleteSelected does, under the list's lock, so that initData cannot change the rows while
	 * they are read.
	 */
	private void deleteAllItems() {
		ArrayList<DownloadInfo> tempDowninfos = new ArrayList<DownloadInfo>();
		synchronized (downloadedList_show) {
			for (int i = 0, length = downloadedList_show.size(); i < length; i++) {
				DownloadInfo info = downloadedList_show.get(i);
				String showid = info.getShowid();
				if (TextUtils.isEmpty(showid)) {
					tempDowninfos.add(info);
				} else {
					ArrayList<DownloadInfo> infos = downloadedList_Map.get(showid);
					for (DownloadInfo fo : infos) {
						tempDowninfos.add(fo);
					}
				}
			}
		}
		for (DownloadInfo j : tempDowninfos) {
			download.deleteCache(j);
		}
		refresh(false);
	}
	
	/**
	 * Shows a loading view, deletes every item in the background, then hides the view and posts a
	 * reload. deleteAllItems has already posted a reload through refresh, so the list reloads
	 * twice.
	 */
	class DeleteTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			YoukuLoading.dismiss();
			handler.sendEmptyMessageDelayed(GET_DOWNLOADED_DONE, 100);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			YoukuLoading.show(mActivity, 2);
		}
		@Override
		protected Void doInBackground(Void... params) {
			deleteAllItems();
			return null;
		}	
	}
}
