/*
 * Shows the upload tasks that are not finished yet and lets the user open a new upload, start or
 * pause a task, and delete tasks singly, by selection or all at once. Task data comes from
 * UploadProcessor and UploadDB. A broadcast receiver, live between onResume and onPause, swaps in
 * updated task copies as they arrive. The static methods react to network changes and to app exit
 * by starting, pausing or restarting tasks, and they rely on static fields that onCreateView fills
 * in. Edit mode sits in a static flag and drives both the adapter items and the Edit, Delete and
 * Delete-all controls borrowed from UploadManagerFragment.
 */
package com.eltevel.ui.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.adapter.UpLoadingAdapter;
import com.eltevel.ui.activity.UploadActivity;
import com.eltevel.upload.UploadConfig;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.IAlertPositive;
import com.youku.util.IConfirm;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表上传页面中的上传中页面
 * 
 *
 */
public class UploadingFragment extends YoukuFragment implements View.OnClickListener, IAlertPositive{
	/**
	 * setDataCount puts the task count in place of %s, so three tasks give "共有3条上传记录".
	 */
	private static final String DetailTitle = "共有%s条上传记录";
	public  static final String TAG = "UploadingPage";
	private View mUploading;
	/**
	 * Set in onCreateView and cleared in onDestroy; reStartTask uses it to point the selection at
	 * the restarted task.
	 */
	public static UploadingFragment mCurrentFragment;
	private LayoutInflater mInflater;

	public ImageView mImgNone;
	private static NotificationManager mManager;
	private LinearLayout mLLDelete;
	private TextView mBtnDeleteAll;
	private TextView mBtnEdit;

	public static  UploadingFragment sUploadingFragment;
	public GridView mUploadingList;

	private BroadcastReceiver uploadReceiver;
	
	private UpLoadingAdapter mUpLoadingAdapter;
	private List<UploadInfo> mUploadingInfos;
	public static boolean mIsEdit;
	public  UploadInfo mCurrentSelectUploadInfo;

	@Override
	public void onClick(View v) {
		// The delete bar deletes only when at least one task is checked and otherwise shows a tip;
		// alertPositive's case 6 then picks checked or all items by mIsEdit.
		if (v == mLLDelete) {
			
			if (getCheckedSize() > 0) {
				Util.alertDelete(mActivity, "亲，确认要删除上传记录吗？", this,
						6);
			} else {
				showConfirmDialog(getString(R.string.cache_upload_delete_tips),
						IConfirm.Status.NOTHING);
			}
		
		} else if (v == mBtnDeleteAll) {
			Util.alertDelete(mActivity, "亲，确认要删除所有上传记录吗？", this,
					6);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		sUploadingFragment = this;
		mCurrentFragment = this;
		
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUploading = mInflater.inflate(R.layout.uploading_page, container,
				false);
		// mManager is static and used by cancelUploadTask, so delete and exitPauseUploadingTask
		// need this method to have run at least once.
		mManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	
		autoStartUpload();

		initView();
		
		return mUploading;
	}



	private void initView() {

		// These controls belong to UploadManagerFragment, whose current instance must already
		// exist when this view is built.
		mLLDelete = UploadManagerFragment.mCurrentFragment.mLLDelete;

		mBtnDeleteAll = UploadManagerFragment.mCurrentFragment.getDeleteAllButton();
		mBtnEdit = UploadManagerFragment.mCurrentFragment.getEditButton();
		
		mUploadingList = (GridView) mUploading.findViewById(R.id.ListContent);
		mImgNone = (ImageView)mUploading.findViewById(R.id.imgNone);

		mLLDelete.setOnClickListener(this);
		mBtnDeleteAll.setOnClickListener(this);
		mUploadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is an extra cell that opens UploadActivity, and position n maps to
				// task n-1, so position 3 selects mUploadingInfos.get(2).
				if (position == 0) {
					Intent intent = new Intent(mActivity, UploadActivity.class);
					Youku.startActivity(mActivity, intent);
				} else {
					mCurrentSelectUploadInfo = mUploadingInfos.get(position - 1);
					if (mIsEdit) {
						mCurrentSelectUploadInfo.setChecked(!mCurrentSelectUploadInfo.isChecked());
						mUpLoadingAdapter.notifyDataSetChanged();
					} else {
						
					setItemClick();
						
					}

				}
			}

		});
		mBtnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Leaving edit mode clears every task's edit and checked flags; entering it needs
				// at least one task, otherwise only a toast appears and the flag stays false.
				if (mIsEdit) {

					for (UploadInfo info : mUploadingInfos) {
						info.setEdit(false);
						info.setChecked(false);
					}
					
					mUpLoadingAdapter.notifyDataSetChanged();
					setDeletShow(false);
					mIsEdit = false;
				} else {
					if (mUploadingInfos != null && mUploadingInfos.size() != 0) {
					
					for (UploadInfo info : mUploadingInfos) {
						info.setEdit(true);
					}	
					mUpLoadingAdapter.notifyDataSetChanged();
					setDeletShow(true);
					mIsEdit = true;
					} else {
						Util.showLocalToast("没有可编辑数据");
					}
				}
			}
		});

	}

	private void setItemClick() {
			// Statuses -1, 2 and 5 go straight to alertPositive(5), which calls start(); statuses
			// 0 and 3 ask first, and confirming with tag 0 leads to pause(). Other statuses do
			// nothing.
			switch (mCurrentSelectUploadInfo.getStatus()) {
			case -1:
			case 2:	
			case 5:
					alertPositive(5);
			 break;
			case 0:
			case 3:
					Util.alertDelete(mActivity, "亲，确认暂停该视频?", this, 0);
			break;
				
			default:
				break;
			}
		
	}

	@Override
	public void onResume() {
		registBroadCastReciver();
		// Skipping the reload in edit mode with a list already loaded keeps the user's checked
		// flags across a pause.
		if (!mIsEdit || mUploadingInfos == null) {
			getUploadingData();
		}
		super.onResume();
	}

	@Override
	public void onPause() {

		if (uploadReceiver != null) {
			mActivity.unregisterReceiver(uploadReceiver);
			uploadReceiver = null;
		}
		
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mCurrentFragment = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		sUploadingFragment = null;
		super.onDestroyView();
	}

	private void getUploadingData() {
		
		// The list is replaced by a fresh result; in edit mode each new item is marked editable
		// again so it matches the current mode.
		mUploadingInfos = UploadProcessor.getTasks();
	
		if (mUploadingInfos != null) {
		
			if (mIsEdit) {
				for (UploadInfo info : mUploadingInfos) {
					info.setEdit(true);
				}
			}
			
			ajustData();
			
		}
		
		setViewByData();

	}

	private void setViewByData() {
		if (mUploadingInfos != null && mUploadingInfos.size() > 0) {
			setDeletShow(mIsEdit);
			mImgNone.setVisibility(View.GONE);
		} else {
			// With no tasks the placeholder is shown and edit mode is forced off, since nothing is
			// left to select.
			mImgNone.setVisibility(View.VISIBLE);
			setDeletShow(false);
			mIsEdit = false;
		}
	}

	private void ajustData() {

		
		// The adapter is built once, on the first load; later lists reach it through setData.
		if(mUpLoadingAdapter == null) {
			mUpLoadingAdapter = new UpLoadingAdapter(mActivity,
					mUploadingInfos);
			mUploadingList.setAdapter(mUpLoadingAdapter);
		} else {
			mUpLoadingAdapter.setData(mUploadingInfos);
		}
	
		setDataCount();
		
	}
	
	private void setDataCount() {
		setDetailText(String.format(DetailTitle, getDataSize()));
	}

	private int getDataSize() {
		int len = mUploadingInfos == null ? 0 : mUploadingInfos.size();
		
		return len;
	}


	@Override
	public void alertPositive(int tag) {
		// Tag 6 comes from the delete dialogs, tags -1, 3 and 5 start the selected task, and tag 0
		// comes from the pause confirmation.
		switch (tag) {
		case 6:
			
			if (mIsEdit) {
				deleteCheckedItem();
			} else {
				deleteAllItem();
			}
			break;
		case -1:
		case 3:
		case 5:
			
			start();
			break;
		case 0:
			pause();
		default:
			break;
		}
	}
	
	private void pause() {

		// A running task gets status 5 on the processor's own task object; any other task is
		// changed on the selected item, redrawn and saved to UploadDB.
		boolean isUploading = UploadProcessor.isUploadingTask(mCurrentSelectUploadInfo);
		
		if (isUploading) {
			UploadInfo sync_info = UploadProcessor.getUploadingTask();  // 当前正在上传的任务
			sync_info.setStatus(5);
		} else {
			mCurrentSelectUploadInfo.setStatus(5);
			ajustData();
			UploadDB.update(mCurrentSelectUploadInfo);
		} 
	}


	private void start() {
		
		// Without a connection, or with upload settings that refuse the current network, a tip is
		// shown and no task changes.
		if (!Util.hasInternet()) {
			Util.showTips("当前无网络连接，请检查后重试，先去你的本地视频看看吧。");
			return;
		}
			
		//上传设置判断网络
		boolean isOk = UploadConfig.uploadSettingIsOk();
		if (!isOk) {
			Util.showTips(R.string.upload_setting_not_allow);
			return;
		}
			
		UploadInfo sync_info = UploadProcessor.getUploadingTask();  // 当前正在上传的任务
		boolean isUploading = UploadProcessor.isUploadingTask(mCurrentSelectUploadInfo);		
	
		// With nothing running, a new UploadProcessor starts the selection; if the selection is
		// the running task, nothing happens.
		if (sync_info == null) {
			
			new UploadProcessor(mCurrentSelectUploadInfo).start();
		
		} else if(!isUploading){
	
			// While another task is below 100 progress, the selection only gets status 3 and is
			// saved, leaving the running upload alone.
			if (sync_info.getProgress() < 100) {
			
				mCurrentSelectUploadInfo.setStatus(3);
				ajustData();
				UploadDB.update(mCurrentSelectUploadInfo);
				return ;
			}
			
			// Once the running task has reached 100 it gets status 1, and the selection gets
			// status 3 before being saved.
			sync_info.setStatus(1);
			mCurrentSelectUploadInfo.setStatus(3);
			ajustData();
			UploadDB.update(mCurrentSelectUploadInfo);
		}
	
		
	}


	private void deleteCheckedItem() {

		int len = mUploadingInfos.size();
		// Walking from the end keeps the indexes still to visit valid when delete removes an item;
		// counting up would skip the item after each removal.
		for (int i = len - 1; i >= 0; i--) {
			UploadInfo uploadInfo = mUploadingInfos.get(i);
			if (uploadInfo.isChecked()) {
				delete(uploadInfo);
			}
		}

		ajustData();
		// Once nothing is left, edit mode ends and the delete controls are hidden before
		// setViewByData shows the empty image.
		if (mUploadingInfos.size() == 0) {
			setDeletShow(false);
			mIsEdit = false;
		}
		setViewByData();
		Util.showLocalToast("删除成功");

	}

	private void deleteAllItem() {
	
		int len = mUploadingInfos.size();
		for (int i = len - 1; i >= 0; i--) {
			UploadInfo uploadInfo = mUploadingInfos.get(i);
			delete(uploadInfo);
		}
		
		ajustData();
		if (mUploadingInfos.size() == 0) {
			setDeletShow(false);
			mIsEdit = false;
		}
		setViewByData();
		Util.showLocalToast("删除成功");
	}
	
	
	private void delete(UploadInfo uploadInfo) {
	
		// A running task gets status 4 on the processor's task object; every deleted task also
		// loses its notification and its UploadDB row before leaving the list.
		boolean isUploading = UploadProcessor.isUploadingTask(uploadInfo);		
		if (isUploading) {
			UploadInfo sync_info = UploadProcessor.getUploadingTask();  
			sync_info.setStatus(4);
		}
		
		// The task id doubles as the notification id; a non-numeric id throws
		// NumberFormatException before the database row is removed.
		cancelUploadTask(Integer.parseInt(uploadInfo.getTaskId()));
		UploadDB.delete(uploadInfo.getTaskId());
	
		mUploadingInfos.remove(uploadInfo);
	}

	private static void cancelUploadTask(int nId) {
		mManager.cancel(nId);
	}

	private int getCheckedSize() {

		int checkedSize = 0;

		if (mUploadingInfos != null && mUploadingInfos.size() != 0) {
			for (UploadInfo info : mUploadingInfos) {

				if (info.isChecked()) {
					checkedSize++;
				}

			}
		}

		return checkedSize;

	}

	private void registBroadCastReciver() {

		if (uploadReceiver == null) {
			uploadReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					UploadingFragment.this.receivedBroadcast(intent);
				}
			};

			IntentFilter intentFilter = new IntentFilter(
					"com.youku.paike.broadcast_upload_event_fragment");

			// Only this app's broadcasts reach it where the platform can say so (Android 13, API 33).
			if (Build.VERSION.SDK_INT >= 33) {
				mActivity.registerReceiver(uploadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mActivity.registerReceiver(uploadReceiver, intentFilter);
			}

		}
	}

	public void receivedBroadcast(Intent intent) {
		// The task arrives as a Parcelable extra keyed by the UploadInfo class name; intents
		// without it are ignored.
		UploadInfo info = (UploadInfo) intent
				.getParcelableExtra(UploadInfo.class.getName());
		if (info == null) {
			return;
		}
		// The received copy replaces the list item, so it takes over the current edit flag here
		// and the old item's checked flag below.
		info.setEdit(mIsEdit);
		
		if (mUploadingInfos != null) {
		
			int len = mUploadingInfos.size();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
		
					UploadInfo tem = mUploadingInfos.get(i);
					// Tasks are matched by id; an id not in the list is not added, and a task with
					// status 1 is removed with a tip instead of being updated.
					if (tem.getTaskId().equals(info.getTaskId())) {
						if (info.getStatus() == 1) { // 需要将数据移动到已上传页面
							mUploadingInfos.remove(tem);
							Util.showTips("上传视频成功！视频已进入审核状态，审核通过后将显示在“已上传”页面中");
							break;
						}
						
						info.setChecked(tem.isChecked());
						mUploadingInfos.set(i, info);
						break;
					}
					
				}
			} 
		}
		
		if (mUploadingInfos != null) {

			ajustData();
			
		}
		
		setViewByData();

	}
	
	public static void exitPauseUploadingTask() {
		
		// Each task whose canAutoUpload is true gets status 5 in UploadDB, then the running task's
		// notification is cancelled.
		List<UploadInfo> infos = UploadProcessor.getUploadTasks();
		
		if (infos != null && infos.size() > 0) {
			for (int i = 0; i < infos.size(); i++) {
				UploadInfo info = infos.get(i);
				if (info.canAutoUpload()) {
					info.setStatus(5);
					UploadDB.update(info);
				}
			}
		}
		
		UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
		if (uploadingInfo != null) {
			cancelUploadTask(Integer.parseInt(uploadingInfo.getTaskId()));
		}

	}

	public static void  noNetStateChange() {
		
		// The new state is compared with mHistoryNetState, the state from the previous call, which
		// is updated at the end.
		Youku.mCurrentNetState = Youku.getCurrentNetState();
		
		List<UploadInfo> list = UploadProcessor.getTasks();
		
		if (Youku.mCurrentNetState == Youku.NetState.NONE) {
			
			// Without a network, one tip appears if any task has status -1, 0, 2 or 3.
			if (!list.isEmpty()) {
				
				int size = list.size();
				
				for(int i = 0; i < size; i++) {
					
					UploadInfo ui = list.get(i);
					int state = ui.getStatus();
					
					if (state == -1
							|| state == 0
							|| state == 3
							|| state == 2) {
						Util.showTips(R.string.uploading_error_network);
						break;
					}
					
				}
			}
			
		} else if(Youku.mCurrentNetState == Youku.NetState.ThreeG){
			

		// On a mobile network with the setting on, a switch from WiFi restarts the running task
		// through reStartTask, shows one tip and returns.
		boolean setting = UploadConfig.getUploadSetting();
			if (setting) {
				
				if (!list.isEmpty()) {
					
					if (Youku.mHistoryNetState == Youku.NetState.WiFi) {
						boolean reOk = reStartTask();
						if (reOk) {
							Util.showTips(R.string.not_wifi_tips_upload);
							return;
						}
					}
					
					int size = list.size();
					
					// Each waiting task shows a tip and calls autoStartUpload, which starts at
					// most one task because it does nothing once an upload runs.
					for(int i = 0; i < size; i++) {
						
						UploadInfo ui = list.get(i);
						int state = ui.getStatus();
						
						if (state == -1
								|| state == 0
								|| state == 3
								|| state == 2) {
							Util.showTips(R.string.not_wifi_tips_upload);
							autoStartUpload();
						}
						
					}
					
				}
				
			} else {
		
				// With the setting off, a running task gets status 3 and the method returns;
				// otherwise a tip appears for each waiting task.
				UploadInfo sync_info = UploadProcessor.getUploadingTask(); // 当前正在上传的任务
				if (sync_info != null) {
					Util.showTips(R.string.not_wifi_tips_upload_no);
					sync_info.setStatus(3);
					return;
				}
				
				int size = list.size();
				
				for(int i = 0; i < size; i++) {
					
					UploadInfo ui = list.get(i);
					int state = ui.getStatus();
					
					if (state == -1
							|| state == 0
							|| state == 3
							|| state == 2) {
						Util.showTips(R.string.not_wifi_tips_upload_no);
						
					}
					
				}
				
			}
		} else {
			
			// On any other state, coming back from a mobile network restarts the running task;
			// with none running, autoStartUpload picks the next waiting one.
			if(Youku.mHistoryNetState == Youku.NetState.ThreeG) {
				boolean reOk = reStartTask();
				if (reOk) {
					return;
				}
			}
			
			autoStartUpload();
		}
		
		// The early returns above skip this line, so mHistoryNetState then keeps its older value.
		Youku.mHistoryNetState = Youku.mCurrentNetState;
	}
	

	private static boolean reStartTask() {
		UploadInfo sync_info = UploadProcessor.getUploadingTask(); // 当前正在上传的任务
		
		boolean b;
		
		// The running task object gets status 3 while a fresh copy from UploadDB gets status -1
		// and starts in a new UploadProcessor; the result tells whether a running task existed.
		if (sync_info != null) {
			UploadInfo dbInfo = UploadDB.getItem(sync_info.getTaskId());
			sync_info.setStatus(3);
			dbInfo.setStatus(-1);
			new UploadProcessor(dbInfo).start();
			if (mCurrentFragment != null) {
				mCurrentFragment.mCurrentSelectUploadInfo = dbInfo;
			}
			b = true;
		} else {
			b = false;
		}
		
		return b;
		
	}
	
	public static void autoStartUpload() {
		
		// Starts the first task in list order with status 0, 2 or 3, and only when no upload is
		// running.
		if (!UploadProcessor.isUploading()) {

			List<UploadInfo> list = UploadProcessor.getTasks();
			ArrayList<UploadInfo> data = new ArrayList<UploadInfo>();

			if (!list.isEmpty() && data.isEmpty()) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					UploadInfo ui = list.get(i);
					int state = ui.getStatus();
					if (state == 0
							|| state == 2
							|| state == 3) {
						
						new UploadProcessor(ui).start();
						break;
					}
				}
			}

		}

	}
	
	private void setDeletShow(boolean isShow) {

		List<UploadInfo> list = UploadProcessor.getTasks();

		if (isShow) {

			if (list != null && list.size() > 0) {
				mBtnEdit.setText("取消");
				// Controls are shown only when UploadManagerFragment.mState is 0, and whether
				// tasks exist is judged from UploadProcessor.getTasks rather than this fragment's
				// list.
				if (UploadManagerFragment.mState == 0) {
					mLLDelete.setVisibility(View.VISIBLE);
					mBtnEdit.setVisibility(View.VISIBLE);
				}
			} else {
				mLLDelete.setVisibility(View.GONE);
				mBtnEdit.setVisibility(View.GONE);
			}

			mBtnDeleteAll.setVisibility(View.GONE);

		} else {

			mLLDelete.setVisibility(View.GONE);
			
			if (list != null && list.size() > 0) {
				mBtnEdit.setText("编辑");
				if (UploadManagerFragment.mState == 0) {

					mBtnEdit.setVisibility(View.VISIBLE);
					mBtnDeleteAll.setVisibility(View.VISIBLE);
				}
			} else {
				mBtnEdit.setVisibility(View.GONE);
				mBtnDeleteAll.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Returns true when the press ended edit mode, so the caller can consume it, and false
	 * otherwise.
	 */
	public boolean onBackPressed() {
		if (mIsEdit) {

			for (UploadInfo info : mUploadingInfos) {
				info.setEdit(false);
				info.setChecked(false);
			}
			mUpLoadingAdapter.notifyDataSetChanged();
			setDeletShow(false);
			mIsEdit = false;
			
			return true;
		}
		
		return false;
		
	}

}
