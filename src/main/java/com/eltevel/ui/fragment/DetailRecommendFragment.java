/*
 * Shows a paged grid of videos related to the video detail passed in the fragment arguments. Each
 * page is fetched over HTTP and appended to one shared list that backs the grid adapter. Request
 * callbacks parse the response and post SUCESS, FAIL or NODATA to a Handler, which merges the
 * page, hides the loading view and toggles the no-results panel. Scrolling to the bottom requests
 * the next page, and tapping an item sends message 504 with its video id to detailContentHandler.
 * initData relies on the grid and noresult views that onCreateView creates first.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevel.adapter.DetailRecommendAdapter;
import com.eltevel.x86.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;

public class DetailRecommendFragment extends DetailBaseFragment {

	private static final int SUCESS = 4000;
	private static final int FAIL = 4001;
	private static final int NODATA = 4002;

	private static final String sTitle="相关";

	private View recommendview;

	private GridView gridview;
	/**
	 * Last page number requested. Scrolling pre-increments it below a cap of 30, and FAIL rolls it
	 * back to the last page actually merged.
	 */
	private int pg=1;
	private String itemCode;
	/**
	 * Accumulates every merged page, and its pg field records the last page merged. Its
	 * relatedlist is handed to the adapter in initData, so appending to it and calling
	 * notifyDataSetChanged updates the grid.
	 */
	private DetailRecomment mdetailrecomment=new DetailRecomment();;
	private NewVideoDetail mNewVideoDetail;
	private View noresult;

	public DetailRecommendFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		recommendview = inflater.inflate(R.layout.activity_detail_bottom_recommend_tudou, container, false);

		initLoading(recommendview);
		
		gridview = (GridView) recommendview.findViewById(R.id.list_recommend);
		
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// load the next page once the last item becomes visible
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// Requires a non-empty grid, so an empty grid never starts paging. It also
					// returns early when Util.isGoOn rejects the call.
					if (totalItemCount != 0 && pg<30) {
						if(!Util.isGoOn("onScroll", 2000)){
							Logger.d("Youku", "onLastItemVisible lanjie pz = "+pg);
							return;
						}
						
						Logger.d("Youku", "onLastItemVisible pz = "+pg+ " visibleItemCount = "+visibleItemCount+" firstVisibleItem = "+firstVisibleItem+
								" totalItemCount = "+totalItemCount);
						if(!TextUtils.isEmpty(itemCode))
						    excueGetRecomment(itemCode, ++pg);
					}
				}
				
			}
		});

		noresult = recommendview.findViewById(R.id.noresults);
		
		noresult.setVisibility(View.GONE);

		View img = noresult.findViewById(R.id.clicktext);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries from page 1. That result is only merged if addRelatedVideo finds
				// mdetailrecomment.pg + 1 equal to 1.
				excueGetRecomment(itemCode, 1);
			}
		});
		
		return recommendview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initData();
	}
	
	
	private void addRelatedVideo(DetailRecomment detailrecomment) {
		// Merges only the page directly after the last merged one, so repeated or out-of-order
		// responses are dropped. For example, with page 2 merged, a page 3 result is appended and
		// pg becomes 3, while a second page 2 result is ignored. A null result is skipped.
		if(detailrecomment != null && mdetailrecomment.pg+1 == detailrecomment.pg){
			mdetailrecomment.pg = detailrecomment.pg;
			int size = detailrecomment.relatedlist.size();
			
			for (int i = 0; i < size; i++) {
				mdetailrecomment.relatedlist.add(detailrecomment.relatedlist.get(i));
			}
		}
	}
	

	private DetailRecommendAdapter adapter;
	private static final int FISTPZ = 1;
	private int nextpg = 1;

	public void initData(){
		adapter = new DetailRecommendAdapter(getActivity(), mdetailrecomment.relatedlist ,getImageWorker());
		gridview.setAdapter(adapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Logger.d("Youku", "DetailRecommendFragment setOnItemClickListener position = "+position);
				if(!Util.isGoOn("onItemClick"))
					return;
				// ask the detail page to switch to the tapped video
				Message message = new Message();
				message.what = 504;
				// position indexes the same list the adapter displays.
				message.obj =  mdetailrecomment.relatedlist.get(position).videoid;
				detailContentHandler.sendMessage(message);

			}
		});
		
		Bundle bundle = getArguments();
		if(bundle!=null){
			mNewVideoDetail=(NewVideoDetail) bundle.getSerializable("detail");
			// Without a detail object, the method returns before any request is made.
			if(mNewVideoDetail==null)
				return;
			itemCode = mNewVideoDetail.detail.itemCode;
		}
		
		excueGetRecomment(itemCode, pg);
	}

	@Override
	public String OnChangerVideo(String itemCode, String showId) {
		return null;
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCESS:
				
				addRelatedVideo((DetailRecomment) msg.obj);
				
				dismissLoading();
				adapter.notifyDataSetChanged();
				noresult.setVisibility(View.GONE);
				break;
			case FAIL:
				// Rolls pg back so the next scroll asks again for the page after the last merged
				// one. For example, with page 2 merged and a request for page 3 failing, pg
				// becomes 2, and the next scroll requests page 3 again.
				if(mdetailrecomment.pg > 0)
					pg = mdetailrecomment.pg;
				dismissLoading();
				if(adapter!=null){
					// The retry panel appears only when the grid has nothing to show.
					if(adapter.getCount() ==0){
						noresult.setVisibility(View.VISIBLE);
					}
				}else{
					noresult.setVisibility(View.VISIBLE);
				}
				
				break;
			// Hides the retry link and replaces the prompt with the no-data text.
			case NODATA:
				noresult.setVisibility(View.VISIBLE);
				View img = noresult.findViewById(R.id.clicktext);
				img.setVisibility(View.GONE);
				TextView pulltest = (TextView) noresult.findViewById(R.id.printtest);
				pulltest.setText(getString(R.string.new_detail_recommend_data_null));
				break;
			default:
				break;
			}
		}

	};

	public void excueGetRecomment(String itemCode, final int pg){
		IHttpRequest httprequest = YoukuService.getService(IHttpRequest.class, true);
		
		String url;
		// A non-empty album id takes precedence over itemCode as the recommendation key.
		if(!TextUtils.isEmpty(mNewVideoDetail.detail.albumid))
		    url = TudouURLContainer.getVideoRecomment(mNewVideoDetail.detail.albumid, pg);
		else
			url = TudouURLContainer.getVideoRecomment(itemCode, pg);
		
		
		HttpIntent httpintent = new HttpIntent(url, true);
		httprequest.request(httpintent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httprequest) {
				try {
					
					String str = httprequest.getDataString();
					ParseJson parsejson = new ParseJson(str);
					DetailRecomment mDetailRecomment = parsejson.parseVideoRecommend();
					
					// An empty or null page is reported as NODATA only while nothing is shown yet.
					// Otherwise it falls through to SUCESS, where addRelatedVideo decides whether
					// to merge it.
					if(mDetailRecomment==null|| mDetailRecomment.relatedlist.size()== 0){
						if(mdetailrecomment.relatedlist.size()== 0){
							handler.sendEmptyMessage(NODATA);
							return;
						}
					}
						
					Message msg = new Message();
					msg.obj = mDetailRecomment;
					msg.what = SUCESS;
					handler.sendMessage(msg);
					
				} catch (Exception e) {
					// A parsing exception is handled the same way as a network failure.
					handler.sendEmptyMessage(FAIL);
				}
			}

			@Override
			public void onFailed(String faile) {
				handler.sendEmptyMessage(FAIL);
			}
		});
		// Loading is shown after the request is handed off. The SUCESS and FAIL branches dismiss
		// it.
		showLoading();
		
	}


	@Override
	public String getTitle() {
		return sTitle;
	}
	
}
