/*
 * Lists the signed-in user's favourite videos in a grid, fetches them page by page from the
 * server, and lets each one be opened or deleted. Delete callbacks and successful page loads post
 * UPDATE, DELETE or DELETE_ERROR to mHandler, which hides the loading indicator and then refreshes
 * the grid or shows the empty image. mAdapter.isEdit is the shared mode flag: the edit label, back
 * button, back key and item clicks all read it.
 */
package com.eltevel.ui.activity;

import android.content.Context;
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

import com.eltevel.adapter.MyFavouriteAdapter;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.IAlertPositive;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.FavouriteVideoResult;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = MyFavoriteActivity.class.getSimpleName();
	
	private GridView mFavouriteVideoGridView;// 我的收藏列表
	private ArrayList<FavouriteVideo> mFavouriteVideoList;// 我的收藏数据集合
	private MyFavouriteAdapter mAdapter;
	private ImageView mBackView;
	private LinearLayout mRightLayout, mShadowLayout;
	private TextView mEditTextView;
	private TextView mClearAllTextView;// 清空收藏
	private ImageView mFavouriteNone;// 暂无收藏
	private IHttpRequest httpRequest;
	

	/**
	 * This is the 1-based page last requested. The scroll listener increments it before each
	 * further request, and a failed load decrements it again.
	 */
	private int mPageNo = 1; //请求的分页的页码
	private int mPageSize = 40;//请求分页大小
	/**
	 * These flags are volatile because request callbacks write them while the scroll listener
	 * reads them. mPageLoading blocks a second request while one is pending, and mNoMorePage stops
	 * paging after an empty page.
	 */
	private volatile boolean mPageLoading = false;
	private volatile boolean mNoMorePage = false;
	
	private Context mContext;
	
	/**
	 *  处理收藏返回信息
	 */
	public static final int UPDATE = 2000;
	public static final int LOADING = 2001;
	public static final int DELETE = 2002;
	public static final int DELETE_ERROR = 2003;//删除失败
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				YoukuLoading.dismiss();
				if (mAdapter.getMyFavouriteCount() == 0) {// 没有收藏
					setRightEdit();
					mFavouriteNone.setVisibility(View.VISIBLE);
				} else
					mAdapter.notifyDataSetChanged();
				break;
			case LOADING:
				YoukuLoading.show(MyFavoriteActivity.this,2);
				break;
			case DELETE:
				YoukuLoading.dismiss();
				// msg.obj carries the FavouriteVideo from the delete callback. Removing the last
				// item switches to the empty state, and the grid is refreshed either way.
				mAdapter.removeSelectedItem((FavouriteVideo) msg.obj);
				if (mAdapter.getMyFavouriteCount() == 0) {// 没有收藏
					setRightEdit();
					mFavouriteNone.setVisibility(View.VISIBLE);
				} 
				mAdapter.notifyDataSetChanged();
				break;
			case DELETE_ERROR:
				YoukuLoading.dismiss();
				Util.showTips(R.string.network_not_stable);
				break;

			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favourite_tudou);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,R.layout.tudou_title);

		mContext = this;
		mFavouriteVideoList = new ArrayList<FavouriteVideo>();
		httpRequest = YoukuService.getService(IHttpRequest.class, true);
		// initView must run first. It creates mEditTextView and mRightLayout, which initTitle
		// uses, and mAdapter, which the first page's UPDATE needs.
		initView();
		initTitle();
		initData();
	}
	
	
	private void initView() {
		mFavouriteVideoGridView = (GridView) findViewById(R.id.my_favourite_list);
		((TextView)findViewById(R.id.title_text)).setText(R.string.space_i_more_favorite);
		mRightLayout = (LinearLayout) findViewById(R.id.right_layout);
		
		//左侧透明布局
		mShadowLayout = (LinearLayout) findViewById(R.id.favourite_shadow);
		mShadowLayout.setOnClickListener(this);
		//Title层清除收藏视频
		mClearAllTextView = (TextView) findViewById(R.id.tv_delete_all);
		mClearAllTextView.setVisibility(View.GONE);//隐藏
		mFavouriteNone = (ImageView) findViewById(R.id.my_favourite_none);
		mEditTextView = (TextView) findViewById(R.id.tv_edit);
		mEditTextView.setOnClickListener(this);

		// The adapter gets the handler and the same list object that the load callback fills. Item
		// clicks index mFavouriteVideoList by grid position, so both must keep the same order.
		mAdapter = new MyFavouriteAdapter(mContext, mHandler, mFavouriteVideoList);
		
		mFavouriteVideoGridView.setAdapter(mAdapter);
		mFavouriteVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (mAdapter.getMyFavouriteCount() != 0) {
					final FavouriteVideo item = mFavouriteVideoList.get(position);
					if (mAdapter.isEdit) {
						Util.alertDelete(MyFavoriteActivity.this,getResources().getString(R.string.my_favourite_delete_hint),new IAlertPositive() {
										@Override
										public void alertPositive(int tag) {
											// Without a connection only a tip is shown. Otherwise
											// a "del" request for item.itemCode is sent, and its
											// outcome reaches mHandler as DELETE (carrying the
											// item) or DELETE_ERROR.
											if (!Util.hasInternet())
												Util.showTips(R.string.network_not_stable);
											else {
												YoukuLoading.show(MyFavoriteActivity.this, 2);// 显示loading
												HttpIntent httpIntent=new HttpIntent(TudouURLContainer.getUpdateMyFavouriteUrl(item.itemCode, "del"),true);
												httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
													@Override
													public void onSuccess(HttpRequestManager httpRequestManager) {
														Message msg = new Message();
														msg.what = DELETE;
														msg.obj = item;// 此时删除集合的某一项
														mHandler.sendMessage(msg);
													}
													@Override
													public void onFailed(String failReason) {
														mHandler.sendEmptyMessage(DELETE_ERROR);
													}
												});
											
											}
										}
									},0);
					} else {
						// 点击播放
						String itemCode = item.itemCode;
						if(null != itemCode) {
							Youku.goDetailById(MyFavoriteActivity.this, itemCode, Youku.Type.VIDEOID, item.title);
						}
					}
				}
			}
		});
		mFavouriteVideoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops with the last item visible, the
				// user is signed in, a connection exists, and no request is pending or past the
				// end. Example: after page 1, reaching the bottom sets mPageNo to 2; if that
				// request fails, it drops back to 1, so the next stop at the bottom asks for page
				// 2 again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && Youku.isLogined) {// 停止滚动且已登录
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (Util.hasInternet()) {
							if (!mPageLoading && !mNoMorePage)
								loadMyFavouriteFromServer(++mPageNo, mPageSize);
						} else {
							Util.showTips(R.string.network_error);
						}
						
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	public void initTitle() {
		mBackView = (ImageView) findViewById(R.id.title_left_img);
		mBackView.setImageResource(R.drawable.return_ic);
		mBackView.setOnClickListener(this);
		setRightEdit();
		mRightLayout.setOnClickListener(this);
	}

	private void initData() {
		// The first page is requested only with a connection and a signed-in user. Otherwise the
		// grid stays empty.
		if (!Util.hasInternet()) {
			Util.showTips(R.string.network_exception);
		} else {
			if(Youku.isLogined) { //登录状态下获取分页数据
				loadMyFavouriteFromServer(mPageNo, mPageSize);
			}
		}
	}

	/**
	 *编辑状态变下
	 */
	private void setRightEdit() {
		mEditTextView.setText(getResources().getString(R.string.my_favourite_state_edit));
	}

	/**
	 *完成状态变下
	 */
	private void setRightComplete() {
		mEditTextView.setText(getResources().getString( R.string.my_favourite_state_complete));
	}

	/**
	 * 分页获取用户的收藏视频
	 */
	private void loadMyFavouriteFromServer(int pageNo, int pageSize) {
		
		// mPageLoading is set before sending so the scroll listener cannot start another request.
		// The URL is built from the mPageNo and mPageSize fields, which callers set beforehand.
		YoukuLoading.show(this,2);
		mPageLoading = true;
		HttpIntent httpIntent=new HttpIntent(TudouURLContainer.getAddMyFavouriteUrl(mPageNo, mPageSize),true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {				
				FavouriteVideoResult favouriteVideo=new FavouriteVideoResult();
				FavouriteVideoResult result=(FavouriteVideoResult)httpRequestManager.parse(favouriteVideo);
				// Results are appended to the existing list, and an empty page ends paging. UPDATE
				// then hides the loading indicator and refreshes the grid.
				mFavouriteVideoList.addAll(result.multiPageResult.results);
				if (result.multiPageResult.results.isEmpty())
					mNoMorePage = true;
				mPageLoading = false;
				mHandler.sendEmptyMessage(UPDATE);
			}
			@Override
			public void onFailed(String failReason) {
				// Rolls the page number back so the same page is requested next time. No UPDATE is
				// sent, so the loading indicator is dismissed here.
				mPageNo--;
				mPageLoading = false;
				YoukuLoading.dismiss();
			}
		});
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_img:// 返回
			// In edit mode the back image only leaves edit mode; otherwise it closes the screen.
			// Each handled case breaks to the shared notifyDataSetChanged below.
			if (mAdapter.isEdit) {
				mAdapter.isEdit = false;
				mAdapter.notifyDataSetChanged();
				setRightEdit();
				break;
			} else {
				MyFavoriteActivity.this.finish();
			}
			break;
			
		case R.id.favourite_shadow://左侧透明布局
			MyFavoriteActivity.this.finish();
			MytudouActivity.finishActivity();
			break;
		
		
		case R.id.tv_edit:// 编辑
			if (mAdapter.isEdit) {
				setRightEdit();
				mAdapter.isEdit = false;
			} else {
				// Edit mode cannot start on an empty list. A tip is shown and the method returns
				// before the grid refresh.
				if (mFavouriteVideoList == null
						|| mFavouriteVideoList.size() == 0) {
					Util.showTips(R.string.my_favourite_no_data_hint);
					return;
				} else {
					setRightComplete();
					mAdapter.isEdit = true;
				}
			}
			break;

		}
		mAdapter.notifyDataSetChanged();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// In edit mode, back only leaves edit mode and returns without calling super.
			// Otherwise the screen finishes and the key still goes to super.
			if (mAdapter.isEdit) {
				mAdapter.isEdit = false;
				mAdapter.notifyDataSetChanged();
				setRightEdit();
				return false;
			} else {
				MyFavoriteActivity.this.finish();
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		mFavouriteVideoList.clear();
		super.onDestroy();
	}

}
