/*
 * Shows downloads on two pages, in progress (tab 0) and finished (tab 1), held by a pager adapter
 * that is built only after a deferred start-up task posts INIT_ADAPTER_VIEW. onCreateView starts
 * GetDownloads, which chooses between the pager and an empty image, and registers receivers for
 * storage and download broadcasts. The main handler is the hub: broadcasts, both background tasks
 * and start-up post codes to it, and it refreshes pages, sets the edit label and fills the storage
 * bar from ProgressTask results. The tab and edit flags are saved to preferences in onStop, and
 * handler is nulled in onDestroy so late results are dropped.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.adapter.CachePageAdapter;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.x86.R;
import com.youku.phone.YoukuAsyncTask;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.service.device.IDevice;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.widget.ViewPager;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the two tab labels. That listener is attached only once the
 * adapter exists.
 */
public class CachePageFragment extends YoukuFragment implements OnClickListener {

    private static final String LOG_TAG = "CachePageFragment";
    /**
     * Cached handle to the cacheedit preferences, assigned only in onStop. Until then, getMySp
     * fetches the preferences again on every call.
     */
    private SharedPreferences sp;//记录下编辑状态
    private String tag0;
    private String tag1;
    /**
     * Static reference that onCreate sets to the most recently created instance.
     */
    static CachePageFragment thiz_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The child pages' tags come back from saved state so they can be handed to the adapter
        // when it is rebuilt.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("tag0"))
                tag0 = savedInstanceState.getString("tag0");
            if (savedInstanceState.containsKey("tag1"))
                tag1 = savedInstanceState.getString("tag1");
            if (savedInstanceState.containsKey("curTab"))
                curTab = savedInstanceState.getInt("curTab");
        }
        // The curtab preference written in onStop is read here, defaulting to 1, the finished tab.
        // It decides the tab unless arguments are present.
        curTab = getMySp().getInt("curtab", 1);
        Logger.d(LOG_TAG, "onCreate--" + curTab);
        getMySp().edit().clear();
        thiz_ = this;
        Bundle data = getArguments();
        // When arguments exist, they win. Bundle.getInt returns 0 for a missing selectTab key, so
        // arguments without that key select the in-progress tab.
        if (data != null) {
            curTab = data.getInt("selectTab");
            Logger.d(LOG_TAG, "onCreate--data.getInt--" + curTab);
        }

    }
    /**
     * Index of the visible page: 0 is the in-progress list and 1 the finished list, matching
     * cachingTab and cachedTab and the item index switchTab gives the pager.
     */
    public int curTab;
    /**
     * Activity captured in onCreateView. Every registerReceiver and unregisterReceiver call here
     * goes through it, so those calls depend on onCreateView having run.
     */
    public FragmentActivity fActvity;
    private static final int cachingTab = 0;
    private static final int cachedTab = 1;
    public CachePageAdapter adapter;
    ViewPager viewpager;
    private RelativeLayout cacheHeader;
    private ImageView downloadNoneImage;
    private TextView editText;
    private TextView deleteAll;
    public int cachedid;
    public int cachingid;
    private TextView txtCached;
    private TextView txtCaching;
    private GetDownloads task;
    private ArrayList<DownloadInfo> downloadingInfos;
    private ArrayList<DownloadInfo> downloadedInfos;
    /**
     * Download service looked up once at construction. GetDownloads reads both lists from it on a
     * background thread.
     */
    private IDownload download = YoukuService.getService(IDownload.class);

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreateView");
        fActvity = getActivity();
        View view = inflater.inflate(R.layout.activity_cachepage_tudou, container,
                false);
        findView(view);
        // Starts the count of downloads that chooses between the pager and the empty image. Its
        // answer arrives later as a handler message.
        task = new GetDownloads();
        task.execute();
        // Registration goes through fActvity, so it must come after that field is assigned at the
        // top of this method.
        registBroadCastReciver();
        // Read again here so tag0 and tag1 are set before INIT_ADAPTER_VIEW passes them to the
        // adapter.
        if (savedInstanceState != null) {
            tag0 = savedInstanceState.getString("tag0");
            tag1 = savedInstanceState.getString("tag1");
        }
        // Created here because onCreateView runs before onStart, which registers it. Otherwise
        // onStart would call through a null field.
        usbBroadCastReceiver = new UsbBroadCastReceiver();
        Logger.d(LOG_TAG, "onCreateView");

        // Deferred start-up: the task only hands the handler back. Its completion callback clears
        // first and posts INIT_ADAPTER_VIEW, so the adapter is built after this method has
        // returned the view.
        new YoukuAsyncTask<Handler, Object, Handler>() {

            @Override
            protected Handler doInBackground(Handler... params) {
                return params[0];
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Handler result) {
                super.onPostExecute(result);
                first = false;
                if (result != null) {
                    result.sendEmptyMessage(INIT_ADAPTER_VIEW);
                }
            }
        }.execute(handler);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(LOG_TAG, "onActivityCreated");
    }


    /**
     * Returns sp once onStop has set it. Before that, every call asks the activity for the
     * cacheedit preferences, so the fragment must be attached.
     */
    private SharedPreferences getMySp() {
        return sp == null ? getActivity().getSharedPreferences("cacheedit", Context.MODE_PRIVATE) : sp;
    }

    /**
     * Adapter callback for a page change: it records the new tab, restyles the labels, moves the
     * pager, then re-applies the adapter's current edit flag.
     */
    private CachePageAdapter.StateChangedCallback callback = new CachePageAdapter.StateChangedCallback() {

        @Override
        public void StateChanged(int selecttab) {
            curTab = selecttab;
            switchTab(curTab);
            adapter.setEditable(adapter.getEditable());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(LOG_TAG, "onResume");
        // A fresh ProgressTask on every resume refreshes the storage bar. An AsyncTask instance
        // can execute only once, hence the new object each time.
        progressTask = new ProgressTask();
        progressTask.execute();
        // While first is still true, the deferred start-up task posts INIT_ADAPTER_VIEW itself. On
        // later resumes the adapter is rebuilt here with the stored child tags.
        if (!first) handler.sendEmptyMessage(INIT_ADAPTER_VIEW);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the USB receiver listens only while the
        // fragment is started.
        usbBroadCastReceiver.registerReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(LOG_TAG, "onSaveInstanceState");
        // Saves each child page's fragment tag, only when that page exists and has a tag, plus the
        // current tab. onCreate and onCreateView read these keys back.
        if (adapter != null) {

            if (adapter.fragment_downloading != null && adapter.fragment_downloading.getTag() != null)
                outState.putString("tag0", adapter.fragment_downloading.getTag());
            if (adapter.fragment_downloaded != null && adapter.fragment_downloaded.getTag() != null)
                outState.putString("tag1", adapter.fragment_downloaded.getTag());
        }
        outState.putInt("curTab", curTab);
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.d(LOG_TAG, "onStop--" + curTab);
        // After this assignment sp stays set. Edit states and the current tab go to the cacheedit
        // preferences, and onCreate reads curtab back when no arguments are given.
        sp = getMySp();
        if (adapter != null && adapter.fragment_downloaded != null)
            sp.edit().putBoolean("cachededit", adapter.fragment_downloaded.getEditable()).commit();
        if (adapter != null && adapter.fragment_downloading != null)
            sp.edit().putBoolean("cachingedit", adapter.fragment_downloading.getEditable()).commit();
        sp.edit().putInt("curtab", curTab).commit();

        fActvity.unregisterReceiver(usbBroadCastReceiver);
    }
    private boolean first = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(LOG_TAG, "onDestroy");

        // The main receiver is unregistered before handler is cleared. Nulling the field makes a
        // repeated call skip this step.
        if (broadCastReceiver != null) {
			if(fActvity != null)
            fActvity.unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
        // Cleared so that GetDownloads and ProgressTask results finishing after destruction are
        // dropped by their null checks.
        handler = null;
    }

    private ProgressTask progressTask;


    /**
     * Turns storage and download broadcasts into handler codes. The actual refresh work runs in
     * handleMessage.
     */
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) { // sd 卡拔出
                handler.sendEmptyMessage(MSG_REFRESH);
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) { // sd 卡插入
                handler.sendEmptyMessage(MSG_REFRESH);
            } else if (action.equals("com.youku.download.ACTION_DOWNLOAD_PREPARE")) {
                handler.sendEmptyMessage(REFRESH_DOWNLOADING);
            } else if (action.equals("com.youku.download.ACTION_DOWNLOAD_FINISH")) {
                handler.sendEmptyMessage(REFRESH_DOWNLOADING);
                handler.sendEmptyMessage(REFRESH_DOWNLOADED);
                progressTask = new ProgressTask();
                progressTask.execute();
            }
        }
    };

    private void registBroadCastReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 添加USB插在事件
        filter.addAction(Intent.ACTION_MEDIA_EJECT);// 添加USB拔出事件
        // A filter with a data scheme matches only intents carrying data of that scheme. The
        // download actions therefore get a second filter with no scheme, which matches intents
        // that carry no data.
        filter.addDataScheme("file");
        fActvity.registerReceiver(broadCastReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.youku.download.ACTION_DOWNLOAD_PREPARE");
        filter1.addAction("com.youku.download.ACTION_DOWNLOAD_FINISH");
        fActvity.registerReceiver(broadCastReceiver, filter1);
    }

    private void findView(View view) {
        editText = (TextView) view.findViewById(R.id.cacheEdit);
        deleteAll = (TextView) view.findViewById(R.id.cacheDeleteAll);
        txtCaching = (TextView) view.findViewById(R.id.caching);
        txtCached = (TextView) view.findViewById(R.id.cached);
        viewpager = (ViewPager) view.findViewById(R.id.cachepage);
        // Paging is switched off here. Page changes in this class go through switchTab.
        viewpager.setPagingEnabled(false);
        cacheHeader = (RelativeLayout) view.findViewById(R.id.cacheHeader);
        downloadNoneImage = (ImageView) view.findViewById(R.id.downloadNone);


        roomUseCaseBottom = (RelativeLayout) view.findViewById(R.id.roomUseCaseBottom);
        pbar = (ProgressBar) view.findViewById(R.id.mem_used);
        usedRoom = (TextView) view.findViewById(R.id.usedRomm);
        willUseRoom = (TextView) view.findViewById(R.id.willUseRomm);

        // Asks CacheActivity to set its title through the CHANGE_TITLE message. This relies on
        // CacheActivity._thiz already holding an activity whose handler mh is set.
        Message m = new Message();
        m.obj = "缓存";
        m.what = CacheActivity.CHANGE_TITLE;
        CacheActivity._thiz.mh.sendMessage(m);

    }

    @Override
    public void onClick(View v) {

        // Tapping a label switches to its page and re-applies the adapter's edit flag. The
        // listener is attached only in INIT_ADAPTER_VIEW, after adapter is created.
        switch (v.getId()) {
            case R.id.caching:

                switchTab(cachingTab);
                adapter.setEditable(adapter.getEditable());
                break;
            case R.id.cached:
                switchTab(cachedTab);
                adapter.setEditable(adapter.getEditable());
                break;
            default:
                break;
        }
    }

    /**
     * 切换不同的标签
     */
    private void switchTab(int tab) {

        // The chosen label is disabled and given the selected style and the cacheing background,
        // while the other gets the plain style and the finish background. A value other than 0 or
        // 1 restyles nothing but is still passed to the pager.
        switch (tab) {
            case cachingTab:
                txtCaching.setEnabled(false);
                txtCached.setEnabled(true);


                txtCaching.setTextAppearance(fActvity, R.style.upload_bar_select);
                txtCaching.setBackgroundResource(R.drawable.cacheing);
                txtCached.setTextAppearance(fActvity, R.style.upload_bar);
                txtCached.setBackgroundResource(R.drawable.finish);


                break;

            case cachedTab:
                txtCaching.setEnabled(true);
                txtCached.setEnabled(false);


                txtCaching.setTextAppearance(fActvity, R.style.upload_bar);
                txtCaching.setBackgroundResource(R.drawable.finish);
                txtCached.setTextAppearance(fActvity, R.style.upload_bar_select);
                txtCached.setBackgroundResource(R.drawable.cacheing);
                break;
        }
        viewpager.setCurrentItem(tab);
    }

    /**
     * Dismisses any loading indicator, then shows either the empty image alone (true) or the pager
     * with its header (false).
     */
    private void setNoDataView(boolean isVis) {
        YoukuLoading.dismiss();
        if (isVis) {
            if (viewpager != null) viewpager.setVisibility(View.GONE);
            if (cacheHeader != null) cacheHeader.setVisibility(View.GONE);
            if (downloadNoneImage != null) downloadNoneImage.setVisibility(View.VISIBLE);
        } else {
            if (viewpager != null) viewpager.setVisibility(View.VISIBLE);
            if (cacheHeader != null) cacheHeader.setVisibility(View.VISIBLE);
            if (downloadNoneImage != null) downloadNoneImage.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes for handler. They share one switch, so every value must stay distinct. The
     * public ones can be posted by any class that can reach the public handler field.
     */
    private static final int REFRESH_DOWNLOADING = 2;
    private static final int REFRESH_DOWNLOADED = 3;
    public static final int GET_DOWNLOADINFOS_NULL = 30;
    public static final int GET_DOWNLOADINFOS_NOT_NULL = 40;
    private static final int INIT_ADAPTER_VIEW = 50;
    public static final int CACHING_PHONE_ROOM_VISIABLE = 60;
    public static final int CACHING_PHONE_RO0M_GONE = 70;
    public static final int CACHING_TITLE_EDIT = 80;
    public static final int CACHING_TITLE_CANCEL = 90;
    public static final int CACHING_TITLE_NULL = 100;
    public static final int CACHED_TITLE_EDIT = 110;
    public static final int CACHED_TITLE_CANCEL = 120;
    public static final int CACHED_TITLE_NULL = 130;
    public static final int CACHED_PHONE_ROOM_VISIABLE = 140;
    public static final int CACHED_PHONE_RO0M_GONE = 150;
    private static final int SET_PROGRESS = 160;
    private static final int MSG_GET_DOWNLOADING_DATA = 20;
    private static final int MSG_REFRESH = 10;
    public boolean cachedEmpty = false;
    public boolean cachingEmpty = false;
    /**
     * Central dispatch for broadcasts, background results and start-up. Nulling this field in
     * onDestroy is what makes later posts from the tasks stop.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each refresh asks the matching child page to reload when it exists, then tells
                // the pager adapter that its data changed. With no adapter yet, the message does
                // nothing.
                case REFRESH_DOWNLOADING:
                    if (adapter != null) {
                        if (adapter.fragment_downloading != null)
                            adapter.fragment_downloading.refresh();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REFRESH_DOWNLOADED:
                    if (adapter != null) {
                        if (adapter.fragment_downloaded != null)
                            adapter.fragment_downloaded.refresh(false);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_REFRESH:
                    // The storage was taken out or put back: the lists and figures are read again.
                    task = new GetDownloads();
                    task.execute();
                    sendEmptyMessage(REFRESH_DOWNLOADING);
                    sendEmptyMessage(REFRESH_DOWNLOADED);
                    progressTask = new ProgressTask();
                    progressTask.execute();
                    break;
                case GET_DOWNLOADINFOS_NULL:
                    setNoDataView(true);
                    break;
                case GET_DOWNLOADINFOS_NOT_NULL:
                    setNoDataView(false);
                    break;
                // Builds the adapter with the stored child tags and attaches it, then wires the
                // tab, edit and delete-all listeners. Those listeners use adapter, so they are
                // attached only after it exists; goWhichTab then shows curTab.
                case INIT_ADAPTER_VIEW:
                    adapter = new CachePageAdapter(fActvity, callback, viewpager, tag0, tag1);
                    if (viewpager != null) {
                        viewpager.setAdapter(adapter);
                    }
                    YoukuLoading.dismiss();
                    if (txtCaching != null)
                        txtCaching.setOnClickListener(CachePageFragment.this);
                    if (txtCached != null)
                        txtCached.setOnClickListener(CachePageFragment.this);
                    if (editText != null) {
                        editText.setOnClickListener(titleEditableListener);
                    }
                    if (deleteAll != null) {
                        deleteAll.setOnClickListener(deleteAllListener);
                    }

                    goWhichTab();
                    break;
                // Storage-bar and title codes act only when curTab is the page the code names (0
                // for the caching codes, 1 for the cached ones). A page that is not visible
                // therefore cannot change the shared label or storage bar.
                case CACHING_PHONE_ROOM_VISIABLE:
                    if (curTab == 0 && roomUseCaseBottom != null)
                        roomUseCaseBottom.setVisibility(View.VISIBLE);
                    break;
                case CACHING_PHONE_RO0M_GONE:
                    if (curTab == 0 && roomUseCaseBottom != null)
                        roomUseCaseBottom.setVisibility(View.GONE);
                    break;
                case CACHING_TITLE_EDIT:
                    if (curTab == cachingTab)
                        changeTitleEditByCurTab();
                    break;
                case CACHING_TITLE_CANCEL:
                    if (curTab == cachingTab)
                        changeTitleCancelByCurTab();
                    break;
                case CACHING_TITLE_NULL:
                    if (curTab == cachingTab)
                        changTitleNullByCurTab();
                    break;
                case CACHED_TITLE_EDIT:
                    if (curTab == cachedTab)
                        changeTitleEditByCurTab();
                    break;
                case CACHED_TITLE_CANCEL:
                    if (curTab == cachedTab)
                        changeTitleCancelByCurTab();
                    break;
                case CACHED_TITLE_NULL:
                    if (curTab == cachedTab)
                        changTitleNullByCurTab();
                    break;
                case CACHED_PHONE_ROOM_VISIABLE:
                    if (curTab == cachedTab && roomUseCaseBottom != null)
                        roomUseCaseBottom.setVisibility(View.VISIBLE);
                    break;
                case CACHED_PHONE_RO0M_GONE:
                    if (curTab == cachedTab && roomUseCaseBottom != null)
                        roomUseCaseBottom.setVisibility(View.GONE);
                    break;
                case SET_PROGRESS:
                    // Worked example: getOtherProgrss 40 plus getYoukuProgrss 15 gives mProgress
                    // 55, drawn as secondary progress 55 of 100. usedRoom shows freeS and
                    // willUseRoom shows freey.
                    Room room = (Room) msg.obj;
                    if (room != null) {
                        pbar.setMax(100);
                        pbar.setSecondaryProgress(room.mProgress);
                        usedRoom.setText(room.freeS);
                        willUseRoom.setText(room.freey);
                    }

                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows curTab and re-applies the edit flag. It is called only from INIT_ADAPTER_VIEW, right
     * after adapter is created.
     */
    private void goWhichTab() {
        switchTab(curTab);
        adapter.setEditable(adapter.getEditable());
    }

    private void changTitleNullByCurTab() {

    }

    private void changeTitleCancelByCurTab() {
        if (editText != null)
            editText.setText("取消");

    }

    private void changeTitleEditByCurTab() {
        if (editText != null)
            editText.setText("编辑");
    }


    /**
     * Toggles the adapter's edit flag and shows the cancel text while editing or the edit text
     * otherwise. It then pushes the new flag to the child page for curTab.
     */
    OnClickListener titleEditableListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            adapter.setEditable(!adapter.getEditable());
            if (adapter.getEditable()) {
                editText.setText(getResources().getString(R.string.cancel));
            } else {
                editText.setText(getResources().getString(R.string.play_history_state_edit));
            }
            if (curTab == 0) {
                adapter.fragment_downloading.setEditable(adapter.getEditable());
            } else if (curTab == 1) {
                adapter.fragment_downloaded.setEditable(adapter.getEditable());
            }

        }
    };
    /**
     * Forwards delete-all to the visible child page by posting that page's own delete code to its
     * handler. With no adapter, no page, or a curTab other than 0 or 1, nothing happens.
     */
    OnClickListener deleteAllListener = new OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            if (adapter != null) {
                switch (curTab) {
                    case 0:
                        if (adapter.fragment_downloading != null) {
                            adapter.fragment_downloading.handler.sendEmptyMessage(CachingFragment.DELETE_ALL_CACHING);
                        }
                        break;
                    case 1:
                        if (adapter.fragment_downloaded != null) {
                            adapter.fragment_downloaded.handler.sendEmptyMessage(CachedFragment.DELETE_ALL_CACHED);
                        }
                        break;
                }
            }
        }
    };
    private UsbBroadCastReceiver usbBroadCastReceiver;

    /**
     * Reads both download lists off the main thread, then chooses between the pager and the empty
     * image.
     */
    public class GetDownloads extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both lists are stored in fields and read back in onPostExecute.
            downloadingInfos = download.getDownloadingList();
            downloadedInfos = download.getDownloadedList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null list counts as zero. With 2 in progress and a null finished list, size is 2
            // and GET_DOWNLOADINFOS_NOT_NULL shows the pager; only a total of 0 shows the empty
            // image.
            int size = 0;
            if (downloadingInfos != null)
                size += downloadingInfos.size();
            if (downloadedInfos != null)
                size += downloadedInfos.size();

            if (size != 0) {
                if (handler != null) handler.sendEmptyMessage(GET_DOWNLOADINFOS_NOT_NULL);
            } else {
                if (handler != null)
                    handler.sendEmptyMessage(GET_DOWNLOADINFOS_NULL);
            }
        }

    }


    private TextView usedRoom, willUseRoom;
    private ProgressBar pbar;
    public RelativeLayout roomUseCaseBottom;

    /**
     * Gathers storage figures in the background and delivers them as a Room inside a SET_PROGRESS
     * message, since views may only be changed on the main thread.
     */
    class ProgressTask extends AsyncTask<Void, Void, Void> {
        IDevice device = YoukuService.getService(IDevice.class);
        public String freeS = "";
        public String freey = "";
        public int mProgress = 0;
        Room room = new Room();

        @Override
        protected Void doInBackground(Void... params) {
            // The bar value is the sum of the two Util progress figures.
            mProgress = Util.getOtherProgrss();
            mProgress += Util.getYoukuProgrss(0L);
            // A failure while reading free space leaves freeS as the empty string, and the other
            // figures are still sent.
            try {
                freeS = Util.getSdcardFreeSpace();

            } catch (Exception e) {
            }

            //设置末尾剩余空间
            if (Util.getSDCardInfo() != null) {
                // Element 1 of the SD card info array is formatted for display. When that info is
                // null, freey stays empty.
                freey = Util.formatSize(Util.getSDCardInfo()[1]);
            }
            // Copied into room, which onPostExecute hands to the handler.
            room.mProgress = mProgress;
            room.freeS = freeS;
            room.freey = freey;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msg = new Message();
            msg.what = SET_PROGRESS;
            msg.obj = room;
            // Skipped once onDestroy has cleared handler, so a late result changes no views.
            if (handler != null) handler.sendMessage(msg);

        }

    }

    ;

    /**
     * Carries the three storage values from ProgressTask to the SET_PROGRESS case.
     */
    class Room {
        public String freeS = "";
        public String freey = "";
        public int mProgress = 0;
    }

    /**
     * Registered in onStart and unregistered in onStop. Its filter matches the same media actions
     * that broadCastReceiver turns into MSG_REFRESH.
     */
    private class UsbBroadCastReceiver extends BroadcastReceiver {

        public void registerReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);// 添加USB插在事件
            filter.addAction(Intent.ACTION_MEDIA_EJECT);// 添加USB拔出事件
            filter.addDataScheme("file");
            fActvity.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) { // sd 卡拔出
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) { // sd 卡插入
            }
        }
    }
}
