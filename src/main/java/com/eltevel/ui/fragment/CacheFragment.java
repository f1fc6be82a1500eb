/*
 * Builds a full-screen dialog where the user picks episodes of a video to download. The user can
 * also pick a quality code and an audio language. The constructor or the "videodetail" argument
 * supplies the VideoDetail. onCreateDialog turns it into a grid (seriesmode "number"), a list
 * ("chinese"), or a one-row list when there is no seriesmode. Item clicks and the select-all
 * toggle fill the shared CacheQueue singleton. The confirm button runs device and network checks,
 * then marks the queued rows as downloaded. mCacheFields holds the chosen format and language, set
 * by the two popups and adjusted in onResume.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.adapter.DetailFormatAdapter;
import com.eltevel.adapter.SeriesCacheGridAdapter;
import com.eltevel.adapter.SeriesCacheListAdapter;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.phone.Youku.Type;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Rows hold SeriesVideo items whose checked and changeBgToDownloaded flags are set here. The
 * adapters read those flags to pick backgrounds, so the fragment and adapters share that state
 * through the item objects.
 */
public class CacheFragment extends DialogFragment {
	private Handler handler;
	private static final int LOG_IN = 1000;
	public static final int CACHE = 0x1110;
	private static final int LEFT_PADDING = 10;
	private static final int RIGHT_PADDING = 90;
	private static final String TAG = "CacheFragment";
	private int count;
	private int countHD2;
	private ImageButton btn_close;
	private Button formatdroplistbutton;
	private GridView mGridView;
	private Button mFormatlistbutton;
	private ProgressBar memoryProgressbar;
	private TextView memoryTextView;
	private TextView mCheckCache;
	private Button mConfirmButton;
	private CacheFields mCacheFields;
	private RelativeLayout mTransparentBg;
	public static int DOWNLOAD_FAILED = 123;

	private VideoDetail mVideoDetail;
	private CacheQueue mCacheQueue;
	/**
	 * Set only by the two-argument constructor. It decides which format labels onCreateDialog
	 * offers. It stays 0 when the no-argument constructor is used, and then no format entries are
	 * added.
	 */
	private int mFormatFlag;
	private Button mLanguageButton;
	/**
	 * Built once per onCreateDialog from audiolang, in the same order. Index i here is the row
	 * index of the language popup. onDestroy nulls it, so it must not be touched after
	 * destruction.
	 */
	private ArrayList<LanguageFileds> mFilterData = new ArrayList<LanguageFileds>();
	private FilterListAdapter mFilterListAdapter;
	/**
	 * Tracks whether the language popup is showing so that a second button press closes it. The
	 * popup's own dismiss listener resets it when the popup is closed some other way.
	 */
	private boolean mIsFilterpop;
	private PopupWindow mPopupWindow;
	/**
	 * Index of the chosen language row, starting at 0 to match the default chosen in
	 * onCreateDialog. New FilterListAdapter instances use it to highlight that row.
	 */
	private int mLanguageListSelection;
	IDownload idownload = YoukuService.getService(IDownload.class);
	private ImageView selectImg;
	private View allselect;
	private Youku.Type type;
	private ArrayList<String> formatlist = new ArrayList<String>();
	private Context context;
	private PopupWindow mformatpoupwindow;
	private boolean isformatPop;
	private ArrayAdapter<String> adapter;
	/**
	 * Static, so every instance shares it. The format popup sets it to the tapped row index and
	 * onDismiss resets it to 0.
	 */
	public static int formatselect ;
	private final static int MIDDLE_PADDING = 50;
	private SeriesCacheGridAdapter mGridAdapter;
	private SeriesCacheListAdapter mListAdapter;
	private Dialog mDialog;
	private LinearLayout ll_grid;
	/**
	 * Forwarded from onDismiss and also attached directly to the dialog in onCreateDialog. It must
	 * be set through setonDissmiss before the dialog is created to reach the dialog itself.
	 */
	public DialogInterface.OnDismissListener listener;
	private ListView mListView;
	private final static int NUM_COLUMN = 5;
	private long[] sdCardInfo = Util.getSDCardMemory();
	/**
	 * Used when the system recreates the fragment. mVideoDetail is then read from the
	 * "videodetail" argument in onCreateDialog, and mFormatFlag keeps its default of 0.
	 */
	public CacheFragment() {
	}

	public CacheFragment(VideoDetail videoDetail,
			Youku.Type type) {
		mVideoDetail = videoDetail;
		this.type = type;
		// Remaps the detail's format_flag before use: 4 becomes 0, 7 becomes 3, and any other
		// value is kept. For example, format_flag 7 gives mFormatFlag 3, which later offers the
		// two labels "标清" and "高清".
		if(mVideoDetail.format_flag == 4){
			mFormatFlag = 0;
		}else if(mVideoDetail.format_flag == 7){
			mFormatFlag = 3;
		}else{
			mFormatFlag = mVideoDetail.format_flag;
		}
		// On devices where Youku.isHighEnd is false, every video is forced to flag 1, so only "标清"
		// (code "5") is offered whatever format_flag said.
		if (!Youku.isHighEnd){
			mFormatFlag = 1;			
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);

	}
	
	/**
	 * Slides the fragment from its own position down by one full height of itself for both enter
	 * and exit. X stays fixed and Y goes from 0 to 1.0 relative to self.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(20000);
		return translateAnimation;
	}

	/**
	 * Only stores the listener. It takes effect on the dialog only if called before
	 * onCreateDialog, and always through onDismiss.
	 */
	public void setonDissmiss(DialogInterface.OnDismissListener listener) {
		this.listener = listener;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so the VideoDetail and type given to
		// the constructor survive re-creation.
		setRetainInstance(true);
		
		context =  getActivity();
        // A null detail means the no-argument constructor ran. The detail then comes from the
        // arguments bundle, which must have been set with the "videodetail" key.
        if(mVideoDetail == null){
        	Logger.d(TAG, "mVideoDetail == null,CacheFragment.onCreateDialog()");
            mVideoDetail = (VideoDetail) getArguments().getSerializable("videodetail");
        }
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
        mDialog = dialog;
		if (listener != null) {
			mDialog.setOnDismissListener(listener);
		}
		// Reset on every dialog build because a popup from an earlier dialog cannot still be
		// showing.
		mIsFilterpop = false;
		mCacheFields = new CacheFields();
		
		View videocache = getActivity().getLayoutInflater().inflate(
				R.layout.video_cache, null);
			
		mFormatlistbutton = (Button) videocache
				.findViewById(R.id.videoformat);
		
		mTransparentBg = (RelativeLayout) videocache.findViewById(R.id.transparentbg);
		
		// Tapping the see-through area outside the panel closes the dialog without clearing the
		// queue. onCreateDialog clears the queue on the next open.
		mTransparentBg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		allselect = videocache.findViewById(R.id.all_select);
		selectImg = (ImageView)videocache.findViewById(R.id.cache_img_select_btn);
		
		// Toggles all rows of whichever adapter exists, trying the list adapter first. When
		// turning on, it queues each series entry that is neither downloaded nor already queued,
		// keeping its index. With three entries, one already downloaded and none queued, two items
		// are added at positions 0 and 2, for example. When turning off, it empties the whole
		// queue.
		allselect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListAdapter != null){
					mListAdapter.checkALl();
					mListAdapter.notifyDataSetInvalidated();
					// ischeckall is read after checkALl, so it reflects the new state, not the old
					// one.
					if(mListAdapter.ischeckall){
						selectImg.setImageResource(R.drawable.download_all);
						for(int i = 0 ; i<mVideoDetail.seriesList.size() ; i++){
							String vid = mVideoDetail.seriesList.get(i).videoid;
							String title = mVideoDetail.seriesList.get(i).title;
							if(!idownload.ifDownloadInfoExists(vid)&&
									!mCacheQueue.containsCacheItem(vid, title)){
								mCacheQueue.addCacheItems(vid, title, i);
							}
						}
					}else{
						// Clearing the queue also drops items that were queued by single taps, not
						// only those added by select-all.
						selectImg.setImageResource(R.drawable.download_empty);
						mCacheQueue.clearCacheQueue();
					}
				}else if(mGridAdapter != null){
					mGridAdapter.checkALl();
					mGridAdapter.notifyDataSetChanged();
					if(mGridAdapter.ischeckall){
						selectImg.setImageResource(R.drawable.download_all);
						for(int i = 0 ; i<mVideoDetail.seriesList.size() ; i++){
							String vid = mVideoDetail.seriesList.get(i).videoid;
							String title = mVideoDetail.seriesList.get(i).title;
							if(!idownload.ifDownloadInfoExists(vid)&&
									!mCacheQueue.containsCacheItem(vid, title)){
								mCacheQueue.addCacheItems(vid, title, i);
							}
						}
					}else{
						selectImg.setImageResource(R.drawable.download_empty);
						mCacheQueue.clearCacheQueue();
					}
				}
			}
		});
		ll_grid = (LinearLayout) videocache.findViewById(R.id.ll_grid);
		mGridView = (GridView) videocache.findViewById(R.id.gv_cache);
		mListView = (ListView) videocache.findViewById(R.id.lv_cache);
		
		count = 0;
		countHD2 = 0;

		// Fills the format popup and picks the default code for each flag: 2 gives "1", 3 gives
		// two labels with default "5", 4 gives "7", 1 gives "5", and 7 gives three labels with
		// default "5". Flag 0 adds nothing, so the format button does nothing and the format stays
		// at CacheFields' default.
		if (mFormatFlag == 2) {
			formatlist.add("高清");
			mFormatlistbutton.setText("高清");
			mCacheFields.format = "1";
		} else if (mFormatFlag == 3) {
			formatlist.add("标清");
			formatlist.add("高清");
			mFormatlistbutton.setText("标清");
			mCacheFields.format = "5";
		} else if (mFormatFlag == 4) {
			formatlist.add("超清");
			mFormatlistbutton.setText("超清");
			mCacheFields.format = "7";
		} else if (mFormatFlag == 1) {
			formatlist.add("标清");
			mFormatlistbutton.setText("标清");
			mCacheFields.format = "5";
		} else if(mFormatFlag != 0){
			if(mFormatFlag == 7){
				formatlist.add("标清");
				formatlist.add("高清");
				formatlist.add("超清");
				mFormatlistbutton.setText("标清");
				mCacheFields.format = "5";
			}
		}
		// An empty format list, as with flag 0, makes the button ignore presses.
		mFormatlistbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(formatlist.size()>0){
					popUpFormatList(formatlist);
				}
			}
		});

		

		mCheckCache = (TextView) videocache.findViewById(R.id.checkcache);
		// The cancel control drops every pending selection before closing the dialog.
		mCheckCache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.v(TAG, "videoDetail.format_flag: " + mCacheFields.format);
				mCacheQueue.clearCacheQueue();
				if(mDialog!=null){
                    mDialog.dismiss();
				}
			}
		});

		mConfirmButton = (Button) videocache.findViewById(R.id.confirmcache);
		// The queue is a shared singleton. It must be fetched here, before additem runs further
		// down, because additem and every click handler dereference mCacheQueue.
		mCacheQueue = CacheQueue.getInstance();
		// Clears anything left from an earlier dialog or another screen so this dialog starts with
		// no selections.
		mCacheQueue.clearCacheQueue();
		
		mConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty queue, unsupported device for a single video, no
				// network, mobile data with the download switch off, and finally the confirm step.
				// Only the last branch changes rows or the queue. Any exception in these branches
				// is caught and ignored, so the dialog stays open.
				if(mCacheQueue.isEmpty()){
					 Util.showTips("请选择要缓存的内容");
				 }else{
					 try {
					// A non-high-end device cannot confirm when the fragment was opened with
					// Type.VIDEOID.
					if(!Youku.isHighEnd && type==Type.VIDEOID){
						Util.showTips("该视频暂时不支持在您的设备上缓存哦");
					 }else if (!Util.hasInternet()) {
							Util.showTips("网络断开中，重连网络后再试哦");
		                }  else if (!Util.isWifi()&& !Youku.getNoWlanDownloadFlg()) {
                            showRatesTips(mCacheQueue.getVids(),mCacheQueue.getTitles());
					 }else{
					       // On mobile data with the switch on, this only shows a tip. Execution
					       // then falls through to the marking step below.
					       if(!Util.isWifi()&& Youku.getNoWlanDownloadFlg())
					       {
                              Util.showTips("非Wi-fi下下载任务的开关关闭，如需下载请到”更多“页面修改。");
					       }
                              // Picks the adapter matching the layout chosen in onCreateDialog,
                              // which is the grid for "number" and the list otherwise. Each queued
                              // position is marked as downloaded so later taps on it are ignored
                              // by itemClickListener.
                              if(mVideoDetail.seriesmode!=null){
								if (mVideoDetail.seriesmode
										.equalsIgnoreCase("number")) {
									int[] temp = mCacheQueue.getPositions();
									if(temp != null && temp.length>0){
										for(int i = 0 ; i < temp.length ; i++){
											((SeriesVideo)mGridAdapter.getItem(temp[i])).changeBgToDownloaded=true;
										}
									}
									mGridAdapter.notifyDataSetChanged();
								} else if (mVideoDetail.seriesmode
										.equalsIgnoreCase("chinese")) {
									int[] temp = mCacheQueue.getPositions();
									if(temp != null && temp.length>0){
										for(int i = 0 ; i < temp.length ; i++){
											((SeriesVideo)mListAdapter.getItem(temp[i])).changeBgToDownloaded=true;
										}
									}
									mListAdapter.notifyDataSetChanged();
								}
							}else{
								// With no seriesmode, the list holds the single item from
								// onCreateDialog. Its queued position is always 0, from additem or
								// a tap on row 0.
								int[] temp = mCacheQueue.getPositions();
								if(temp != null && temp.length>0){
									for(int i = 0 ; i < temp.length ; i++){
										((SeriesVideo)mListAdapter.getItem(temp[i])).changeBgToDownloaded=true;
									}
								}
								mListAdapter.notifyDataSetChanged();
							}
					        // Emptying the queue after marking means a second press hits the
					        // empty-queue tip instead of re-marking rows.
					        mCacheQueue.clearCacheQueue();
					 	}
					} catch (Exception e) {
					}
				 }
			}
		});

		mLanguageButton = (Button) videocache
				.findViewById(R.id.laguagedroplistbutton);

		// Languages are copied in order, and the first one becomes both the button text and the
		// default code. With no languages the button is hidden and the language code is an empty
		// string.
		if (mVideoDetail != null && mVideoDetail.audiolang != null
				&& mVideoDetail.audiolang.size() > 0) {
			mLanguageButton.setVisibility(View.VISIBLE);
			for (int i = 0; i < mVideoDetail.audiolang.size(); i++) {
				LanguageFileds languageFields = new LanguageFileds();
				languageFields.languageString = mVideoDetail.audiolang.get(i).lang;
				languageFields.languageCode = mVideoDetail.audiolang.get(i).langcode;
				mFilterData.add(languageFields);
			}
			mLanguageButton.setText(mVideoDetail.audiolang.get(0).lang);
			mCacheFields.language = mVideoDetail.audiolang.get(0).langcode;
		} else {
			mLanguageButton.setText("暂无信息");
			mLanguageButton.setVisibility(View.INVISIBLE);
			mCacheFields.language = "";
		}
		
		
		// Opens or closes the language popup only when at least one language exists.
		mLanguageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFilterData.size()>0){
					popUpFilterList(mFilterData);
				}
			}
		});

		// The grid is used for "number" and the list for "chinese". Any other non-null seriesmode
		// sets up no adapter. When exactly one episode exists it is queued up front, so the user
		// can confirm right away.
		if ((mVideoDetail != null) && (null != mVideoDetail.seriesmode)
				) {
			if (mVideoDetail.seriesmode.equalsIgnoreCase("number")) {
				mListView.setVisibility(View.GONE);
				SeriesCacheGridAdapter gridadapter = new SeriesCacheGridAdapter(
						getActivity(), mVideoDetail.seriesList);
				// additem queues position 0, which is right here because the single episode sits
				// at index 0.
				if (mVideoDetail.seriesList.size()==1) {
					additem(mVideoDetail.seriesList.get(0));
				}
				mGridAdapter = gridadapter;
				mGridView.setAdapter(gridadapter);
				mGridView.setOnItemClickListener(itemClickListener);
			}else if(mVideoDetail.seriesmode.equalsIgnoreCase("chinese")){
				
				ll_grid.setVisibility(View.GONE);
				SeriesCacheListAdapter listAdapter = new SeriesCacheListAdapter(getActivity(), mVideoDetail.seriesList);
				if (mVideoDetail.seriesList.size()==1) {
					additem(mVideoDetail.seriesList.get(0));
				}
				mListAdapter = listAdapter;
				mListView.setAdapter(listAdapter);
				mListView.setOnItemClickListener(itemClickListener);
			}
		} else {
			ll_grid.setVisibility(View.GONE);
			allselect.setVisibility(View.GONE);
			SeriesVideo seriesVideo = new SeriesVideo();
			seriesVideo.title = mVideoDetail.title;
			seriesVideo.videoid = mVideoDetail.videoid;
			ArrayList<SeriesVideo> seriesList = new ArrayList<SeriesVideo>();
			seriesList.add(seriesVideo);
			SeriesCacheListAdapter listAdapter = new SeriesCacheListAdapter(getActivity(), seriesList);
			if (seriesList.size()==1) {
				additem(seriesList.get(0));
			}
			mListAdapter = listAdapter;
			mListView.setAdapter(listAdapter);
			mListView.setOnItemClickListener(itemClickListener);
			
		}
		
		dialog.setContentView(videocache);
		return dialog;
	}

	/**
	 * Resets the shared format index, then forwards to the listener the caller supplied.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		formatselect = 0;
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}

	/**
	 * count and countHD2 are reset on each resume. Formats "1" and "7" fall back to "5" when the
	 * user is not logged in. For example, a logged-out user who had picked "超清" ("7") resumes with
	 * "5", while the button text still shows the old label.
	 */
	@Override
	public void onResume() {
		super.onResume();
		count = 0;
		countHD2 = 0;
		if("1".equals(mCacheFields.format) && !Youku.isLogined)
			mCacheFields.format= "5";
		if("7".equals(mCacheFields.format) && !Youku.isLogined)
			mCacheFields.format= "5";
        Logger.d(TAG, "CacheFragment.onResume()");
	}

	private void login() {
	}

	/**
	 * Removes pending CACHE messages before pausing so none are handled while the fragment is
	 * paused, then drops the handler reference.
	 */
	@Override
	public void onPause() {
        Logger.d(TAG, "CacheFragment.onPause()");
		if (handler != null) {
			handler.removeMessages(CACHE);
			handler = null;
		}
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Clears and nulls the language list. Nothing may read mFilterData after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mFilterData!=null){
			mFilterData.clear();
			mFilterData = null;
		}
	}
	
	/**
	 * Toggles one row in or out of the queue. Rows already marked as downloaded are ignored. The
	 * adapter is chosen by the exact class of the parent: a GridView means the grid adapter, and
	 * anything else means the list adapter.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
                	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                		TextView tv=(TextView) view.findViewById(R.id.series_cache_text);

                		// getClass().equals matches only GridView itself, not a subclass.
                		if(parent.getClass().equals(GridView.class)){
                			SeriesVideo temp = (SeriesVideo) mGridAdapter.getItem(position);
                			if(temp != null && temp.changeBgToDownloaded){
                				return;
                			}
                		}else{
                			SeriesVideo temp = (SeriesVideo) mListAdapter.getItem(position);
                			if(temp != null && temp.changeBgToDownloaded){
                				return;
                			}
                		}
                		String vid = "";
                		String title = "";
                		// With a seriesmode, the position indexes seriesList. Without one, only
                		// row 0 is valid and maps to the detail's own id and title. Out-of-range
                		// positions return without any change.
                		if(mVideoDetail.seriesmode != null){
                			if(position < mVideoDetail.seriesList.size()){
                				vid = mVideoDetail.seriesList.get(position).videoid;
                				title=mVideoDetail.seriesList.get(position).title;
                			}else{
                				return;
                			}
                		}else{
                			if(position < 1){
                				vid = mVideoDetail.videoid;
                				title= mVideoDetail.title;
                			}else{
                				return;
                			}
                		}
                		
                		// Items that already have download info are never queued or toggled.
                		if(!idownload.ifDownloadInfoExists(vid)){
                			// A second tap on a queued item removes it, restores the unselected
                			// background and clears checked. The grid and list use different
                			// unselected drawables.
                			if (mCacheQueue.containsCacheItem(vid, title)) {
                				mCacheQueue.removeCacheItem(vid, title);
                				if(parent.getClass().equals(GridView.class)){
                					tv.setBackgroundResource(R.drawable.btn_detail_series_selector);
                					SeriesVideo temp = ((SeriesVideo)((GridView)parent).getAdapter().getItem(position));
                					temp.checked = false;
                				}else{
                					tv.setBackgroundResource(R.drawable.series_btn_detail_series_list_selector);
                					SeriesVideo temp = ((SeriesVideo)((ListView)parent).getAdapter().getItem(position));
                					temp.checked = false;
                				}
                			} else {
                				// The position is queued with the item so the confirm button can
                				// later mark the same row as downloaded.
                				mCacheQueue.addCacheItems(vid, title, position);
                				if(parent.getClass().equals(GridView.class)){
                					tv.setBackgroundResource(R.drawable.details_btn_download_choice);
                					SeriesVideo temp = ((SeriesVideo)((GridView)parent).getAdapter().getItem(position));
                					temp.checked = true;
                				}else{
                					tv.setBackgroundResource(R.drawable.details_btn_download_choice);
                					SeriesVideo temp = ((SeriesVideo)((ListView)parent).getAdapter().getItem(position));
                					temp.checked = true;
                				}
                			}
                		}
                	}
                };

	/**
	 * Queues an item at position 0 only if it has no download info and is not queued already, and
	 * marks it checked. Calling it twice for the same item adds it once. It needs mCacheQueue to
	 * be set first.
	 */
	public void additem(SeriesVideo temp) {
		if (!idownload.ifDownloadInfoExists(temp.videoid)) {
			if (!mCacheQueue
					.containsCacheItem(temp.videoid, temp.title)) {
				mCacheQueue.addCacheItems(temp.videoid,
						temp.title, 0);
				temp.checked = true;
				Logger.e("Youku", "additem " + temp + " title = " + temp.title + " check = " + temp.checked);
			}
		}
	}
	
	private void showLocalVideoTips(final String vid, final String title) {
		new AlertDialog.Builder(getActivity())
				.setMessage("此视频已缓存完毕，是否开始播放呢？")
				.setPositiveButton("播放",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								
							}
						})
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).setCancelable(true).show();
	}

	/**
	 * The vid and title arrays are not used. The positive button only saves the no-Wi-Fi download
	 * switch as on and shows a tip. Downloads are still started only by pressing confirm again.
	 */
	private void showRatesTips(final String[] vid, final String[] title) {
		new AlertDialog.Builder(getActivity())
				.setMessage("您目前处于3G或者2G，请您打开非Wi-fi情况下进行下载任务的开关。")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								Youku.saveNoWlanDownloadFlg(true);
								Util.showTips("非Wi-fi下下载任务的开关已打开，如需修改请到”更多“页面。");
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						})
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).setCancelable(true).show();
	}

	private void showRatesTips(final String vid,final String title) {
		new AlertDialog.Builder(getActivity())
				.setMessage("友情提示:您将使用 2G 或 3G 网络缓存视频,若如此将耗费您大量的流量")
				.setPositiveButton("继续缓存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						})
				.setNegativeButton("下次缓存",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						})
				.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).setCancelable(true).show();
	}

	

	

	private void showMemory() {
		if (sdCardInfo ==  null) {
			memoryTextView.setVisibility(View.GONE);
			memoryProgressbar.setVisibility(View.GONE);
		} else {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			String fullmemory = fnum.format((float)sdCardInfo[0]/(1024*1024*1024));
			String canusememory = fnum.format((float)sdCardInfo[1]/(1024*1024*1024));
			memoryTextView.setText("总空间：" + fullmemory + "G   " + "可用空间：" + canusememory + "G");
			memoryProgressbar.setProgress((int) ((1000*((float)sdCardInfo[0] - sdCardInfo[1])/sdCardInfo[0])));
		}
	}
	
	/**
	 * Adapter for the language popup. The highlighted row is fixed at construction from
	 * mLanguageListSelection, so a new adapter is built each time the popup opens.
	 */
	private class FilterListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<LanguageFileds> filterData;
		private int selection;

		public FilterListAdapter(Context context,
				ArrayList<LanguageFileds> filterData, int languageListSelection) {
			mInflater = LayoutInflater.from(context);
			this.filterData = filterData;
			selection = languageListSelection;
		}

		@Override
		public int getCount() {
			return filterData.size();
		}

		@Override
		public Object getItem(int position) {
			return filterData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.item_filter_listview, null);	
			}
			TextView tv = (TextView) convertView.findViewById(R.id.filter_text);
			tv.setText(filterData.get(position).languageString);
			Logger.v(TAG, "selection: " + selection);
			// The background must be set in both branches because convertView may be a recycled
			// row that still carries the highlight.
			if(position == selection){
				//hover
				tv.setBackgroundResource(R.drawable.detail_cache_dialog_language_list_hover);
			}else{
				//normal
				tv.setBackgroundResource(0);
			}
			tv.setGravity(Gravity.CENTER);
			// LEFT_PADDING is used on both sides, giving equal left and right padding converted
			// from dip to pixels.
			tv.setPadding(Util.dip2px(LEFT_PADDING), 0, Util.dip2px(LEFT_PADDING), 0);
			return convertView;
		}
		
	}
	
	/**
	 * Acts as a toggle: the first call builds and shows the popup under the language button, and a
	 * second call while it is showing dismisses it.
	 */
	private void popUpFilterList(ArrayList<LanguageFileds> filterData) {
		if(!mIsFilterpop){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView lv = (ListView) inflater.inflate(R.layout.detail_cache_dialog_fliter_list, null, false);
			mFilterListAdapter = new FilterListAdapter(getActivity(),filterData,mLanguageListSelection);	
			lv.setAdapter(mFilterListAdapter);
		    lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Clears the highlight on the child at the old selection index, then stores
					// the new language code and index before closing. Child index equals data
					// position only while the list is not scrolled.
					if (mFilterListAdapter != null){
						mLanguageButton.setText(mFilterListAdapter.filterData.get(position).languageString);
						((TextView)(parent.getChildAt(mLanguageListSelection).findViewById(R.id.filter_text))).setBackgroundResource(0);
						mCacheFields.language = mFilterListAdapter.filterData.get(position).languageCode;
						mLanguageListSelection = position;
						mPopupWindow.dismiss();
					}
				}
			});

			// The popup is as wide as a dimension resource and as tall as its content. It is
			// focusable and touchable outside, so touches elsewhere close it and fire the dismiss
			// listener below.
			mPopupWindow = new PopupWindow(lv,context.getResources().getDimensionPixelSize(R.dimen.detail_series_cache_btn_width),LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setOutsideTouchable(true);
			Drawable bg = getResources().getDrawable(R.drawable.bg_choice);
			mPopupWindow.setBackgroundDrawable(bg);
			lv.setItemsCanFocus(false);
			lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			// Keeps mIsFilterpop in step when the popup closes by an outside touch or a row tap,
			// so the next button press opens it again.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mIsFilterpop = false;
				}
			});
			int vertOff = 2;
			mPopupWindow.showAsDropDown(mLanguageButton, 0, vertOff);
			mIsFilterpop = true;
		}else{
			mPopupWindow.dismiss();
			mIsFilterpop = false;
		}
	
	}
	/**
	 * Same toggle pattern as the language popup, but for format labels, using isformatPop and
	 * mformatpoupwindow.
	 */
	private void popUpFormatList(ArrayList<String> list) {
	//popup
		if(!isformatPop){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView lv = (ListView) inflater.inflate(R.layout.detail_cache_dialog_format_list, null, false);
			DetailFormatAdapter formatadapter = new DetailFormatAdapter(context,list);	
			lv.setAdapter(formatadapter);
		    lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						TextView tv = (TextView)view.findViewById(R.id.format_text);
						// The tapped row's text picks the code: "超清" gives "7", "高清" gives "1",
						// and "标清" gives "5". Any other text leaves the format as it was but still
						// updates the button.
						if(tv.getText().equals("超清")){
							mCacheFields.format = "7";
						}else if(tv.getText().equals("高清")){
							mCacheFields.format = "1";
						}else if(tv.getText().equals("标清")){	
							mCacheFields.format = "5";
						}
						mFormatlistbutton.setText(tv.getText());
						mformatpoupwindow.dismiss();
						// The row index goes to the shared static field, which onDismiss resets to
						// 0.
						formatselect = position;
					}
			});
		    
			// Built fresh on each open with the same size and outside-touch settings as the
			// language popup. The dismiss listener clears isformatPop.
			mformatpoupwindow = new PopupWindow(lv,context.getResources().getDimensionPixelSize(R.dimen.detail_series_cache_btn_width),LayoutParams.WRAP_CONTENT, true);
			mformatpoupwindow.setOutsideTouchable(true);
			Drawable bg = getResources().getDrawable(R.drawable.bg_choice);
			mformatpoupwindow.setBackgroundDrawable(bg);
			lv.setItemsCanFocus(false);
			lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			mformatpoupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					isformatPop = false;
				}
			});
			int vertOff = 2;
			mformatpoupwindow.showAsDropDown(mFormatlistbutton, 0, vertOff);
			isformatPop = true;
		}else{
			mformatpoupwindow.dismiss();
			isformatPop = false;
		}
	
	}
}
