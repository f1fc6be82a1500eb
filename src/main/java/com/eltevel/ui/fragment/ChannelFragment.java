/*
 * Shows one channel's videos in a paged grid, with optional filter rows and sort buttons above it.
 * setCid switches channels: initVar picks the channel type and sort order and reloads page 1,
 * while getFliterData fetches the filter categories. Network callbacks store their parsed data in
 * fields and post a message to handler, which appends pages to listChannels and binds or refreshes
 * the ChannelAdapter. Scrolling to the end appends the next page. Pull-down, a sort change, a
 * filter tap or a channel change reloads from page 1. The filter values and the order live in the
 * static fo, with ob and channelType also static, so all instances share them.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.x86.R;
import com.youku.adapter.ChannelAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelFilterAndOrder;
import com.youku.vo.ChannelFliterItemTudou;
import com.youku.vo.ChannelFliterTudou;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTuDou;
import com.youku.vo.ChannelTuDous;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the paging state (pageNum, isLoading, isscroll) and the current channel (cid, title) that
 * the request and handler code below read and update.
 */
@SuppressLint({ "HandlerLeak", "ValidFragment", "ValidFragment" })
public class ChannelFragment extends YoukuFragment {
    private final static String TAG = "ChannelFragment";
    // Public message code. Its msg.obj must be an Integer index into mChannelItems, which picks
    // the channel to switch to.
    public final static int GET_DETAIL_CANHNELL = 100;
    // Fail and success codes for three requests: the filter metadata, a plain list page and a
    // filtered list page. initData picks the list pair from its filterData argument.
    private final static int GET_CHANNEL_FLITER_FAIL = 197;
    private final static int GET_CHANNEL_FLITER_SUCCESS = 198;
    private final static int GET_CHANNEL_LIST_FAIL = 199;
    private final static int GET_CHANNEL_LIST_SUCCESS = 200;
    private final static int GET_FILTER_CHANNEL_LIST_FAIL = 201;
    private final static int GET_FILTER_CHANNEL_LIST_SUCCESS = 202;
    // 1-based page sent with each list request. Scrolling raises it, a failed scroll load lowers
    // it again, and refresh, sort, filter and channel changes reset it to 1.
    public int pageNum = 1;
    // Cleared on each filter tap. Requests read the filters from fo, not from this field.
    public String fliter = "";
    // Used for the adapter, resources, tips and the loading dialog. onActivityCreated and setCid
    // replace it.
    public Activity activity = getActivity();
    public static int height;
    // True while a scroll-triggered page is in flight, so idle scroll events don't stack further
    // requests.
    private boolean isLoading = false;
    // Marks the in-flight request as a scroll append. Success then keeps the existing adapter, and
    // failure gives back the page number.
    private boolean isscroll = false;
    // Empty until setCid. initVar sends nothing while it is empty, and it is passed through
    // Integer.parseInt, so it must hold a number.
    private String cid = "";
    private String title = "";
    // While true, the scroll listener loads no further pages. Successful non-empty loads set it to
    // false.
    boolean iscloseFilterToRefresh = false;
    // Current sort key, kept equal to fo's order. It is only assigned string literals, and the
    // sort buttons compare it with !=, which matches because equal literals share one instance.
    public static String ob = "2";
    // Either "show" or "ugc", as set by initVar. It decides which sort keys the buttons use and
    // whether a tapped item opens as a show or as a video.
    public static String channelType = "show";
    // Shared singleton holding the selected filter values and titles per category, plus the sort
    // order, all of which are sent with every list request.
    public static ChannelFilterAndOrder fo = ChannelFilterAndOrder.getInstance();
    public static boolean isFilter = false;
    /**
     * 所有有关筛选的初始化
     */
    protected LinearLayout typeListView;
    // Chip rows for filter categories 0, 1 and 2 of the filter response. Each sits in the matching
    // horizontal scroll view below.
    protected LinearLayout areaListView;
    protected LinearLayout yearListView;
    protected HorizontalScrollView areascroll;
    protected HorizontalScrollView typescroll;
    protected HorizontalScrollView yearscroll;
    private View channel;
    // Items bound to the adapter. Only the handler appends to it, and initData clears it for
    // non-scroll loads.
    private List<ChannelTuDou> listChannels;
    // Holds just the most recent page from a response until the handler copies it into
    // listChannels.
    private List<ChannelTuDou> tempChannels;
    private PullToRefreshGridView gridView;
    private Button showBtn = null;
    private ChannelAdapter channelAdapter;
    private LinearLayout channelfilter;
    private Button comment;
    private Button newupdate;
    private Button popularity;
    private RadioGroup radiogroup;
    private RelativeLayout selectarea;
    private Button select;
    private ImageView filter_right;
    private ImageView imageline1,imageline2,imageline3,imageline4;
    // Last parsed filter response, read by the handler when GET_CHANNEL_FLITER_SUCCESS arrives.
    private ChannelFliterTudou channelFliter;
    // Last parsed list response. The scroll listener won't page until one has arrived.
    ChannelTuDous channels;
    View viewchannels;
    private ImageView noResult;
    // Channel entries indexed by GET_DETAIL_CANHNELL messages.
    private List<ChannelItem> mChannelItems;

    // Resets state for a newly set cid. It clears fo so the old channel's filters are not sent,
    // then picks type and order. For example, cid "22" gives "show" with yesterdayPlayTimes, and
    // cid "5" gives "ugc" with lastPlayTimes. It then reloads page 1.
    private void initVar() {
        fo.clearFilter();
        // With an empty cid only the filters are cleared and no request is made.
        if (!TextUtils.isEmpty(cid)) {
            if (Integer.parseInt(cid) == 30 || Integer.parseInt(cid) == 31
                    || Integer.parseInt(cid) == 22
                    || Integer.parseInt(cid) == 9) {
                channelType = "show";
                ob = "yesterdayPlayTimes";
                fo.setOrder("yesterdayPlayTimes");
            } else {
                ob = "lastPlayTimes";
                fo.setOrder("lastPlayTimes");
                channelType = "ugc";
            }
            // channel is null until onCreateView runs. In that case the views are set up there,
            // and the load below still proceeds.
            if(channel!=null){
                initView(channel);
            }
            getChannelDataPullDownRefresh();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // The lists are created here, before any request callback or handler message can add to
        // them.
        listChannels = new ArrayList<ChannelTuDou>();
        tempChannels = new ArrayList<ChannelTuDou>();
        mChannelItems = new ArrayList<ChannelItem>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // The inflated root is kept in channel, because initView and the filter code look up every
        // view from it.
        channel = inflater.inflate(R.layout.fragment_channel_todou, container, false);
        initView(channel);
        return channel;
    }

    // Created with no explicit looper, so it runs on the looper of the thread that constructs the
    // fragment. Every view update after a request happens in here.
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_DETAIL_CANHNELL:
                // Throws if obj is not an Integer. The index must be within mChannelItems.
                int num = (Integer) msg.obj;
                String mChannelCid = mChannelItems.get(num).getChannelId()
                        + "";
                String mTitle = mChannelItems.get(num).getChannelName();
                // Tapping the channel already shown does nothing.
                if (!cid.equals(mChannelCid)) {
                    setCid(mChannelCid, mTitle,activity);
                }
                break;
            // Collapses the filter panel and builds the chip rows from channelFliter.
            case GET_CHANNEL_FLITER_SUCCESS:
                channelfilter.setVisibility(View.GONE);
                if (showBtn != null) {
                    showBtn.setVisibility(View.VISIBLE);
                }
                initChannelfilterdata(channelFliter);
                break;
            case GET_CHANNEL_FLITER_FAIL:
                if (showBtn != null) {
                    showBtn.setVisibility(View.GONE);
                }
                break;
            // Appends the new page. For example, page 1 with 35 results gives 35 items and a new
            // adapter. A scrolled page 2 with 35 more gives 70 items on the same adapter, and only
            // notifyDataSetChanged runs.
            case GET_CHANNEL_LIST_SUCCESS:
                YoukuLoading.dismiss();
                listChannels.addAll(tempChannels);
                // An empty result keeps the grid visible with no empty image, and the flags below
                // keep their current values.
                if (listChannels.size() == 0) {
                    noResult.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    // Non-scroll loads cleared the list, so a fresh adapter is bound. It is given
                    // the channel id parsed from cid.
                    if (channelAdapter == null || !isscroll) {
                        channelAdapter = new ChannelAdapter(activity,handler,
                                listChannels, ChannelFragment.this,Integer.parseInt(cid));
                        gridView.setAdapter(channelAdapter);
                    }
                    channelAdapter.notifyDataSetChanged();
                    isscroll = false;
                    isLoading = false;
                    iscloseFilterToRefresh = false;
                }
                break;
            case GET_CHANNEL_LIST_FAIL:
                YoukuLoading.dismiss();
                // A failed scroll request gives its page back so the next scroll asks for it again.
                if (isscroll) {
                    pageNum--;
                    isscroll = false;
                }
                // Cleared on any list failure so that a later idle scroll can try again.
                isLoading = false;
                if (listChannels == null || listChannels.size() == 0) {
                    if (noResult != null && gridView != null) {
                        gridView.setVisibility(View.VISIBLE);
                    }
                }
                if (channelAdapter != null) {
                    channelAdapter.notifyDataSetChanged();
                }
                break;
            // Same as the plain success case, except that an empty filtered result shows the
            // no-result image and hides the grid.
            case GET_FILTER_CHANNEL_LIST_SUCCESS:
                YoukuLoading.dismiss();
                listChannels.addAll(tempChannels);
                if (listChannels.size() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    if (channelAdapter == null || !isscroll) {
                        channelAdapter = new ChannelAdapter(activity,handler,
                                listChannels, ChannelFragment.this,Integer.parseInt(cid));
                        gridView.setAdapter(channelAdapter);
                    }
                    channelAdapter.notifyDataSetChanged();
                    isscroll = false;
                    isLoading = false;
                    iscloseFilterToRefresh = false;
                }
                break;
            // The list stays as it was, which for a filter tap means empty, since initData cleared
            // it before sending.
            case GET_FILTER_CHANNEL_LIST_FAIL:
                YoukuLoading.dismiss();
                if (noResult != null && gridView != null) {
                    noResult.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };

    // Acts only when cid changes. It resets paging, then starts two requests: initVar loads the
    // first page and getFliterData loads the filter categories.
    public void setCid(String cid, String title,Activity activity) {
        if (!this.cid.equals(cid)) {
            this.cid = cid;
            this.title = title;
            pageNum = 1;
            this.activity = activity;
            initVar();
            getFliterData();
        }
    }

    // Binds the grid listeners and header, collapses the filter panel and routes all six sort and
    // filter controls through showPopwindow.
    private void initView(View view) {
        initTitle();
        noResult = (ImageView) channel.findViewById(R.id.channelFilterNoResult);
        noResult.setVisibility(View.GONE);
        gridView = (PullToRefreshGridView) channel
                .findViewById(R.id.channel_gridview);
        gridView.setOnScrollListener(scrollListener);
        gridView.setOnRefreshListener(refreshListener);
        gridView.setOnItemClickListener(onitemclicklistener);

        //初始化筛选
        channelfilter = (LinearLayout) channel.findViewById(R.id.channelfilter);
        selectarea = (RelativeLayout) channel.findViewById(R.id.selectarea);
        // The select area starts visible. ugcChannelFilter hides it when the channel's first
        // category is "sort".
        selectarea.setVisibility(View.VISIBLE);
        channelfilter.setVisibility(View.GONE);
        select = (Button) channel.findViewById(R.id.select);
        popularity = (Button) channel.findViewById(R.id.popularity);
        newupdate = (Button) channel.findViewById(R.id.newupdate);
        comment = (Button) channel.findViewById(R.id.comment);
        filter_right = (ImageView) channel.findViewById(R.id.filter_right);
        selectarea.setOnClickListener(showPopwindow);
        filter_right.setOnClickListener(showPopwindow);
        select.setOnClickListener(showPopwindow);
        popularity.setOnClickListener(showPopwindow);
        newupdate.setOnClickListener(showPopwindow);
        comment.setOnClickListener(showPopwindow);

        radiogroup = (RadioGroup) channel.findViewById(R.id.rg_sex);
        // Preselects popularity, the same play-count order that initVar sets.
        radiogroup.check(R.id.popularity);
        imageline1 = (ImageView) channel.findViewById(R.id.channel_filter_line1);
        imageline2 = (ImageView) channel.findViewById(R.id.channel_filter_line2);
        imageline3 = (ImageView) channel.findViewById(R.id.channel_filter_line3);
        imageline4 = (ImageView) channel.findViewById(R.id.channel_filter_line4);
        // All four divider lines start visible. initChannelfilterdata hides the ones next to rows
        // the channel doesn't have.
        imageline1.setVisibility(View.VISIBLE);
        imageline2.setVisibility(View.VISIBLE);
        imageline3.setVisibility(View.VISIBLE);
        imageline4.setVisibility(View.VISIBLE);
        initFilterView();
    }

    private void initTitle() {
        // Shows the title stored by setCid. The three header icons open play history, the cache
        // screen and the personal screen.
        getMiddleTextView(channel).setText(title);
        getRightImageView(channel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gohistory = new Intent();
                gohistory.setClass(getActivity(),
                        PlayHistoryActivity.class);
                getActivity().startActivity(gohistory);
            }
        });
        getCacheImageView(channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                // The cache screen receives selectTab 1 plus the iscall flag. The added bundle is
                // empty.
                mIntent.putExtra("selectTab", 1);
                mIntent.putExtra("iscall", true);
                mIntent.putExtras(bundle);
                mIntent.setClass(getActivity(), CacheActivity.class);
                startActivity(mIntent);
            }
        });
        getZoneImageView(channel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                // The personal screen is opened with target_id 0.
                bundle.putInt("target_id", 0);
                mIntent.putExtras(bundle);
                mIntent.setClass(getActivity(), MytudouActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * 初始化筛选所有view
     */
    private void initFilterView() {
        typeListView = (LinearLayout) channel.findViewById(R.id.typelist);
        areaListView = (LinearLayout) channel.findViewById(R.id.arealist);
        yearListView = (LinearLayout) channel.findViewById(R.id.yearlist);
        areascroll = (HorizontalScrollView) channel
                .findViewById(R.id.areascroll);
        typescroll = (HorizontalScrollView) channel
                .findViewById(R.id.typescroll);
        yearscroll = (HorizontalScrollView) channel
                .findViewById(R.id.yearscroll);
        areascroll.setVisibility(View.VISIBLE);
        typescroll.setVisibility(View.VISIBLE);
        yearscroll.setVisibility(View.VISIBLE);
    }

    /**
     * 获取频道列表数据
     * 
     */
    public void initData(boolean clearList, boolean filterData) {
        // The loading dialog is shown only when Util.isGoOn allows it for the "channel_loading"
        // key.
        if (Util.isGoOn("channel_loading", 800)) {
            YoukuLoading.show(activity);
        }
        // Returns before clearing, so with no connection the items already shown stay.
        if (noInternet()) {
            return;
        }
        
        // The list is emptied now, before the response arrives, and the handler later refills it.
        if (listChannels != null && clearList) {
            listChannels.clear();
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        // The URL carries cid, fo's filter and order, the page number and a fixed "35".
        String channelUrl = TudouURLContainer.getUGCChannelVedios(cid,
                fo.getFilter(), String.valueOf(pageNum), "35",
                fo.getOrder());
        HttpIntent httpIntent = new HttpIntent(channelUrl);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    String str =httpRequestManager.getDataString();
                    channels = JSON.parseObject(str,
                            ChannelTuDous.class);
                    // Cleared on every response so the handler appends only this page. A null or
                    // empty result still counts as success, with nothing added.
                    tempChannels.clear();
                    if (channels == null || channels.results == null
                            || channels.results.size() == 0) {
                    } else {
                        for (int i = 0; i < channels.results.size(); i++) {
                            tempChannels.add(channels.results.get(i));
                        }
                    }
                    if (filterData) {
                        handler.sendEmptyMessage(GET_FILTER_CHANNEL_LIST_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(GET_CHANNEL_LIST_SUCCESS);
                    }
                } catch (Exception e) {
                    if (filterData) {
                        handler.sendEmptyMessage(GET_FILTER_CHANNEL_LIST_FAIL);
                    } else {
                        handler.sendEmptyMessage(GET_CHANNEL_LIST_FAIL);
                    }
                }
            }
            
            @Override
            public void onFailed(String failReason) {
                
                // Both listed reasons show the same Wi-Fi tip. Any other non-empty reason is shown
                // as given, and an empty one shows nothing.
                if ("IO异常".equals(failReason)
                        ||"所在Wi-fi不可用".equals(failReason)) {
                    Util.showTips("所在Wi-fi不可用");
                } else if(!TextUtils.isEmpty(failReason)){
                    Util.showTips(failReason);
                }
                
                if (filterData) {
                    handler.sendEmptyMessage(GET_FILTER_CHANNEL_LIST_FAIL);
                } else {
                    handler.sendEmptyMessage(GET_CHANNEL_LIST_FAIL);
                }
            }
        });
    }

    // Pull-down reloads page 1 and ends the refresh indicator at once, without waiting for the
    // response. Pull-up does nothing, because paging comes from the scroll listener.
    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<GridView> refreshView) {
            getChannelDataPullDownRefresh();
            gridView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        }

    };
    // Loads the next page when scrolling stops on the last item. For example, with 35 items and
    // last visible position 34 equal to count minus 1, pageNum goes from 1 to 2 and an appending
    // request is sent.
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (noInternet()) {
                return;
            }
            // Paging waits until at least one list response has been parsed into channels.
            if (listChannels != null && channels != null) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !isLoading && !iscloseFilterToRefresh) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Both flags are set before the request so that another idle event can't
                        // start a second load, and so the handler treats the result as an append.
                        isLoading = true;
                        isscroll = true;
                        pageNum++;
                        initData(false,false);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };
    // Opens the tapped item's detail, by show id for "show" channels and by video id otherwise.
    // position indexes listChannels directly.
    private AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (!TextUtils.isEmpty(channelType) && "show".equals(channelType)) {
                Youku.goDetailById(getActivity(), listChannels.get(position).tid,
                            Youku.Type.SHOWID, listChannels.get(position).showname);
            } else {
                Youku.goDetailById(getActivity(), listChannels.get(position).tid,
                        Youku.Type.VIDEOID, listChannels.get(position).showname);
            }
        }
    };

    public void initChannelfilterdata(ChannelFliterTudou channelFilter) {
        int channelFilterSize = channelFilter.results.size();
        if (channelFilterSize >= 3) {
            if (channelFilter.results.get(2).cat.equals("sort")) {
                yearscroll.setVisibility(View.GONE);
                imageline3.setVisibility(View.GONE);
                imageline4.setVisibility(View.GONE);
            } else {
                initHorizontalScrollView(yearListView,
                        channelFilter.results.get(2).items,
                        channelFilter.results.get(2).cat);
            }
            initHorizontalScrollView(areaListView,
                    channelFilter.results.get(1).items,
                    channelFilter.results.get(1).cat);
        } else if (channelFilterSize == 2) {
            yearscroll.setVisibility(View.GONE);
            if (channelFilter.results.get(1).cat.equals("sort")) {
                areascroll.setVisibility(View.GONE);
                imageline1.setVisibility(View.GONE);
                imageline2.setVisibility(View.GONE);
            } else {
                initHorizontalScrollView(areaListView,
                        channelFilter.results.get(1).items,
                        channelFilter.results.get(1).cat);
            }
        } else if (channelFilterSize == 1) {
            areascroll.setVisibility(View.GONE);
            yearscroll.setVisibility(View.GONE);
            if (channelFilter.results.get(0).cat.equals("sort")) {
                typescroll.setVisibility(View.GONE);
                return;
            }
        }
        // Reached for every size except a single "sort" category. The type row always comes from
        // category 0.
        initHorizontalScrollView(typeListView,
                channelFilter.results.get(0).items,
                channelFilter.results.get(0).cat);
    }

    // Rebuilds one row with one chip per item and highlights the first. selectViews and
    // selectViewtxts belong to this row only, so a tap clears the highlight within its own row and
    // leaves the other rows as they are.
    private void initHorizontalScrollView(final LinearLayout linearLayout,
            List<ChannelFliterItemTudou> channelFliterItems,
            final String cat) {
        // Old chips are removed so a repeated filter response doesn't double the row.
        linearLayout.removeAllViews();
        final List<View> selectViews = new ArrayList<View>();
        final List<View> selectViewtxts = new ArrayList<View>();
        boolean isfirst = true;
        for (final ChannelFliterItemTudou temp : channelFliterItems) {
            View convertView = LayoutInflater.from(activity).inflate(
                    R.layout.channel_filter_listview_item, null);
            final TextView tv = (TextView) convertView
                    .findViewById(R.id.channel_filter_item);
            tv.setText(temp.pad_title);
            linearLayout.addView(convertView);
            final View filter_select = convertView.findViewById(R.id.channel_filter_bg);
            if (isfirst) {
                isfirst = false;
                filter_select.setBackgroundColor(activity.getResources()
                        .getColor(R.color.channel_sortbtn));
                tv.setTextColor(activity.getResources()
                        .getColor(R.color.white));
            }

            selectViews.add(filter_select);
            selectViewtxts.add(tv);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View view : selectViews) {
                        view.setBackgroundDrawable(null);
                    }
                    for (View selectviewtxt : selectViewtxts) {
                        ((TextView) selectviewtxt).setTextColor(activity
                                .getResources().getColor(
                                        R.color.channel_filter_sort));
                    }
                    filter_select.setBackgroundColor(activity.getResources()
                            .getColor(R.color.channel_sortbtn));
                    tv.setTextColor(activity.getResources()
                            .getColor(R.color.white));
                    // A tap restarts at page 1 and, after updating fo, reloads with the list
                    // cleared and the filtered message pair.
                    pageNum = 1;
                    fliter = "";
                    // A value of "" or "-1", or the title 全部, removes the category from fo. Any
                    // other item sets its value and title for cat.
                    if ("".equals(temp.value) || "-1".equals(temp.value)
                            || "全部".equals(temp.title)) {
                        fo.deleteItem(cat);
                        fo.deleteFilterTitle(cat);
                    } else {
                        fo.addFilter(cat, temp.value);
                        fo.addFilterTitle(cat, temp.title);
                    }
                    initData(true,true);
                }
            });
        }
    }

    // Shared reload used by pull-down, the sort buttons and initVar. It resets to page 1 and
    // clears the list.
    public void getChannelDataPullDownRefresh() {
        pageNum = 1;
        initData(true,false);
    }

    // Fetches the filter categories for the current cid.
    private void getFliterData() {
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String tempFilterUrl = TudouURLContainer.getFilterChannelVedios(cid);
        ugcChannelFilter(httpRequest, tempFilterUrl);
    }

    private void ugcChannelFilter(IHttpRequest httpRequest, String tempFilterUrl) {
        HttpIntent httpIntent = new HttpIntent(tempFilterUrl);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    String str = httpRequestManager.getDataString();
                    // Reset before parsing so that a failed parse leaves no stale filter data.
                    channelFliter = null;
                    
                    channelFliter = JSON.parseObject(str,
                        ChannelFliterTudou.class);
                    if (channelFliter == null || channelFliter.results == null
                            || channelFliter.results.size() == 0) {
                        handler.sendEmptyMessage(GET_CHANNEL_FLITER_FAIL);
                    } else {
                        // When the first category is "sort", the filter controls are hidden right
                        // here and no message is sent, so no chip rows are built.
                        if (channelFliter.results.get(0).cat.equals("sort")) {
                            select.setVisibility(View.GONE);
                            filter_right.setVisibility(View.GONE);
                            selectarea.setVisibility(View.GONE);
                        } else {
                            select.setVisibility(View.VISIBLE);
                            filter_right.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessage(GET_CHANNEL_FLITER_SUCCESS);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(GET_CHANNEL_FLITER_FAIL);
                }
            }
            
            @Override
            public void onFailed(String failReason) {
                handler.sendEmptyMessage(GET_CHANNEL_FLITER_FAIL);
            }
        });
    }

    // Sort buttons switch the order only when it isn't already active, then reload page 1.
    // Popularity maps to lastPlayTimes for "ugc" and yesterdayPlayTimes for "show", newest to
    // pubTime or addTimeLong, and comments to commentCount for both. The other three ids toggle
    // the filter panel and swap the arrow icon.
    private View.OnClickListener showPopwindow = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.popularity:
                // When channelType is neither value, ob stays unchanged but the reload still runs.
                if (ob != "lastPlayTimes"&&ob != "yesterdayPlayTimes") {
                    if("ugc".equals(channelType)){
                        ob = "lastPlayTimes";
                        fo.setOrder("lastPlayTimes");
                    }else if("show".equals(channelType)){
                        ob = "yesterdayPlayTimes";
                        fo.setOrder("yesterdayPlayTimes");
                    }
                    // 设置排序时需要重新设置加载次数
                    getChannelDataPullDownRefresh();
                }
                break;
            case R.id.newupdate:
                if (ob != "pubTime"&&ob != "addTimeLong") {
                    if("ugc".equals(channelType)){
                        ob = "pubTime";
                        fo.setOrder("pubTime");
                    }else if("show".equals(channelType)){
                        ob = "addTimeLong";
                        fo.setOrder("addTimeLong");
                    }
                    getChannelDataPullDownRefresh();
                }
                break;
            case R.id.comment:
                if (ob != "commentCount") {
                    ob = "commentCount";
                    fo.setOrder("commentCount");
                    getChannelDataPullDownRefresh();
                }
                break;
            // selectarea, select and filter_right run the same toggle, so tapping any of them
            // opens or closes the panel.
            case R.id.selectarea:
                if (channelfilter.getVisibility() == View.VISIBLE) {
                    channelfilter.setVisibility(View.GONE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_down);
                } else {
                    channelfilter.setVisibility(View.VISIBLE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_up);
                }
                break;
            case R.id.select:
                if (channelfilter.getVisibility() == View.VISIBLE) {
                    channelfilter.setVisibility(View.GONE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_down);
                } else {
                    channelfilter.setVisibility(View.VISIBLE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_up);
                }
                break;
            case R.id.filter_right:
                if (channelfilter.getVisibility() == View.VISIBLE) {
                    channelfilter.setVisibility(View.GONE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_down);
                } else {
                    channelfilter.setVisibility(View.VISIBLE);
                    filter_right.setBackgroundResource(R.drawable.trigonum_up);
                }
                break;
            default:
                break;
            }
        }
    };

    // Only delegates, so cid, the page number and the list are not written to the bundle.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    // Returns true when Util.hasInternet reports no connection. The tip and the loading dismissal
    // happen only when activity is set.
    public boolean  noInternet(){
        boolean isnointernet=false;
        if (!Util.hasInternet()) {
            if (activity != null) {
                Util.showTips(activity.getString(R.string.login_no_network_to_use));
                YoukuLoading.dismiss();
            }
            isnointernet=true;
        }
        return isnointernet;
    }
}
