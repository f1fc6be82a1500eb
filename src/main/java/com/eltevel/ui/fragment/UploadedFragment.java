/*
 * Shows the current user's uploaded videos in a pull-to-refresh grid and fetches them from the
 * network one page at a time. onCreateView inflates the layout, wires up the grid and requests the
 * first page. Pulling down starts again from page one, and pulling up moves the shared Page
 * forward and requests the next page. Each response reaches a Handler, which parses the JSON,
 * replaces or extends the shared list and passes it to the adapter. On failure the page number is
 * stepped back, so the next pull asks for the same page again.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.adapter.UploadedAdapter;
import com.eltevel.upload.UploadInfo;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadedFragment extends YoukuFragment {
	public static final String TAG = "UploadedFragment";

	public PullToRefreshGridView mUploadedList;

	private View mUploadedView;

	private LayoutInflater mInflater;

	/**
	 * The data behind the grid; click positions index straight into it. It is rebuilt when a
	 * response reports page 1 and appended to for later pages.
	 */
	private List<UploadInfo> mUploadedInfo;

	private UploadedAdapter mUpLoadedAdapter;

	/**
	 * Paging state that goes into each request URL; every successfully parsed response replaces it
	 * with the server's page info.
	 */
	private Page mPage;

	public ImageView mImgNone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUploadedView = mInflater.inflate(R.layout.uploaded_page, container,
				false);
		initView();
		initData();
		return mUploadedView;
	}

	private void initView() {
		mUploadedList = (PullToRefreshGridView) mUploadedView
				.findViewById(R.id.ListContent);
		mImgNone = (ImageView) mUploadedView.findViewById(R.id.imgNone);
		mUploadedList.setOnRefreshListener(refreshListener);
		mUploadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UploadInfo uploadInfo = mUploadedInfo.get(position);
				Youku.goDetailById(mActivity, uploadInfo.getItemCode(),
						Youku.Type.VIDEOID, uploadInfo.getTitle());
			}

		});
		// BOTH turns on pull-down (reload from page one) as well as pull-up (load more).
		mUploadedList.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		getFistPageList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			getFistPageList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			pullToAdd();
		}

	};

	private void pullToAdd() {
		// No request is sent on the last page, so onRefreshComplete is called here to stop the
		// indicator, since the Handler will not run.
		if (mPage.getPageNo() == mPage.getPageCount()) {
			Util.showLocalToast("已达到最后一页...");
			mUploadedList.onRefreshComplete();
		} else {
			// The page number is raised before the request is sent; the Handler lowers it again if
			// the load fails.
			mPage.enPageNo();
			getUploadedList();
		}
	}

	private void getFistPageList() {
		// A new Page starts the paging from scratch with 20 items per page.
		mPage = new Page();
		mPage.setPageSize(20);
		getUploadedList();
	}

	private void getUploadedList() {
		YoukuLoading.show(mActivity, 2);
		Youku.connectNet(TudouURLContainer.getUploadedUrl(UserBean.getInstance()
				.getEmail(), mPage), mUploadedListHandler);
	}

	private Handler mUploadedListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			YoukuLoading.dismiss();
			// Called for every response, success or failure, so the pull indicator always stops.
			mUploadedList.onRefreshComplete();
			// 901 signals a successful request
			if (msg.what == 901) {
				String sb = (String) msg.obj;
				Logger.d("Uploaded_data:", "=======" + sb);
				if (parseUploadedList(sb))
					ajustData();
				else {
					// The page number never drops below 1; for example, a failed load of page 3
					// leaves page 2 as the current page.
					if (mPage.getPageNo() > 1)
						mPage.dePageNo();
					Util.showLocalToast("上传视频列表加载失败");
				}
			} else {
				if (mPage.getPageNo() > 1)
					mPage.dePageNo();
				Util.showLocalToast("上传视频列表加载失败");
			}
			super.handleMessage(msg);
		}

	};

	private boolean parseUploadedList(String jsonData) {
		boolean flag = true;
		JSONObject jsonObject = JsonUtils.loadJson(jsonData);
		JSONObject multiPageResult = JsonUtils.getJsonObject(jsonObject,
				"multiPageResult");
		if (multiPageResult != null) {
			JSONObject pageJson = JsonUtils.getJsonObject(multiPageResult,
					"page");
			mPage = Page.getPage(pageJson);
			JSONArray array = JsonUtils
					.getJsonArray(multiPageResult, "results");
			// The server-reported page number decides whether to reset, so a pull-down reload
			// drops the older items instead of adding duplicates.
			if (mPage.getPageNo() == 1) {
				mUploadedInfo = new ArrayList<UploadInfo>();
			}
			for (int i = 0; i < array.length(); i++) {
				mUploadedInfo.add(UploadInfo.getUploadedItem(JsonUtils
						.getJsonObject(array, i)));
			}
			// Shows the placeholder image when the list is null or empty and hides it otherwise.
			setImageShow();
		} else {
			flag = false;
		}
		return flag;
	}

	private void setImageShow() {
		if (mUploadedInfo == null || mUploadedInfo.size() <= 0) {
			mImgNone.setVisibility(View.VISIBLE);
		} else {
			mImgNone.setVisibility(View.GONE);
		}
	}

	private void ajustData() {
		// The adapter is created only once; later responses hand the current list to setData.
		if (mUpLoadedAdapter == null) {
			mUpLoadedAdapter = new UploadedAdapter(mActivity, mUploadedInfo);
			mUploadedList.setAdapter(mUpLoadedAdapter);
		} else {
			mUpLoadedAdapter.setData(mUploadedInfo);
		}
	}

}
