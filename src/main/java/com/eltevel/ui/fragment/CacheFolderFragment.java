/*
 * Shows the cached episodes of one show, chosen by the "showid" argument, in a grid where each
 * cell can be played or, in edit mode, ticked and deleted. initData copies the download service's
 * finished downloads whose show id matches into downloadedList_show, then posts message 0 so
 * mHandler rebinds the grid and updates the activity title. Ticked cells are kept as string
 * positions in positionList, which both adapters read and pullPushPosition toggles. Edit mode is
 * saved per show in the "cacheedit" preferences on stop and restored in initView. A finished
 * download, or any resume, triggers a full reload. The trailing extra cell fetches show details
 * over HTTP and, on success, asks CacheActivity to switch to another fragment.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.device.IDevice;
import com.youku.ui.YoukuFragment;
import com.youku.util.IConfirm;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.YoukuLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CacheFolderFragment extends YoukuFragment {

	public static final int MAXWIATTIME = 30000;
	public static final int CHECKDATA = 3003;
	private static String tag = CacheFolderFragment.class.getSimpleName();
	private FragmentActivity activity;
	private CachedFolderAdapter adapter;
	/**
	 * Message code that makes mHandler reload the list from the download service; its value must
	 * differ from the other codes mHandler handles (0, 205 and 206).
	 */
	protected static final int REFRESH_CACHED_FOLDER_LIST = 30; // 已缓存列表刷新
	public NewVideoDetail videodetail;

	private TextView floderEdit, deleteAll, usedRoom, willUseRoom;
	private ProgressBar pbar;
	private LinearLayout deleteBottom; // 删除已选的视频
	private DeleteBtnAdapter deleteBtnAapter;

	/**
	 * Full list returned by the download service; only entries whose show id equals showId are
	 * copied into downloadedList_show, whose index is the grid position.
	 */
	private ArrayList<DownloadInfo> downloadedList;
	private Bundle data;
	private String showId;
	private SharedPreferences sp;
	public boolean isEdit = false;
	/**
	 * Positions are stored as strings so that remove(String) removes by value; with Integer
	 * values, remove(int) would remove by index instead.
	 */
	private ArrayList<String> positionList = new ArrayList<String>();
	private ArrayList<DownloadInfo> downloadedList_show = new ArrayList<DownloadInfo>();
	private HashMap<String, ArrayList<DownloadInfo>> downloadedList_Map = new HashMap<String, ArrayList<DownloadInfo>>();
	private IDownload download = YoukuService.getService(IDownload.class);

	private GridView gridView;
	/**
	 * Number of entries matched by the last initData, used in the footer text "已缓存N集".
	 */
	private int size = 0;
	/**
	 * First visible grid position, saved when scrolling stops and restored on resume and whenever
	 * message 0 rebinds the grid.
	 */
	private int scrolledX;

	/**
	 * Registered for media mount and eject and for four download actions, but only the
	 * download-finished action leads to a refresh.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.youku.download.ACTION_DOWNLOAD_FINISH")) {
				mHandler.sendEmptyMessage(REFRESH_CACHED_FOLDER_LIST);
			}
		}
	};
	/**
	 * Created with the no-argument constructor, so it uses the looper of the thread that creates
	 * the fragment. Code 0 rebinds the grid, 30 reloads the data, 205 handles a parsed detail and
	 * 206 only hides the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:// 刷新缓存文件夹列表
				// With no matching episodes nothing is rebound and the title is left unchanged.
				if (downloadedList_show == null || downloadedList_show.size() == 0) {
					return;
				}
				gridView.setAdapter(adapter);
				gridView.setSelection(scrolledX);
				adapter.notifyDataSetChanged();
				deleteBtnAapter.notifyDataSetChanged();

				// Names longer than seven characters are cut to six plus "...", so a ten-character
				// name becomes nine characters. A seven-character name is passed through
				// unchanged.
				if (downloadedList_show != null && !TextUtils.isEmpty(downloadedList_show.get(0).showname)) {
					String c = downloadedList_show.get(0).showname;
					if (c.length() > 7) {
						c = c.substring(0, 6) + "...";
					}
					Message m = new Message();
					m.obj = c;
					m.what = CacheActivity.CHANGE_TITLE;
					// The title goes to the activity through its static instance's handler, not
					// through this fragment's handler.
					CacheActivity._thiz.mh.sendMessage(m);
				}
				break;
			case REFRESH_CACHED_FOLDER_LIST:// 已缓存列表刷新
				// The ticks must be cleared first because they are indexes into the list that
				// initData is about to replace.
				positionList.clear();
				// The service list is refreshed before initData reads it; initData then posts
				// message 0, which rebinds the grid.
				download.updateDownloadedList();
				initData();
				if (adapter == null)
					adapter = getAdapter();
				adapter.notifyDataSetChanged();
				YoukuLoading.dismiss();
				break;
			case 205:
				YoukuLoading.dismiss();
				// The detail fragment (index 2, with "num" set to 2) opens only when the parsed
				// detail has a non-empty album id; otherwise the loading dialog is just dismissed.
				videodetail = (NewVideoDetail) msg.obj;
				if (videodetail == null || videodetail.detail == null || TextUtils.isEmpty(videodetail.detail.albumid)) {
				} else {
					Bundle b = new Bundle();
					b.putSerializable("detail", videodetail);
					b.putInt("num", 2);
					CacheActivity.sManageFragment(2, getBaseActivity(), b);
				}
				break;
			case 206:
				YoukuLoading.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(tag, "onCreate");
		activity = getActivity();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		registBroadCastReciver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(tag, "onCreateView");
		View view = inflater.inflate(R.layout.activity_cache_folder, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(tag, "onResume");
		// A saved scroll position of 0 needs no restore, since that is the default.
		if (gridView != null && scrolledX != 0)
			gridView.setSelection(scrolledX);
		// Each resume reloads the data, so deletions made elsewhere show up when returning.
		mHandler.sendEmptyMessage(REFRESH_CACHED_FOLDER_LIST);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The edit state is stored under the show id, so each show remembers its own mode.
		// commit() writes synchronously.
		if (!TextUtils.isEmpty(showId)) {
			sp = getMySp();
			sp.edit().putBoolean(showId, isEdit).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null afterwards stops a later call from unregistering the same
		// receiver twice.
		if (broadCastReceiver != null) {
			activity.unregisterReceiver(broadCastReceiver);
			broadCastReceiver = null;
		}

	}

	/**
	 * Two filters are needed because the media intents carry a "file" data URI. A filter that
	 * names a data scheme does not match intents without data, so the download actions are placed
	 * in a second filter that has no scheme.
	 */
	private void registBroadCastReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		activity.registerReceiver(broadCastReceiver, filter);
		IntentFilter filter1 = new IntentFilter();

		filter1.addAction("com.youku.download.ACTION_DOWNLOAD_NEEDREFRESH");// 需要刷新缓存界面
		filter1.addAction("com.youku.download.ACTION_DOWNLOAD_PREPARE");// 正在下载
		filter1.addAction("com.youku.download.ACTION_DOWNLOAD_FINISH");// 缓存完成
		filter1.addAction("com.youku.download.ACTION_DOWNLOAD_THUMBNAIL_FINISH");
		activity.registerReceiver(broadCastReceiver, filter1);
	}

	/**
	 * Shows the loading dialog first and dismisses it at once when there is no connection.
	 * Otherwise the result arrives on mHandler as 205 with the parsed detail, or as 206 when
	 * parsing throws or the request fails.
	 */
	public void excuegetVideoDetail(String video) {
		YoukuLoading.show(activity, 2);
		if (!Util.hasInternet()) {
			YoukuLoading.dismiss();
		} else {
			IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(video, true), true);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					httpRequestManager.getDataString();
					Message msg = new Message();
					try {
						NewVideoDetail newvideodetail = new NewVideoDetail();
						NewVideoDetail newvideodetail1 = httpRequestManager.parse(newvideodetail);
						msg.obj = newvideodetail1;
						msg.what = 205;
					} catch (Exception e) {
						msg.what = 206;
					}
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}

				@Override
				public void onFailed(String failReason) {
					YoukuLoading.dismiss();
					// Both of these failure reasons show the same Wi-fi tip.
					if ("IO异常".equals(failReason) || "所在Wi-fi不可用".equals(failReason)) {
						Util.showTips("所在Wi-fi不可用");
					} else {
						if (!failReason.contains("5"))// 含5的失败原因不提示
							Util.showTips(failReason);
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(206);
					}
				}
			});
		}
	}

	private void initView(View view) {
		floderEdit = (TextView) view.findViewById(R.id.floderEdit);
		floderEdit.setOnClickListener(deleteItemListener);
		deleteAll = (TextView) view.findViewById(R.id.floderDeleteAll);
		deleteAll.setOnClickListener(deleteAllListener);

		// showId must be read before the preferences lookup below, because the saved edit state is
		// keyed by it.
		data = getArguments();
		if (data != null) {
			showId = data.getString("showid");
		}
		if (!TextUtils.isEmpty(showId)) {
			sp = getMySp();
			isEdit = sp.getBoolean(showId, isEdit);
		}
		// The adapter is created here but is only set on the grid when message 0 arrives, so the
		// grid stays empty until data is loaded.
		adapter = getAdapter();
		deleteBtnAapter = new DeleteBtnAdapter();
		gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(goPlayListener);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saving only when scrolling stops records the position the user settled on, not
				// every intermediate frame.
				if (SCROLL_STATE_IDLE == scrollState) {
					scrolledX = gridView.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		usedRoom = (TextView) view.findViewById(R.id.usedRomm);
		willUseRoom = (TextView) view.findViewById(R.id.willUseRomm);
		deleteBottom = (LinearLayout) view.findViewById(R.id.deleteFolderBottomImage);
		deleteBottom.setOnClickListener(deleteBottomButtonListener);
		pbar = (ProgressBar) view.findViewById(R.id.mem_used);
		// 初始化编辑按钮的状态
		if (isEdit) {
			floderEdit.setText("取消");
			deleteBottom.setVisibility(View.VISIBLE);
		} else {
			floderEdit.setText("编辑");
			deleteBottom.setVisibility(View.GONE);
		}
		setProgressValues();
	}

	/**
	 * The label is set from the old value before the toggle: entering edit mode shows "取消" and
	 * leaving it shows "编辑". The selection is cleared each time, so ticks never carry over between
	 * edit sessions.
	 */
	public void editClick() {
		if (!isEdit) {
			floderEdit.setText("取消");
		} else {
			floderEdit.setText("编辑");
		}
		isEdit = !isEdit;
		if (isEdit) {
			deleteBottom.setVisibility(View.VISIBLE);
		} else {
			deleteBottom.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		deleteBtnAapter.notifyDataSetChanged();
		positionList.clear();
	}

	View.OnClickListener deleteItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			editClick();
		}

	};

	View.OnClickListener deleteAllListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			deleteAll();
		}

	};

	AdapterView.OnItemClickListener goEditListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			pullPushPosition(arg2);
		}

	};

	/**
	 * This is the listener attached to the grid. In edit mode a tap toggles the tick; otherwise a
	 * tap on an episode opens the local player. The footer position equals the list size and is
	 * ignored here, because the footer view handles its own clicks.
	 */
	AdapterView.OnItemClickListener goPlayListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (isEdit) {
				pullPushPosition(arg2);
			} else {
				if (arg2 != downloadedList_show.size()) {
					DownloadInfo info = downloadedList_show.get(arg2);
					String segsfilepath[] = new String[info.getSegsSeconds().length];
					for (int i = 0; i < info.getSegsSeconds().length; i++) {
						segsfilepath[i] = info.getSavePath() + (i + 1) + ".flv";
					}
					// Both known source values open the local player with the same arguments; any
					// other value does nothing.
					if ("tudou".equals(info.getFormto())) {
						Youku.goLocalPlayer(activity, info.getVid(), info.getTitle());
					} else if ("youku".equals(info.getFormto())) {
						Youku.goLocalPlayer(activity, info.getVid(), info.getTitle());
					}
				}
				return;
			}
		}
	};
	AdapterView.OnItemClickListener goPlayOrEditListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (!isEdit) {
				DownloadInfo info = downloadedList_show.get(arg2);
				String segsfilepath[] = new String[info.getSegsSeconds().length];
				for (int i = 0; i < info.getSegsSeconds().length; i++) {
					segsfilepath[i] = info.getSavePath() + (i + 1) + ".flv";
				}
				if ("tudou".equals(info.getFormto())) {
					Youku.goLocalPlayer(activity, info.getVid(), info.getTitle());
				} else if ("youku".equals(info.getFormto())) {
					Youku.goLocalPlayer(activity, info.getVid(), info.getTitle());
				}
			} else {
				pullPushPosition(arg2);
			}
			return;
		}

	};

	View.OnClickListener deleteBottomButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With nothing ticked, a tip dialog is shown instead of the delete confirmation.
			if (positionList == null || positionList.size() <= 0) {
				showConfirmDialog(getString(R.string.cache_upload_delete_tips), IConfirm.Status.NOTHING);
			} else {
				deleteSelected();
			}
		}
	};

	/**
	 * 删除已勾选的缓存
	 */
	private void deleteSelectedItems() {
		// The loop indexes the list before any reload, so the stored positions still point at the
		// ticked entries; the list is rebuilt only after every deletion is done.
		for (int i = 0; i < positionList.size(); i++) {
			DownloadInfo posInfo = downloadedList_show.get(Integer.parseInt(positionList.get(i)));
			posInfo.getVid();
			posInfo.getTaskId();
			download.deleteCache(posInfo);
		}
		positionList.clear();
		initData();
		adapter.notifyDataSetChanged();
		deleteBtnAapter.notifyDataSetChanged();
	}

	/**
	 * Deletes only this show's episodes, because downloadedList_show holds just the entries that
	 * match showId.
	 */
	private void deleteAllItems() {
		for (int i = 0; i < downloadedList_show.size(); i++) {
			DownloadInfo posInfo = downloadedList_show.get(i);
			download.deleteCache(posInfo);
		}
		initData();
		adapter.notifyDataSetChanged();
		deleteBtnAapter.notifyDataSetChanged();
	}

	/**
	 * The key listener returns false, so back and other keys behave normally, and
	 * setCancelable(true) lets the dialog close without deleting.
	 */
	public void deleteAll() {
		new AlertDialog.Builder(activity).setMessage("亲，确认全部清空吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialoginterface, int arg) {
				deleteAllItems();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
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
	 * 删除已勾选的文件夹
	 */
	public void deleteSelected() {
		new AlertDialog.Builder(activity).setMessage("亲，确认删除缓存完成记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialoginterface, int arg) {
				deleteSelectedItems();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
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
	 * For example, if the service returns five downloads and three have show id equal to showId,
	 * the list and size both become 3. Entries with an empty show id never match, and if showId is
	 * null nothing matches.
	 */
	private void initData() {
		size = 0;
		downloadedList = download.getDownloadedList();
		downloadedList_show.clear();
		downloadedList_Map.clear();
		for (DownloadInfo info : downloadedList) {
			String tempId = info.getShowid();// 专辑id
			if (!TextUtils.isEmpty(tempId) && tempId.equals(showId)) {
				downloadedList_show.add(info);
				size++;
			}
		}
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * The secondary progress is the sum of the two usage values on a 0 to 100 scale. A failure
	 * while reading free space only logs the stack trace, leaving the text unchanged.
	 */
	private void setProgressValues() {
		IDevice service = YoukuService.getService(IDevice.class);
		pbar.setMax(100);
		int mProgress = Util.getOtherProgrss();
		long youkuProrgess = Util.getYoukuProgrss(0L);
		mProgress += youkuProrgess;
		pbar.setSecondaryProgress(mProgress);
		try {
			usedRoom.setText(Util.getSdcardFreeSpace());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		willUseRoom.setText(Util.formatSize(Util.getSDCardInfo()[1]));
	}

	class CachedFolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			if (downloadedList_show == null || downloadedList_show.size() == 0) {
				return 0;
			} else {
				if (Util.hasInternet()) {
					return downloadedList_show.size() + 1;
				} else {
					return downloadedList_show.size();
				}
			}
		}

		@Override
		public Object getItem(int position) {
			return downloadedList_show.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The footer total comes from the last episode's showepisode_total. Clicks are gated
			// by Util.isGoOn before the detail request is made.
			if (position == downloadedList_show.size()) {// 剧集很多，需要看其他多集
				view = LayoutInflater.from(activity).inflate(R.layout.floder_item_add, null);
				TextView status = (TextView) view.findViewById(R.id.theTotalStatus);
				status.setText("已缓存" + CacheFolderFragment.this.size + "集" + "(共" + downloadedList_show.get(position - 1).showepisode_total + "集)");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Util.isGoOn("onclick")) {
							excuegetVideoDetail(showId);
						}
					}
				});
			} else {
				ViewHolder viewHolder;
				// Only views tagged "item" are reused. The footer is never tagged, so a recycled
				// footer is never bound as an episode, and each footer is inflated fresh.
				if (convertView != null && "item".equalsIgnoreCase(String.valueOf(convertView.getTag()))) {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag(R.id.cache_floder_item);
				} else {
					view = LayoutInflater.from(activity).inflate(R.layout.floder_item, null);
					viewHolder = new ViewHolder();
					initViewHolder(view, viewHolder);
					view.setTag(R.id.cache_floder_item, viewHolder);
					view.setTag("item");
				}
				setView(view, viewHolder, downloadedList_show.get(position), position);
			}
			return view;
		}
	}

	private void setView(View convertView, ViewHolder viewHolder, final DownloadInfo info, final int position) {
		if (info != null) {

			// In edit mode the overlay and checkbox are shown, and the checkbox reflects whether
			// this position is in positionList.
			if (this.isEdit) {
				viewHolder.Relatfloat.setVisibility(View.VISIBLE);
				viewHolder.floatDelete.setVisibility(View.VISIBLE);
				if (positionList.contains(String.valueOf(position))) {
					viewHolder.floatDelete.setImageResource(R.drawable.play_history_item_checked);
				} else {
					viewHolder.floatDelete.setImageResource(R.drawable.play_history_item_uncheck);
				}
				viewHolder.floatDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEdit) {
							pullPushPosition(position);
						}
					}

				});
			} else {
				viewHolder.Relatfloat.setVisibility(View.GONE);
				viewHolder.floatDelete.setVisibility(View.GONE);
			}

			// 设置标题
			if (!TextUtils.isEmpty(info.getTitle())) {
				viewHolder.cacheFolderItem.setText(info.getTitle());
			}

			// 剩余不足一分钟视为已看完
			if (info.isplay) {
				viewHolder.isShowIcNew.setVisibility(View.GONE);
				viewHolder.cacheFolderStatus.setText("已看完");
			} else if (info.getPlayTime() == 0) {
				viewHolder.cacheFolderStatus.setText("未观看");
				viewHolder.isShowIcNew.setVisibility(View.VISIBLE);
			} else if (info.getPlayTime() > (info.getSeconds() - 60)) {
				viewHolder.isShowIcNew.setVisibility(View.GONE);
				viewHolder.cacheFolderStatus.setText("已看完");
			} else {
				viewHolder.isShowIcNew.setVisibility(View.GONE);
				viewHolder.cacheFolderStatus.setText("观看至 " + Util.formatTime(info.getPlayTime()) + "/" + Util.formatTime(info.getSeconds()));
			}

			// The thumbnail is the file "1.png" in the episode's save path; if it does not exist,
			// the default image is used.
			File img = new File(info.getSavePath() + "1.png");
			if (img.exists()) {
				viewHolder.thumbnail.setImageDrawable(new BitmapDrawable(img.getPath()));
			} else {
				viewHolder.thumbnail.setImageResource(R.drawable.default_chart_h);
			}
		}
	}

	/**
	 * Holds the child views of one episode cell, stored on the cell under the cache_floder_item
	 * tag.
	 */
	class ViewHolder {
		public ImageView thumbnail, isShowIcNew, floatDelete;
		public TextView cacheFolderItem, cacheFolderStatus;
		public RelativeLayout Relatfloat;
	}

	private void initViewHolder(View convertView, ViewHolder viewHolder) {
		viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.folderImageItem);
		viewHolder.cacheFolderItem = (TextView) convertView.findViewById(R.id.cacheFolderItem);
		viewHolder.cacheFolderStatus = (TextView) convertView.findViewById(R.id.cacheFolderStatus);
		viewHolder.isShowIcNew = (ImageView) convertView.findViewById(R.id.icNew);
		viewHolder.Relatfloat = (RelativeLayout) convertView.findViewById(R.id.delete_shadow);
		viewHolder.floatDelete = (ImageView) convertView.findViewById(R.id.delete_shadow_pic);
	}

	/**
	 * Returns the existing adapter or a new one but does not store it, so callers assign the
	 * result themselves.
	 */
	public CachedFolderAdapter getAdapter() {
		return adapter == null ? new CachedFolderAdapter() : adapter;
	}

	/**
	 * 删除按钮网格适配器
	 * 
	 */
	class DeleteBtnAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadedList_show.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(activity).inflate(R.layout.activity_cache_folder_grid_item_deletebtn, null);
			ImageView btnSel = (ImageView) view.findViewById(R.id.deleteImageView);
			if (positionList.contains(position + "")) {
				btnSel.setImageResource(R.drawable.play_history_item_checked);
			} else {
				btnSel.setImageResource(R.drawable.play_history_item_uncheck);
			}
			btnSel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEdit) {
						pullPushPosition(position);
					}
				}
			});

			return view;
		}

	}

	/**
	 * Toggles the tick for a position and then refreshes both adapters so the checkbox images
	 * match positionList.
	 */
	private void pullPushPosition(int arg2) {

		if (positionList.contains(String.valueOf(arg2))) {
			positionList.remove(String.valueOf(arg2));
		} else {
			positionList.add(String.valueOf(arg2));
		}
		if (adapter == null)
			adapter = getAdapter();
		adapter.notifyDataSetChanged();
		deleteBtnAapter.notifyDataSetChanged();
	}

	private SharedPreferences getMySp() {
		// Returns the cached preferences if set, otherwise the private "cacheedit" preferences;
		// callers store the result in sp.
		return sp == null ? getActivity().getSharedPreferences("cacheedit", Context.MODE_PRIVATE) : sp;
	}
}
