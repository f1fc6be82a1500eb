/*
 * Lists the episodes of a show, or the single video, so the user can cache them for offline
 * viewing, with a chosen quality. onCreateView binds the views and onActivityCreated reads the
 * arguments in initData. For a show it then fetches the episode list over HTTP; the callback posts
 * SUCESS or FAIL to the handler, which appends the episodes and calls updateUI to switch between
 * the numbered grid and the titled list. Tapping an item runs onitemclickListener, which checks
 * the item's limit and calls startCache with the format held in mCacheFields. That format is set
 * by setFormatList at start and changed through the popup from popUpFormatList.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.adapter.DetailFormatAdapter;
import com.eltevel.adapter.DetailSerisCountAdapter;
import com.eltevel.adapter.SeriesCacheGridAdapter;
import com.eltevel.adapter.SeriesCacheListAdapter;
import com.eltevel.x86.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoDetail;
import com.youku.widget.DetailHorizontalListView;

import java.util.ArrayList;

public class DetailSerisCacheFragment extends DetailBaseFragment {

    private static final String TAG = "DetailSerisCacheFragment";
    /**
     * Title returned by getTitle for this tab.
     */
    private static final String sTitle = "缓存";

    private static final String TEXT_FLV = "标清";
    private static final String TEXT_HD = "高清";
    private static final String TEXT_HHD = "超清";

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it, so it must
     * be set before initView runs.
     */
    protected View serisview;
    
    private NewVideoDetail mNewVideoDetail;

    private AbsListView listview;
    private GridView gridview;
    private TextView mFormatlistbutton;
    private ImageView mFormatCheckView;
    private View mFromatlsitView;// 清晰度
    private View rll_format;
    private View noresult;
    private PopupWindow mformatpoupwindow;
    
    /**
     * Message codes the HTTP callback posts to handler.
     */
    private static final int SUCESS = 4000;
    private static final int FAIL = 4001;

    private String albumid;
    private Youku.Type type;
    
    private DetailHorizontalListView mHorizontalListView;
    private DetailSerisCountAdapter serisCountAdapter;
    SeriesCacheListAdapter listadapter;
    SeriesCacheGridAdapter gridadapter;
    
    /**
     * True when the detail has an album id, so episodes are fetched; false shows only the current
     * video.
     */
    private boolean isShow;

    public int videoPosition = -1;

    private int pz = 1;

    private DetailSeris detailSeris = new DetailSeris();
    private ArrayList<String> formatlist = new ArrayList<String>();
    private boolean mIsFilterpop = false;
    private boolean isformatPop = false;
    /**
     * Quality level derived from the detail's format_flag in initData; setFormatList turns it into
     * the quality options offered.
     */
    private int mFormatFlag;// 缓存格式
    private CacheFields mCacheFields;
    /**
     * Label of the last chosen quality, written by setFormatBtnText; being static, it is shared by
     * every instance of this fragment.
     */
    public static String formatselect;
    private IDownload idownload = YoukuService.getService(IDownload.class);
    /**
     * True when the detail's completed field is 0; excueGetRecomment sends this to the series URL
     * as 1 or 0.
     */
    private boolean iscompleted = false;
	private int form = 0;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must follow the inflate because it searches serisview, and initLoading needs
        // the same root.
        serisview = inflater.inflate(R.layout.activity_detail_bottom_series_cache_tudou, container, false);
        Logger.d(TAG, "onCreateView");
        initView();
        initLoading(serisview);
        return serisview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first: it sets isShow, mNewVideoDetail and the horizontal list adapter
        // that updateUI uses.
        initData();
        if (isShow) {
            // Both adapters share detailSeris.seriesList, which starts empty and is filled later
            // by addSerisVideo, so notifyDataSetChanged is enough to show the fetched items.
            gridadapter = new SeriesCacheGridAdapter(getActivity(),detailSeris.seriesList);
            listadapter = new SeriesCacheListAdapter(getActivity(), detailSeris.seriesList);
        }else{
			// No album: a one-item list is built from the detail itself, and updateUI runs at once
			// because no fetch follows. seriesmode is still unset here, so updateUI shows the list
			// view.
			SeriesVideo videos = new SeriesVideo();
			videos.title = mNewVideoDetail.detail.title;
			videos.videoid = mNewVideoDetail.detail.itemCode;
			videos.limit = mNewVideoDetail.detail.limit;
			ArrayList<SeriesVideo> movieItem = new ArrayList<SeriesVideo>();
			movieItem.add(videos);
            gridadapter = new SeriesCacheGridAdapter(getActivity(),detailSeris.seriesList);
            listadapter = new SeriesCacheListAdapter(getActivity(), movieItem);
            updateUI();
        }
        gridview.setAdapter(gridadapter);
        gridview.setOnItemClickListener(onitemclickListener);
        // The list_series view in the layout may be a GridView or a ListView; each branch sets
        // listadapter on whichever is present.
        if (listview instanceof GridView) {
            GridView gv = (GridView) listview;
            gv.setAdapter(listadapter);
        } else if (listview instanceof ListView) {
            ListView gv = (ListView) listview;
            gv.setAdapter(listadapter);
        }
        listview.setOnItemClickListener(onitemclickListener);
        
        if (isShow) {
            // Page 1 of the show's episodes is requested; the result arrives later through
            // handler.
            excueGetRecomment(albumid,1);
        }
        Logger.d(TAG, "onActivityCreated");
    }

    public void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mNewVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
            // Fields are only set when arguments exist; without them isShow stays false and
            // albumid null.
            form = bundle.getInt("num",0);
            if (mNewVideoDetail == null) {
                return;
            }
            albumid = mNewVideoDetail.detail.albumid;
            // Maps the server flag to the local level: 4 becomes 0, 7 becomes 3, any other value
            // is kept. Lower-end devices are then forced to 1 whatever the flag was.
            if (mNewVideoDetail.detail.format_flag == 4) {
                mFormatFlag = 0;
            }else if(mNewVideoDetail.detail.format_flag == 7){
            	mFormatFlag = 3;
            }else
            {
                mFormatFlag = mNewVideoDetail.detail.format_flag;
            }
            if (mNewVideoDetail.detail.completed == 0) {
                iscompleted = true;
            }
            if (!Youku.isHighEnd) {
            	mFormatFlag = 1;
            }
            if (TextUtils.isEmpty(albumid)) {
                isShow = false;
                type = Youku.Type.VIDEOID;
            }else{
                type = Youku.Type.SHOWID;
                isShow = true;
            }
        }
        mIsFilterpop = false;
        mCacheFields = new CacheFields();
        // The count adapter shares the series list and receives handler, so it shows pages of the
        // same episodes.
        serisCountAdapter = new DetailSerisCountAdapter(getActivity(), handler, detailSeris.seriesList,this);
        mHorizontalListView.setAdapter(serisCountAdapter, 50);
        mHorizontalListView.setrequestDisallowInterceptTouchEvent(true);
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Page tabs only change the grid page; while the list view is shown a tap does
                // nothing.
                if (gridview.getVisibility() == View.VISIBLE) {
                    gridadapter.setCurPage(arg2);
                    serisCountAdapter.setItem(arg2);
                }
            }
        });
        setFormatList();

		mFromatlsitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpFormatList(formatlist);
			}
		});
	}

    private void setFormatList() {
		// The quality label saved in the Cache_Format preference, or empty when none was chosen
		// before.
		String format = getFormat();
		if (!TextUtils.isEmpty(format)) {
			// With a saved label, level 3 keeps the user's earlier choice between 标清 and 高清,
			// falling back to 高清 for any other label. Level 0 adds no option and leaves the button
			// text and mCacheFields.format untouched.
			if (mFormatFlag == 2) {
				formatlist.add(TEXT_HD);
				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 3) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				if (format.equals(TEXT_FLV))
					setFormatBtnText(TEXT_FLV);
				else
					setFormatBtnText(TEXT_HD);
				
			} else if (mFormatFlag == 4) {
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HHD);
			} else if (mFormatFlag == 1) {
				formatlist.add(TEXT_FLV);
				setFormatBtnText(TEXT_FLV);
			} else if (mFormatFlag == 0) {

			} else if (mFormatFlag == 7) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				formatlist.add(TEXT_HHD);
				setFormatBtnText(format);
			}
		} else {
			// Without a saved label each level picks a default; level 3 offers 标清 and 高清 and
			// selects 高清.
			if (mFormatFlag == 2) {
				formatlist.add(TEXT_HD);
				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 3) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				setFormatBtnText(TEXT_HD);
			} else if (mFormatFlag == 4) {
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HHD);
			} else if (mFormatFlag == 1) {
				formatlist.add(TEXT_FLV);
				setFormatBtnText(TEXT_FLV);
			} else if (mFormatFlag == 0) {

			} else if (mFormatFlag == 7) {
				formatlist.add(TEXT_FLV);
				formatlist.add(TEXT_HD);
				formatlist.add(TEXT_HHD);
				setFormatBtnText(TEXT_HHD);
			}
			// Example on a lower-end device with no saved label: initData set the level to 1, so
			// 标清 is added and setFormatBtnText stores "5". The row is then hidden and the format
			// forced to "1", which is the value startCache will use.
			if(!Youku.isHighEnd)
			{
				rll_format.setVisibility(View.GONE);
				mCacheFields.format = "1";
			}
		}
	}

    /**
     * Keeps the button label, the static formatselect and the numeric format code in step. Labels
     * outside the three constants change the text but leave mCacheFields.format as it was.
     */
    private void setFormatBtnText(String text) {
        mFormatlistbutton.setText(text);
        formatselect = text;

        // 超清 maps to "7", 高清 to "1" and 标清 to "5"; startCache parses this string with
        // Integer.parseInt.
        if (TEXT_HHD.equals(text)) {
            mCacheFields.format = "7";
        } else if (TEXT_HD.equals(text)) {
            mCacheFields.format = "1";
        } else if (TEXT_FLV.equals(text)) {
            mCacheFields.format = "5";
        }
    }

    /**
     * Shared by the grid and the list. It starts a cache for the tapped item unless a download
     * record already exists for its video id or its limit forbids caching.
     */
    public AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            SeriesVideo seriesitem = null;
            TextView tv = (TextView)view.findViewById(R.id.series_cache_text);
            // Only "number" mode reads from the grid adapter; "chinese" and any other or null mode
            // read from the list adapter.
            if ("number".equals(detailSeris.seriesmode)) {
                seriesitem = (SeriesVideo)gridadapter.getItem(position);
            }else if("chinese".equals(detailSeris.seriesmode)){
                seriesitem = (SeriesVideo) listadapter.getItem(position);
            }else{
                seriesitem = (SeriesVideo) listadapter.getItem(position);
            }
            if (seriesitem != null) {
            	// The label is greyed as soon as the item is found, even if no cache is then
            	// started.
            	tv.setTextColor(Color.rgb(150, 150, 150));
                final String title = seriesitem.title;
                final String itemcode = seriesitem.videoid;
                // An item with an empty vcode is treated as a Tudou video; startCache refuses
                // those on devices that are not high end.
                boolean isfromTudou = TextUtils.isEmpty(seriesitem.vcode);
                if (!idownload.ifDownloadInfoExists(itemcode)) {
                    if(isNotLimitCache(seriesitem.limit)){
                    	// The format code passed here comes from the button label and the item's
                    	// hdType.
                    	int tudouformat = Util.getTudouFormat(mFormatlistbutton.getText().toString(), seriesitem.hdType);
                    	startCache(title, itemcode, position,tudouformat,isfromTudou);
                    }else {
                        Util.showToast(getActivity().getString(R.string.detail_cannot_cache));
                    }
                }
            }
        }
    };
    
    /**
     * Checks device and network first and shows a tip instead of caching when a check fails.
     * Otherwise it starts the download and marks the item as downloaded in its adapter. Any
     * exception thrown here, such as a format string that does not parse, ends the method with no
     * message.
     */
    public void startCache(String title, String itemcode,int pos,int tudouformat,boolean isfromTufou) {
        try
        {
            if (!Youku.isHighEnd && isfromTufou) {
                Util.showTips("该视频暂时不支持在您的设备上缓存哦");
            }else{
                Youku.FromType fromtype = Youku.FromType.Youku;
                if (isfromTufou) {
                    fromtype = Youku.FromType.Tudou;//加上判断土豆视频
                }
                if (!Util.hasInternet()) {
                    Util.showTips("网络断开中，重连网络后再试哦");
                }else if(!Util.isWifi() && !Youku.getNoWlanDownloadFlg())
                {
                    Util.showTips("当前为2G/3G网络，缓存功能处于关闭状态，您可在设置中开启");
                }
                else{
                    // An empty language or format is replaced by the service defaults: a null
                    // language and Youku.getDownloadFormat().
                    if (mCacheFields.language == null
                            || "".equals(mCacheFields.language)) {
                        if (mCacheFields.format == null
                                || "".equals(mCacheFields.format)) {
                            Youku.startCache(itemcode, title, null,  fromtype,
                                    Youku.getDownloadFormat(), null);
                        } else {
                            Youku.startCache(itemcode, title, null,  fromtype,
                                    Integer.parseInt(mCacheFields.format), null);
                            Logger.v(TAG, "mCacheFields.format: "+mCacheFields.format);
                        }
                    } else {
                        if (mCacheFields.format == null
                                || "".equals(mCacheFields.format)) {
                            Youku.startCache(itemcode, title,
                                    mCacheFields.language, fromtype,
                                    Youku.getDownloadFormat(), null);
                        }else
                        {
                            Youku.startCache(itemcode, title,
                                    mCacheFields.language,  fromtype,
                                    Integer.parseInt(mCacheFields.format), null);
                        }
                    }
                    // The flag is set on the adapter the tap came from. A non-null seriesmode
                    // other than number or chinese marks no item.
                    if (detailSeris.seriesmode != null) {
                        
                        if (detailSeris.seriesmode.equalsIgnoreCase("number")) {
                            ((SeriesVideo)gridadapter.getItem(pos)).changeBgToDownloaded = true;
                            gridadapter.notifyDataSetChanged();
                        }else if(detailSeris.seriesmode.equalsIgnoreCase("chinese"))
                        {
                            ((SeriesVideo)listadapter.getItem(pos)).changeBgToDownloaded = true;
                            listadapter.notifyDataSetChanged();
                        }
                    }else{
                        ((SeriesVideo)listadapter.getItem(pos)).changeBgToDownloaded = true;
                        listadapter.notifyDataSetChanged();
                    }
                }
            }
        }catch(Exception e)
        {
            
        }
    }
    
    /**
     * Persists the chosen quality label so setFormatList can restore it next time.
     */
    private void saveFormat(String format) {
        Youku.savePreference("Cache_Format", format);
    }
    
    private String getFormat() {
        return Youku.getPreference("Cache_Format");
    }

    
    protected void initView() {
        gridview = (GridView) serisview.findViewById(R.id.grid_series);
        listview = (AbsListView) serisview.findViewById(R.id.list_series);
        mHorizontalListView = (DetailHorizontalListView) serisview.findViewById(R.id.seris_horizontalListView);
        mFormatlistbutton = (TextView) serisview.findViewById(R.id.btn_format);
        mFromatlsitView = serisview.findViewById(R.id.rl_format);
        mFormatCheckView = (ImageView) serisview.findViewById(R.id.btn_format_img);
        rll_format = serisview.findViewById(R.id.rll_format);
        noresult = serisview.findViewById(R.id.noresults);
        // Hidden until a fetch fails or no episode can be cached; its retry text asks for page 1
        // again.
        noresult.setVisibility(View.GONE);
        View img = noresult.findViewById(R.id.clicktext);
        img.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // excueGetRecomment only requests while the series list is empty, so a retry after
                // a failure sends a new request.
                excueGetRecomment(albumid, 1);
            }
        });
    }

    /**
     * Picks the view for the current seriesmode and refreshes the adapters. In number mode the
     * page tabs appear only above 24 episodes: 24 hides them, 30 shows them.
     */
    public void updateUI() {
        if ("number".equals(detailSeris.seriesmode)) {
            listview.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            gridadapter.notifyDataSetChanged();
            if (detailSeris.seriesList.size() <= 24) {
                mHorizontalListView.setVisibility(View.GONE);
            }else{
                mHorizontalListView.setVisibility(View.VISIBLE);
            }
        }else if("chinese".equals(detailSeris.seriesmode)){
            gridview.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listadapter.notifyDataSetChanged();
            mHorizontalListView.setVisibility(View.GONE);
        }else{
            gridview.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listadapter.notifyDataSetChanged();
            mHorizontalListView.setVisibility(View.GONE);
        }
        serisCountAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the thread that built the fragment, so the HTTP callback's results reach the views
     * through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCESS:
                    DetailSeris serislist = (DetailSeris) msg.obj;
                	if (isAllNolimit(serislist)) {
    					dismissLoading();
    					noresult.setVisibility(View.VISIBLE);
    					rll_format.setVisibility(View.GONE);
    					noresult.findViewById(R.id.clicktext).setVisibility(
    							View.GONE);
    					((TextView) (noresult.findViewById(R.id.printtest)))
    							.setText("因版权限制，禁止缓存");
                        break;
    				}
                    // Items are appended to the shared list before updateUI runs, so the views
                    // show the new data.
                    addSerisVideo((DetailSeris) msg.obj);
                    updateUI();
                    noresult.setVisibility(View.GONE);
                    dismissLoading();
                    break;
                case FAIL:
                    dismissLoading();
                    noresult.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };
    
    /**
     * Returns true only when not one item passes isNotLimitCache; one cacheable item is enough to
     * make it false.
     */
    private boolean isAllNolimit(DetailSeris serislist) {
		boolean nolimit = true;
		for (int i = 0; i < serislist.seriesList.size(); i++) {
			if (isNotLimitCache(serislist.seriesList.get(i).limit))
				nolimit = false;
		}
		return nolimit;
	}

    /**
     * Appends the parsed items to the shared list and copies its seriesmode; a null result changes
     * nothing.
     */
    private void addSerisVideo(DetailSeris item) {
        if (item != null) {
            detailSeris.seriesmode = item.seriesmode;
            for (int i = 0; i < item.seriesList.size(); i++) {
                detailSeris.seriesList.add(item.seriesList.get(i));
            }
        }
    }

    /**
     * Fetches one page of the series list and reports through handler. While the list already
     * holds items it does nothing, not even show the loading view.
     */
    public void excueGetRecomment(final String itemCode, final int pg) {

        if (detailSeris.seriesList.size() == 0) {
            
            showLoading();
            
            int iscompleted = 0;
            if (this.iscompleted) {
                iscompleted = 1;
            }
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(
                    TudouURLContainer.getSeriesListURL(itemCode, pg, iscompleted), true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    // A parse failure is reported as FAIL, the same as a network failure.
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

    private void setHistoryBtnUnable(VideoDetail videoDetail) {
    }

    @Override
    public String getTitle() {
        return sTitle;
    }

    @Override
    public String OnChangerVideo(String itemCode, String showId) {
        return null;
    }
    /**
     * Toggles the quality popup: the first call opens it under the format row, at the row's width;
     * the next call closes it.
     */
    private void popUpFormatList(ArrayList<String> list) {
        if (!isformatPop) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ListView lv = (ListView) inflater.inflate(R.layout.detail_cache_dialog_format_list,
                    null, false);
            DetailFormatAdapter adapter = new DetailFormatAdapter(getActivity(),list);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view.findViewById(R.id.format_text);
                    // A selection updates the button, the cache format and the saved preference,
                    // then closes the popup.
                    setFormatBtnText(tv.getText().toString());
                    saveFormat(tv.getText().toString());
                    mformatpoupwindow.dismiss();
                }
            });

            mformatpoupwindow = new PopupWindow(lv, mFromatlsitView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mformatpoupwindow.setOutsideTouchable(true);
            Drawable bg = getResources().getDrawable(R.drawable.bg_choice);
            mformatpoupwindow.setBackgroundDrawable(bg);
            mFormatCheckView.setBackgroundResource(R.drawable.details_seris_cache_format_up);
            mformatpoupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Runs however the popup closes, including an outside touch, so isformatPop
                    // and the arrow icon always match the popup.
                    isformatPop = false;
                    mFormatCheckView.setBackgroundResource(R.drawable.details_seris_cache_format_down);
                }

            });
            mformatpoupwindow.showAsDropDown(mFromatlsitView, 0, 2);
            isformatPop = true;
        } else {
            mformatpoupwindow.dismiss();
            isformatPop = false;
        }
    }

	/**
	 * Caching is allowed only when limit is not 4 and its lowest bit is clear. 0, 2 and 6 allow
	 * it; 1, 3 and 4 do not.
	 */
	private boolean isNotLimitCache(int limit) {
		return limit != 4 && ((limit & 0x01) == 0);
	}
}
