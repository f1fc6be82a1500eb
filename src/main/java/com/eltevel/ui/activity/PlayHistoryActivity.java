/*
 * Shows the user's play history in a grid. When the user is logged in and online, it loads the
 * history page by page from the server; otherwise it reads the local database. Loads and deletions
 * report back through mHandler with UPDATE, NET_ERROR and DELETE messages, which refresh the
 * adapter and switch the empty image and the delete bar. The adapter shares mPlayedVideosList and
 * mHandler with this activity, and this class sets the adapter's public flags isEdit, isClearAll
 * and reload. In edit mode, tapping items toggles them into a selection, which the delete bar
 * removes after a confirmation dialog.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.adapter.HistoryAdapter;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.IAlertPositive;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * 播放历史
 */
public class PlayHistoryActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = PlayHistoryActivity.class.getSimpleName();
	
	private TextView mTitleTextView;
	private TextView mEditTextView;
	private TextView mClearAllTextView;
	private ImageView mBackImageView;
	private LinearLayout mShadowLayout;//背景
	private GridView mPlayHistoryGridView;
	/**
	 * Handed to mAdapter at construction and only cleared or appended to, never reassigned, so the
	 * adapter keeps showing this same instance.
	 */
	private ArrayList<HistoryVideo> mPlayedVideosList;
	private HistoryAdapter mAdapter;
	private ImageView mPlayHistoryNone;//没有播放历史记录
	private View mDeleteView;

	/**
	 * mPageNo is the last page requested, starting at 1; each server request asks for mPageSize =
	 * 40 items.
	 */
	private int mPageNo = 1, mPageSize = 40;
	/**
	 * mPageLoading blocks a second scroll-triggered request while one is in flight; mNoMorePage
	 * stops paging once a page comes back empty.
	 */
	private volatile boolean mPageLoading = false;
	private volatile boolean mNoMorePage = false;

	private IHttpRequest mHttpRequest;

	/**
	 * LOAD_MORE has no case in handleMessage and falls to default.
	 */
	public static final int UPDATE = 2000;
	public static final int LOADING = 2001;
	public static final int LOAD_MORE = 2002;
	public static final int DELETE = 2003;
	public static final int NET_ERROR = 2004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playhistory_tudou);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.tudou_title);
		mHttpRequest = YoukuService.getService(IHttpRequest.class);
		mPlayedVideosList = new ArrayList<HistoryVideo>();
		initView();
		initTitle();
		initData();
	}

	/**
	 * Created on the main thread, so its messages are handled there; every view and adapter update
	 * after a load or delete goes through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				//根据数据的大小来控制显示
				if (mAdapter.getPlayedHistorySize() == 0) {//无播放历史
					mAdapter.notifyDataSetChanged();
					setRightEdit();
					mAdapter.isEdit = false;
					mDeleteView.setVisibility(View.GONE);
					mPlayHistoryNone.setVisibility(View.VISIBLE);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				YoukuLoading.dismiss();
				break;

			case LOADING:
				YoukuLoading.show(PlayHistoryActivity.this, 2);
				break;

			case DELETE:
				YoukuLoading.dismiss();
				// removePlayHistory sets isClearAll before the dialog, and it chooses here between
				// wiping everything and removing only the selection.
				if (mAdapter.isClearAll) {
					mAdapter.clearPlayHistoryVideo();
				} else {
					// msg.obj carries the removed videos; a null list skips removal, but the
					// selection is still cleared.
					ArrayList<HistoryVideo> list = (ArrayList<HistoryVideo>) msg.obj;
					if (list != null) {
						mAdapter.clearSelectVideo(list);
					}
					mAdapter.clearSelectList();
				}
				if (mAdapter.getPlayedHistorySize() == 0) {
					mDeleteView.setVisibility(View.GONE);
					mPlayHistoryNone.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				break;

			case NET_ERROR:
				YoukuLoading.dismiss();
				Util.showTips(R.string.network_not_stable);
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.title_text);
		mEditTextView = (TextView) findViewById(R.id.tv_edit);
		mClearAllTextView = (TextView) findViewById(R.id.tv_delete_all);
		mShadowLayout = (LinearLayout) findViewById(R.id.play_history_shadow);
		mEditTextView.setOnClickListener(this);
		mClearAllTextView.setOnClickListener(this);
		// This boolean intent extra only switches the backdrop to a transparent background.
		boolean isFromHome = getIntent().getBooleanExtra("is from my tudou", false);
		if (isFromHome) {
			mShadowLayout.setBackgroundResource(R.drawable.transparent_bg);
		}
		mShadowLayout.setOnClickListener(this);
		mBackImageView = (ImageView) findViewById(R.id.title_left_img);
		mPlayHistoryNone = (ImageView) findViewById(R.id.play_history_none);
		mDeleteView = findViewById(R.id.layout_delete);
		mDeleteView.setOnClickListener(this);
		mPlayHistoryGridView = (GridView) findViewById(R.id.play_history_grid);
		mAdapter = new HistoryAdapter(this, mHandler, mPlayedVideosList);
		mPlayHistoryGridView.setAdapter(mAdapter);
		mPlayHistoryGridView.setOnItemClickListener(onItemClickListener);
		// Infinite scrolling is attached only if the user is logged in and online at creation;
		// coming online later does not attach it.
		if (Youku.isLogined && Util.hasInternet()) {
			mPlayHistoryGridView.setOnScrollListener(onScrollListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any started activity discards the list and reloads it, from server page 1
		// when possible, else from local history.
		mPlayedVideosList.clear();
		if (Youku.isLogined) {
			if (Util.hasInternet()) {
				mAdapter.reload = true;
				mAdapter.notifyDataSetChanged();
				mPageNo = 1;
				loadPlayHistoryFromServer(mPageNo, mPageSize);
			} else {
				Util.showTips(R.string.network_error);
				mPlayedVideosList.addAll(HistoryVideo.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory()));
				mHandler.sendEmptyMessage(UPDATE);
			}
		} else {
			mPlayedVideosList.addAll(HistoryVideo.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory()));
			mHandler.sendEmptyMessage(UPDATE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initTitle() {
		mTitleTextView.setText(R.string.play_history_title);
		mBackImageView.setImageResource(R.drawable.return_ic);
		mBackImageView.setOnClickListener(this);
		setRightEdit();
	}

	/**
	 * Uses the same source choice as onActivityResult; the local history is read at once and shown
	 * through UPDATE.
	 */
	private void initData() {
		if (Youku.isLogined) {
			if (!Util.hasInternet()) {
				mPlayedVideosList.addAll(HistoryVideo.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory()));
				mHandler.sendEmptyMessage(UPDATE);
			} else {
				loadPlayHistoryFromServer(mPageNo, mPageSize);
			}
		} else {
			mPlayedVideosList.addAll(HistoryVideo.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory()));
			mHandler.sendEmptyMessage(UPDATE);
		}
	}

	/**
	 * 
	 * @param id
	 *            删除记录事件响应
	 */
	private void removePlayHistory(int id) {
		String message = "";
		if (id == R.id.tv_delete_all) {// 清空播放记录
			message = getResources().getString(R.string.play_history_delete_all_hint);
			if (mAdapter.getPlayedHistorySize() == 0) {
				Util.showTips(R.string.play_history_no_play_history_hint);
			} else {
				mAdapter.isClearAll = true;
				showDialog(message);
			}
		} else if (id == R.id.layout_delete ) {// 删除
			message = getResources().getString(R.string.play_history_delete_hint);
			if (mAdapter.getSelectedItemSize() > 0) {
				mAdapter.isClearAll = false;
				showDialog(message);
			} else {
				Util.showTips(R.string.play_history_delete_nothing_selected_hint);
			}
		}
	}

	private void showDialog(String message) {
		Util.alertDelete(this, message, new IAlertPositive() {
			@Override
			public void alertPositive(int which) {
				// Only choice 0 starts removal; the spinner shown here is dismissed when the
				// DELETE message arrives.
				if (which == 0) {
					YoukuLoading.show(PlayHistoryActivity.this, 2);
					mAdapter.remove();
				}
			}
		}, 0);
	}

	/**
	 * 点击编辑动作监听
	 */
	private void change2Edit() {
		if (mAdapter.isEdit) {
			setRightEdit();
			mAdapter.isEdit = false;
			mAdapter.clearSelectList();
			mDeleteView.setVisibility(View.GONE);
		} else {
			// With nothing to edit, it shows a hint (gated by Util.isGoOn) and leaves the title
			// text and delete bar unchanged.
			if (mPlayedVideosList == null || mPlayedVideosList.size() == 0) {
				if (Util.isGoOn("change2Edit showConfirmDialog")) {
					Util.showTips(getResources().getString(R.string.play_history_no_play_history_hint));
				}
				return;
			}
			setRightCancel();
			mAdapter.isEdit = true;
			mDeleteView.setVisibility(View.VISIBLE);
		}
	}

	private void setRightEdit() {
		mEditTextView.setText(R.string.play_history_state_edit);
	}

	private void setRightCancel() {
		mEditTextView.setText(R.string.play_history_state_cancel);
	}

	/**
	 * Appends the returned page to mPlayedVideosList, so the grid grows page by page; UPDATE or
	 * NET_ERROR dismisses the spinner shown here.
	 */
	private void loadPlayHistoryFromServer(int page, int count) {
		YoukuLoading.show(this, 2);
		mPageLoading = true;
		HttpIntent intent = new HttpIntent(TudouURLContainer.getPlayHistoryUrl(page, count), true);
		mHttpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager result) {
				HistoryVideoResult vedio = new HistoryVideoResult();
				HistoryVideoResult dataVideoResult = (HistoryVideoResult) result.parse(vedio);
				ArrayList<HistoryVideo> data = dataVideoResult.multiPageResult.results;
				if (data != null && data.size() != 0) {
					mPlayedVideosList.addAll(data);
				}
				// A null or empty page marks the end; if page 3 returns nothing, later scrolls no
				// longer call the server.
				mNoMorePage = data == null || data.isEmpty();
				mPageLoading = false;
				mAdapter.reload = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(PlayHistoryActivity.UPDATE);
				}
			}

			@Override
			public void onFailed(String msg) {
				// Rolls the counter back so the next scroll retries the same page: a failed page 2
				// leaves mPageNo at 1, and ++mPageNo asks for 2 again.
				mPageNo = page - 1;
				mPageLoading = false;
				mHandler.sendEmptyMessage(PlayHistoryActivity.NET_ERROR);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_img:
			// In edit mode the back arrow only leaves edit mode, like the back key in onKeyDown.
			if (mAdapter.isEdit) {
				mAdapter.isEdit = false;
				setRightEdit();
				mDeleteView.setVisibility(View.GONE);
			} else 
				finish();
			break;
		// Tapping the backdrop closes both this screen and MytudouActivity.
		case R.id.play_history_shadow:
			finish();
			MytudouActivity.finishActivity();
			break;
		case R.id.tv_edit:
			change2Edit();
			break;
		case R.id.tv_delete_all://清空全部
			removePlayHistory(R.id.tv_delete_all);
			break;
		case R.id.layout_delete://删除按钮
			removePlayHistory(R.id.layout_delete);
			break;

		default:
			break;
		}
	}

	/**
	 * Grid Item 点击事件监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mAdapter.getPlayedHistorySize() == 0) {
				return;
			}
			// The position indexes mPlayedVideosList directly because the adapter shows that same
			// list.
			HistoryVideo history = mPlayedVideosList.get(position);
			if (mAdapter.isEdit) {
				ImageView imgDelete = (ImageView) view.findViewById(R.id.item_delete_icon);
				if (!mAdapter.isContainItem(history)) {
					mAdapter.addToList(history);
					imgDelete.setImageResource(R.drawable.play_history_item_checked);
				} else {
					mAdapter.removeFromList(history);
					imgDelete.setImageResource(R.drawable.play_history_item_uncheck);
				}
			} else {
				// Play types 0 and 1 open the detail page by itemCode, type 2 starts playback of
				// showid at its stored stage, and other types do nothing.
				int type = history.getPlaytype();
				switch (type) {
				case 0:
					Youku.goDetailById(PlayHistoryActivity.this, history.itemCode, Youku.Type.VIDEOID,history.title);
					break;
				case 1:
					Youku.goDetailById(PlayHistoryActivity.this, history.itemCode, Youku.Type.VIDEOID,history.title);
					break;
				case 2:
					Youku.goPlayerWithvideoStage(PlayHistoryActivity.this, history.showid, history.title, history.stage);
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Item 刷新 Scroll监听
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && Youku.isLogined) {
				// Paging fires only when scrolling stops with the last item visible, e.g. 40 items
				// loaded and item 39 on screen.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					YoukuLoading.dismiss();
					if (Util.hasInternet()) {
						// The guard prevents overlapping or pointless requests; the pre-increment
						// makes the request for the page after the last one.
						if (!mPageLoading && !mNoMorePage)
							loadPlayHistoryFromServer(++mPageNo, mPageSize);
					} else {
						Util.showTips(R.string.network_error);
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onDestroy() {
		mPlayedVideosList.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back leaves edit mode and returns false without calling finish or super,
		// so the screen stays open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mAdapter.isEdit) {
				mAdapter.isEdit = false;
				setRightEdit();
				mDeleteView.setVisibility(View.GONE);
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
