/*
 * Shows an album's episode list inside a detail screen. It fetches the list from a series-list URL
 * and switches between a paged grid, a plain list and a horizontal page strip according to the
 * series mode in the response. onActivityCreated reads the arguments first. With an album id, the
 * adapters are built on detailSeris.seriesList and a request is sent; without one, a single entry
 * made from the detail itself is shown. The HTTP callback posts SUCESS or FAIL to the fragment's
 * handler, which merges the episodes, sets visibility and picks the default page. Item clicks
 * record itemCode, refresh the highlight and send message 301 to detailContentHandler, and
 * OnChangerVideo syncs itemCode from the current video info.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.DetailSerisCountAdapter;
import com.eltevel.adapter.DetailSerisGridAdapter;
import com.eltevel.adapter.DetailSerisListAdapter;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.x86.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoDetail;
import com.youku.widget.DetailHorizontalListView;
import com.youku.widget.HorizontalListView;

import java.util.ArrayList;

public class DetailSerisFragment extends DetailBaseFragment {
  private static final String TAG = "DetailSerisFragment";
  private static final String sTitle = "剧集";

  /**
   * When an album id exists, both adapters are given detailSeris.seriesList, and addSerisVideo
   * appends into that same list object rather than replacing it.
   */
  DetailSerisGridAdapter gridadapter;
  DetailSerisListAdapter listadapter;
  private String albumid;
  private GridView gridview;
  private ListView listview;
  /**
   * True only when initData found an album id. It decides whether serisCountAdapter is created,
   * and updateUI checks it before touching that adapter.
   */
  private boolean isShow;

  // 下面是横向滚动的界面
  private DetailHorizontalListView mHorizontalListView;
  private DetailSerisCountAdapter serisCountAdapter;

  private View serisview;

  public String itemCode;
  public int videoPosition = -1;
  private int pz = 1;
  private NewVideoDetail mNewVideoDetail;
  /**
   * Created up front so updateUI and the click handlers have an object to read before the first
   * response; responses are merged into it by addSerisVideo.
   */
  private DetailSeris detailSeris = new DetailSeris();

  private View noresult;
  private View rl_grid_layout;

  /**
   * Set when detail.completed is 0. It becomes desc = 1 in the request and is passed to
   * getdefultItem when choosing the default strip item.
   */
  private boolean iscompleted = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    // initView looks its views up inside serisview, so the layout must be inflated first; the same
    // root is then handed to initLoading.
    serisview = inflater.inflate(R.layout.activity_detail_bottom_series_tudou, container, false);
    Logger.d(TAG, "onCreateView");
    initView();
    initLoading(serisview);

    return serisview;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must run before the branch below, because it sets isShow and albumid.
    initData();
    if (isShow == true) {
      gridadapter = new DetailSerisGridAdapter(getActivity(), null, detailSeris.seriesList,
          getImageWorker(), this);
      listadapter = new DetailSerisListAdapter(getActivity(), null, detailSeris.seriesList,
          getImageWorker(), this);

      serisCountAdapter = new DetailSerisCountAdapter(getActivity(),handler, detailSeris.seriesList, this);

      mHorizontalListView.setAdapter(serisCountAdapter, 50);
      mHorizontalListView.setrequestDisallowInterceptTouchEvent(true);
      // Strip clicks act only while the grid is visible, which updateUI allows only in "number"
      // mode; the clicked index becomes the grid page.
      mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (gridview.getVisibility() == View.VISIBLE ) {
            gridadapter.setCurPage(position);

            mHorizontalListView.setSelection(position);
            serisCountAdapter.setItem(position);
            serisCountAdapter.notifyDataSetChanged();
            if (serisCountAdapter.getSelectItem()!=position) {
              HorizontalListView horizontalListview = (HorizontalListView) parent;  
              if (serisCountAdapter.getSelectItem()>=horizontalListview.getLeftViewIndex()&&serisCountAdapter.getSelectItem()<=horizontalListview.getRightViewIndex()) {
                // The strip's children cover only its visible window, so an adapter position maps
                // to a child index by subtracting getLeftViewIndex and one. For example, selected
                // item 7 with left index 4 gives child 2, and the bounds check skips items outside
                // the window.
                int index = serisCountAdapter.getSelectItem()-horizontalListview.getLeftViewIndex()-1;              
                if (index<parent.getChildCount()&&index>=0) {
                  TextView tv = (TextView) parent.getChildAt(index).findViewById(R.id.seris_item);
                  tv.setTextColor(0xFF959494);
                }
              }
              if (position >=horizontalListview.getLeftViewIndex()&&position<=horizontalListview.getRightViewIndex()) {
                int index = position-horizontalListview.getLeftViewIndex()-1;   
                if (index<parent.getChildCount()&&index>=0) {
                  TextView tv = (TextView) parent.getChildAt((position-horizontalListview.getLeftViewIndex()-1)).findViewById(R.id.seris_item);
                  tv.setTextColor(0xFFFF7200);
                }
              }
          
              serisCountAdapter.setItem(position);
              // Scrolls the strip toward the clicked item, using the clicked view's left edge as
              // the starting offset.
              mHorizontalListView.startSrcoolTo(handler, position, view.getLeft());
            }
            
          }

        }
      });
      // Loads page 1; excueGetRecomment does nothing if episodes are already loaded.
      excueGetRecomment(albumid, 1);
    } else {
      // No album: a one-item list built from the detail's title and itemCode still gives the user
      // an entry. No strip adapter is made here, which is why updateUI guards it with isShow.
      SeriesVideo video = new SeriesVideo();
      video.title = mNewVideoDetail.detail.title;
      video.videoid = mNewVideoDetail.detail.itemCode;
      ArrayList<SeriesVideo> movieItem = new ArrayList<SeriesVideo>();
      movieItem.add(video);

      gridadapter = new DetailSerisGridAdapter(getActivity(), null, movieItem, getImageWorker(),
          this);
      listadapter = new DetailSerisListAdapter(getActivity(), null, movieItem, getImageWorker(),
          this);
    }

    // Grid and list share one click listener; updateUI decides which of them is visible.
    listview.setAdapter(listadapter);
    listview.setOnItemClickListener(onitemclickListener);
    gridview.setAdapter(gridadapter);
    gridview.setOnItemClickListener(onitemclickListener);
    updateUI();
    Logger.d(TAG, "onActivityCreated");
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    Logger.d(TAG, "onDestroy");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Logger.d(TAG, "onSaveInstanceState");
    super.onSaveInstanceState(outState);
  }

  /**
   * With no arguments, albumid stays null and isShow false. A null detail returns early, leaving
   * isShow at its default false.
   */
  public void initData() {

    Bundle bundle = getArguments();
    if (bundle != null) {
      mNewVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
      if (mNewVideoDetail == null) {
        return;
      }
      if (mNewVideoDetail.detail.completed == 0) {
        iscompleted = true;
      }
      albumid = mNewVideoDetail.detail.albumid;
    }
    if (TextUtils.isEmpty(albumid)) {
      isShow = false;

    } else {
      isShow = true;
    }

  }

  public AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
      Logger.d(TAG, "onItemClick position = "+ position + " page = " +gridadapter.getCurPage() + "mode = " +detailSeris.seriesmode);
      // Positions past the loaded list are ignored. "number" mode reads the item from the grid
      // adapter; every other mode reads it from the list adapter.
      if (position < detailSeris.seriesList.size()) {
        SeriesVideo video = null;
        if ("number".equals(detailSeris.seriesmode)) {
          video = (SeriesVideo) gridadapter.getItem(position);
        } else if ("chinese".equals(detailSeris.seriesmode)) {
          video = (SeriesVideo) listadapter.getItem(position);
        } else {
          video = (SeriesVideo) listadapter.getItem(position);
        }
        Message msg = new Message();
        msg.what = 301;
        msg.obj = video.videoid;
        // itemCode is updated and the adapters refreshed before message 301 goes out, so the
        // highlight changes ahead of the playback switch.
        itemCode = video.videoid;
        adapterItemCodeDataChanged();
        detailContentHandler.sendMessage(msg);
      }
    }
  };

  private static final int SUCESS = 4000;
  private static final int FAIL = 4001;
  /**
   * Built with the looper of the thread that creates the fragment. The HTTP callbacks post here,
   * so view changes happen on that thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case SUCESS:
        // Appending comes first so updateUI sees the new mode and size. setcompleted runs after
        // updateUI because it checks the grid visibility that updateUI just set.
        addSerisVideo((DetailSeris) msg.obj);
        updateUI();
        setcompleted();
        noresult.setVisibility(View.GONE);
        dismissLoading();
        break;
      case FAIL:
        // 显示无结果页面
        dismissLoading();
        // updateUI still runs so the layout matches the current mode, then the no-result view with
        // its retry control is shown.
        updateUI();
        noresult.setVisibility(View.VISIBLE);

        break;
      }
    }
  };

  private void initView() {

    gridview = (GridView) serisview.findViewById(R.id.grid_series);
    listview = (ListView) serisview.findViewById(R.id.list_series);
    mHorizontalListView = (DetailHorizontalListView)serisview.findViewById(R.id.seris_horizontalListView);
    rl_grid_layout = serisview.findViewById(R.id.rl_grid_layout);
    
    noresult = serisview.findViewById(R.id.noresults);
    noresult.setVisibility(View.GONE);
    View img = noresult.findViewById(R.id.clicktext);
    img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry works because the list is still empty after a failure, so excueGetRecomment sends
        // the request again.
        excueGetRecomment(albumid, 1);
      }
    });
    
  }

  public void updateUI() {
    if (isShow == true) {
      serisCountAdapter.notifyDataSetChanged();
    }
    
    // In "number" mode the strip appears only above 24 episodes: 30 episodes shows it, 24 hides
    // it. "chinese" and any other mode, including a null mode before a response, use the list.
    if ("number".equals(detailSeris.seriesmode)) {
      listview.setVisibility(View.GONE);
      gridview.setVisibility(View.VISIBLE);
      rl_grid_layout.setVisibility(View.VISIBLE);
      if (detailSeris.seriesList.size()<=24) {
        mHorizontalListView.setVisibility(View.GONE);
      }else {
        mHorizontalListView.setVisibility(View.VISIBLE);
      }
      if (gridadapter != null) {

        gridadapter.notifyDataSetChanged();
      }
    } else if ("chinese".equals(detailSeris.seriesmode)) {

      gridview.setVisibility(View.GONE);
      listview.setVisibility(View.VISIBLE);
      mHorizontalListView.setVisibility(View.GONE);
      rl_grid_layout.setVisibility(View.GONE);

      if (listadapter != null) {
        listadapter.notifyDataSetChanged();
      }

    } else {
      gridview.setVisibility(View.GONE);
      listview.setVisibility(View.VISIBLE);
      mHorizontalListView.setVisibility(View.GONE);
      rl_grid_layout.setVisibility(View.GONE);
      if (listadapter != null) {
        listadapter.notifyDataSetChanged();
      }

    }

  }

  /**
   * Pushes the current itemCode into the adapter the mode displays: the grid in "number" mode,
   * otherwise the list.
   */
  public void adapterItemCodeDataChanged() {
    if ("number".equals(detailSeris.seriesmode)) {
      if (gridadapter != null) {
        gridadapter.setCurItemCode(itemCode);
        gridadapter.notifyDataSetChanged();
      }
    } else if ("number".equals(detailSeris.seriesmode)) {
      if (listadapter != null) {
        listadapter.setCurItemCode(itemCode);
        listadapter.notifyDataSetChanged();
      }
    } else {
      if (listadapter != null) {
        listadapter.setCurItemCode(itemCode);
        listadapter.notifyDataSetChanged();
      }
    }

  }

  /**
   * Only in grid mode: moves the grid to its default page and the strip to its default item,
   * chosen with iscompleted.
   */
  private void setcompleted() {
	if(gridview.getVisibility() == View.VISIBLE){
	  gridadapter.setCurPage(gridadapter.getdefultPage());
	  serisCountAdapter.setItem(serisCountAdapter.getdefultItem(iscompleted));;
	}
  }

  /**
   * Appends to the existing list, and the mode is overwritten by the latest response. A null
   * result leaves the data untouched, although the SUCESS case still refreshes the UI.
   */
  private void addSerisVideo(DetailSeris seriesList) {
    if (seriesList != null) {

      detailSeris.seriesmode = seriesList.seriesmode;
      for (int i = 0; i < seriesList.seriesList.size(); i++) {
        detailSeris.seriesList.add(seriesList.seriesList.get(i));
      }

    }
  }

  private void setHistoryBtnUnable(VideoDetail videoDetail) {
  }

 public void excueGetRecomment(String albumid,int page) {
	// Requests only while nothing is loaded, so retries and repeated lifecycle calls don't
	// duplicate episodes. Parse exceptions in onSuccess are turned into FAIL, just like network
	// failures.
	if (detailSeris.seriesList.size()==0) {
	  showLoading();
	  int desc = 0;
	  if(iscompleted == true){
		desc = 1;
	  }
      IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
      HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getSeriesListURL(albumid, page,desc), true);
      httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
          @Override
          public void onSuccess(HttpRequestManager httpRequestManager) {
            try {
              String str = httpRequestManager.getDataString();
              ParseJson parsejson = new ParseJson(str);
              Message msg = new Message();
              msg.obj = parsejson.parseVideoSeris();
              msg.what = SUCESS;
              handler.sendMessage(msg);
            } catch (Exception e) {
            	handler.sendEmptyMessage(FAIL);
            }
          }

          @Override
          public void onFailed(String failReason) {
            handler.sendEmptyMessage(FAIL);
          }

        });
        }
  }


  @Override
  public String getTitle() {
    return sTitle;
  }
  
  @Override
  public String OnChangerVideo(String oldVid, String newVid){
	Logger.d(TAG, "OnChangerVideo itemCode = "+oldVid);
    // oldVid must be non-null because equals is called on it. When it differs from itemCode and
    // current video info exists, itemCode takes that vid, the highlight refreshes and the default
    // page is reapplied. The method always returns null.
    if (!oldVid.equals(itemCode)) {
      VideoUrlInfo urlinfo = getCurVideoInfo(); 
      if (urlinfo!=null) {
        itemCode = urlinfo.getVid();
        adapterItemCodeDataChanged();
        setcompleted();
      }
    }

	return null;
  }

}
