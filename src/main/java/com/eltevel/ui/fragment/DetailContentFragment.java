/*
 * Hosts the video detail tabs in a ViewPager with a TabPageIndicator, built from a bundle holding
 * a serialized "detail" entry. Child pages talk back through mHandler with numeric codes. Each
 * code is either passed to the SeriesItemClickListener or sent back into the pager adapter, aimed
 * at a child fragment by its class name. A weak-network dialog is shown at most once while
 * flag_show_neterror stays at zero.
 */
package com.eltevel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.adapter.DetailPagerAdapter;
import com.eltevel.x86.R;
import com.youku.phone.detail.DetailMessage;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.TabPageIndicator;

/**
 * 详情内容界面（总容器）
 * @Description 
 * 包含：详情界面详情标签的容器，可以滑动展示
 *
 */
public class DetailContentFragment extends Fragment implements DetailMessage {

	/********************************************  基本的定义  ********************************************/
	private View containerView;  // 当前Fragment的布局

	private TabPageIndicator mPageIndicator;    //自定义切换Tab
	private ViewPager mPager;      //展示容器
	private DetailPagerAdapter pagerAdapter ;      //容器适配器
	private String itemcode;      //视频的itemcode
	private String albumid;       //视频的albumid
	private int limit;         //视频的limit
	private NewVideoDetail mNewVideoDetail;    //详情实体 
	private int flag_show_neterror = 0;        //网路变更提示的标志
	private SeriesItemClickListener mSeriesItemClickListener ;
	private FragmentActivity context;
	private Bundle mBundle;
	
	String tag = "DetailContentFragment";
    
	// ---------------------默认构造函数----------------------
	public DetailContentFragment(){
	}
		
	/**
	 * 带参数的构造函数
	 **/
	public DetailContentFragment(Bundle bundle , FragmentActivity context,SeriesItemClickListener listener) {
		// A null bundle leaves mBundle, the detail and the item fields unset. The context and
		// listener are still stored.
		if (null != bundle) {
			mBundle = bundle;
			mNewVideoDetail = (NewVideoDetail)bundle.getSerializable("detail");
			if(null != mNewVideoDetail){
				itemcode = mNewVideoDetail.detail.itemCode;
				albumid = mNewVideoDetail.detail.albumid;
				limit = mNewVideoDetail.detail.limit;
			}
		}
		
		this.context = context;
		this.mSeriesItemClickListener = listener;
		
	}
	
	/** 初始化布局*/
	private void initLayout() {
		if (null != containerView) {
			mPager = ((ViewPager) containerView.findViewById(R.id.vp_detail));
			if (null != context) {
				// The adapter receives mHandler and the same bundle, so the child pages can reach
				// this fragment's handler.
				pagerAdapter = new DetailPagerAdapter(context, mHandler, getActivity().getSupportFragmentManager(),mBundle);
				if(null == pagerAdapter){
					Logger.e(tag, "null==pagerAdapter");
				}
				else {
					if (null == mPager)
					{
						Logger.e(tag, "null==mPager");
					}
					mPager.setAdapter(pagerAdapter);
					mPageIndicator = (TabPageIndicator) containerView.findViewById(R.id.ti_titles_indicator);
					if (null != mPageIndicator)
					{
						mPageIndicator.setViewPager(mPager);
					}
				}
			}
		}
	}
	
	/**
	 * Both height getters return 0 no matter what the layout is.
	 */
	public int getPageIndicatorHeight(){
		return 0;
	}
	
	public int getCommentFirstItemHeight(){
		return 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.e(tag, "onActivityCreated");
		// Replaces any context given to the constructor with the attached activity; the dialog
		// builder uses it.
		context = getActivity();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.e(tag, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.e(tag, "onCreateView");
		containerView = inflater.inflate(R.layout.fragment_detail_content, container, false);
		initLayout();
		return containerView;
	}
	
	@Override
	public void onDestroy() {
		Logger.e(tag, "onDestroy");
		mPager.removeAllViewsInLayout();
		mPager.removeAllViews();
		super.onDestroy();
	}
	
	/** 处理详情页的message*/
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 301 carries an item code to play from the series list; null codes are ignored.
				case 301:
					String itemcode = (String) msg.obj;
					if(itemcode!=null){
						mSeriesItemClickListener.onSeriesItemClick(itemcode);
					}
					break;

					// 6132 forwards its string to the page registered under
					// DetailCommentFragment's class name.
					case 6132:
						String comment = (String) msg.obj;
						pagerAdapter.onChangerVideo(comment, null, DetailCommentFragment.class.getName());
						break;
						
					case 504:
						String videoId = (String) msg.obj;
						if(!DetailUtil.isEmpty(videoId)){
							mSeriesItemClickListener.onGoRelatedVideo(videoId);
						}
						break;

				case 507:
					// Showing the dialog raises the flag first, so later 507 messages do nothing.
					// Nothing in this class lowers it again.
					if (flag_show_neterror == 0) {
					showNetworkErrorDialog();
					}
					break;
					
				case 501:
					int position = (Integer)msg.obj;
					// Positions 0 and below are ignored; only positive ones reach the listener.
					if(position>0){
						mSeriesItemClickListener.onSeriesPointsItemClick(position);
					}
					break;
				case 503:
					mSeriesItemClickListener.onGoCachedList();
					break;
				case 506:
					Util.showTips(R.string.download_no_network);
					break;
				default:
					break;
				}
		}
	};

	private boolean isNotLimitCache(int limit) {
		// True only for an even limit other than 4. Example: 2 gives true, 4 gives false, 3 gives
		// false.
		return limit != 4 && (limit & 1) == 0;
	}
	
	// 设置当前正在播放的位置
	public void setCurrentPlayPos(String trackJsonPlayPos) {
		if(pagerAdapter!=null){
			// The play position is routed to the page registered under DetailSerisFragment's class
			// name. Before the adapter exists, the call does nothing.
			pagerAdapter.onChangerVideo(trackJsonPlayPos, null, DetailSerisFragment.class.getName());
		}
		
	}
	
	
	/** 网络变更提示界面*/
	private Runnable netWorkErroRunnable = new Runnable() {
		@Override
		public void run() {
			// 显示dialog
			if (flag_show_neterror == 0)
				mHandler.sendEmptyMessage(507);
		}
	};
	
	private void showNetworkErrorDialog() {
		flag_show_neterror++;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.detail_weak_network));
		builder.setMessage(getResources().getString(R.string.detail_weak_network_content));
		// 指定是非取消对话框。默认为true: Specifies whether the dialog is cancelable or not.
		// true by default
		builder.setCancelable(true);

		// goto download
		builder.setPositiveButton(R.string.welcome_go_download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the download button just closes the dialog.
						if(mSeriesItemClickListener!=null){
							mSeriesItemClickListener.onGoLocalCache();
						}
					}
				});
		
		builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 显示
		builder.show();

	};

}
