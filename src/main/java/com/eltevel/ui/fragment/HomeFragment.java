/*
 * Shows the home screen: a looping poster gallery as the list header, with one horizontal row per
 * home channel below it, inside a pull-to-refresh list. Page data is read from the static
 * Youku.poster and Youku.homeChannels lists. initData uses the state string WelcomeActivity.sSTATE
 * to choose among three paths: build the page at once, fetch again, or wait for a broadcast or a
 * 3-second timer. Fetches go through excuteTask, whose request reports back to mHandler with code
 * 901 on success and 900 on failure. Every path ends in buildPage1, which fills the gallery and
 * the channel list from the Youku lists.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.AbsAdapter;
import com.eltevel.adapter.HomeAdapter;
import com.eltevel.adapter.PosterAdapter;
import com.eltevel.player.goplay.YoukuAsyncTask;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.x86.R;
import com.youku.YKAnTracker.TrackerEvent;
import com.youku.http.HttpRequestTask;
import com.youku.http.ParseJsonProxy;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.DeviceInfo;
import com.youku.vo.HomeChannel;
import com.youku.vo.Poster;
import com.youku.vo.VideoInfo;
import com.youku.widget.HomeHorizontalListView;
import com.youku.widget.YoukuGallery;
import com.youku.widget.YoukuLoading;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends YoukuFragment {

	public static final String TAG = "HomeFragment";
	/**
	 * Index of the poster currently shown, already reduced modulo Youku.POSTER_IMAGE_COUNT; it is
	 * static, so every instance shares it.
	 */
	private static int sPoster_position = 0;
	/**
	 * Handler message codes that sit beside the request codes 900 and 901.
	 */
	public static final int SHOW_HOME_PAGE = 1008;
	public static final int SHOW_LOADING = 1009;
	public static final int MAXWIAT = 15000;

	/**
	 * Single dispatch point for request results, the deferred build, and the timer or broadcast
	 * wake-up.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success path: the response body in msg.obj is passed to ParseJsonProxy before
			// buildPage1 reads the Youku lists.
			case 901:
				Logger.d("test1", "URLContainer.HOME_SUCCESS");

				YoukuLoading.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				TrackerEvent.netResponse(ParseJsonProxy.getHomeURL(), "1", Youku.isLogined);
				ParseJsonProxy parseJsonProxy = new ParseJsonProxy((String) msg.obj);
				buildPage1();
				break;
			case 900:
				YoukuLoading.dismiss();
				mPullToRefreshListView.onRefreshComplete();
				// Failure path: the toast tells an offline device apart from a failed
				// recommendation request.
				if (Util.hasInternet()) {
					Util.showLocalToast(R.string.recommend_failed);
				} else {
					Util.showLocalToast(R.string.AlertDialog_no_network);
				}
				break;
			case SHOW_HOME_PAGE:
				buildPage1();
				YoukuLoading.dismiss();
				break;
			// Sent by the fallback timer or the broadcast receiver; setLoadingData re-checks which
			// data is present.
			case SHOW_LOADING:
				setLoadingData();
				break;
			default:
				break;
			}
		}
	};
	private View mHomeFragment;
	private LayoutInflater mInflater;
	// Gallery
	private View mTopGallery;
	private YoukuGallery poster;
	private int[] mColorArrays;
	/**
	 * One indicator dot per poster, rebuilt by initPoster every time the page is built.
	 */
	private ImageView[] pointImageViews;
	private TextView poster_title;
	private LinearLayout point_container;
	private LinearLayout mBottomBackground;
	private PosterAdapter posterAdapter;
	private View mHideView1;
	private View mViewLeft;
	private View mViewRight;
	/**
	 * Fallback timer started only while the state is still loading; the broadcast receiver cancels
	 * it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private PullToRefreshListView mPullToRefreshListView;
	private ListAdapter mListAdapter;
	/**
	 * One HomeAdapter per channel position, created lazily in obtainChannelView so a scrolled-back
	 * row reuses its adapter; buildPage1 allocates a new array each time it gets channels.
	 */
	private HomeAdapter[] homeAdapters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("TAG", "s=====width:" + DeviceInfo.WIDTH + "w=====height:" + DeviceInfo.HEIGHT);

		Logger.d("Youku", "HomeFragmentonCreate");
		Logger.d("test1", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView1 has to run before anything touches mPullToRefreshListView; data loading waits
		// until onActivityCreated.
		initView1(container);
		initColorsArray();
		Logger.d("Youku", "HomeFragmentonCreateView");
		Logger.d("test1", "onCreateView");
		return mHomeFragment;
	}
	private void initColorsArray() {
		// Fifteen drawable ids, stored in slots 0 through 14.
		mColorArrays=new int[15];
		mColorArrays[0]= R.drawable.first_item_bg0;
		mColorArrays[1]= R.drawable.first_item_bg1;
		mColorArrays[2]= R.drawable.first_item_bg2;
		mColorArrays[3]= R.drawable.first_item_bg3;
		mColorArrays[4]= R.drawable.first_item_bg4;
		mColorArrays[5]= R.drawable.first_item_bg5;
		mColorArrays[6]= R.drawable.first_item_bg6;
		mColorArrays[7]= R.drawable.first_item_bg7;
		mColorArrays[8]= R.drawable.first_item_bg8;
		mColorArrays[9]= R.drawable.first_item_bg9;
		mColorArrays[10]= R.drawable.first_item_bg10;
		mColorArrays[11]= R.drawable.first_item_bg11;
		mColorArrays[12]= R.drawable.first_item_bg12;
		mColorArrays[13]=R.drawable.first_item_bg13;
		mColorArrays[14]=R.drawable.first_item_bg14;
		
	}
	private void refreshData() {
		// The loading dialog is dismissed by mHandler on both the 901 and the 900 message.
		YoukuLoading.show(getActivity());
		excuteTask(mHandler);
	}

	/**
	 * Static so callers can pass any Handler, which then receives 901 on success or 900 on
	 * failure.
	 */
	public static void excuteTask(Handler handler) {
		TrackerEvent.netRequest(ParseJsonProxy.getHomeURL(), Youku.isLogined);
		HttpRequestTask httpRequestTask = new HttpRequestTask(ParseJsonProxy.getHomeURL(), Youku.isLogined);
		httpRequestTask.setSuccess(901);
		httpRequestTask.setFail(900);

		httpRequestTask.execute(handler);
	}

	/*
	 * 当activity已创建，及onCreate后会调用此方法 用于加载数据
	 */

	public void onActivityCreated(Bundle savedInstanceState) {
		// initData runs here rather than in onCreate because it needs getActivity() for the
		// loading dialog and the receiver.
		super.onActivityCreated(savedInstanceState);

		initData();
	}

	private void initTitle() {

		// Called from every onResume, so these click listeners are set again each time the
		// fragment resumes.
		getLeftIcon(mHomeFragment);
		getRightImageView(mHomeFragment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent gohistory = new Intent();
				gohistory.setClass(getActivity(), PlayHistoryActivity.class);
				getActivity().startActivity(gohistory);

			}
		});
		getCacheImageView(mHomeFragment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTitleClickMessage(3);

			}
		});
		getZoneImageView(mHomeFragment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTitleClickMessage(4);

			}
		});
	}

	private void sendTitleClickMessage(int tag) {
		// The cast requires the hosting activity to be a HomeActivity; tags 3 and 4 are handled by
		// that activity's handler.
		HomeActivity homeActivity = (HomeActivity) getBaseActivity();
		homeActivity.handler.sendEmptyMessage(tag);
	}

	// 将首页数据放在此方法中，
	// 先判断在启动启面时数据是否已经获取到，如果获取到了数据，直接填充即可，
	// 如果没有获取到，则重新加载

	private void initData() {
		// Recomputes a leftover state from the Youku lists first, unless it is still loading, so
		// the branches below see the current data.
		reSetCurrentState();
		if (WelcomeActivity.sSTATE.equals("com.eltevel.HOMEDATA_SUCCESS")) {

			YoukuLoading.show(getActivity());
			// The background step only passes mHandler through, so SHOW_HOME_PAGE is posted from
			// onPostExecute instead of building the page inline.
			new YoukuAsyncTask<Handler, Object, Handler>() {
				@Override
				protected Handler doInBackground(Handler... params) {
					return params[0];
				}

				@Override
				protected void onPostExecute(Handler result) {
					super.onPostExecute(result);
					result.sendEmptyMessage(SHOW_HOME_PAGE);
				}
			}.execute(mHandler);
		} else if (WelcomeActivity.sSTATE.equals("com.eltevel.HOMEDATA_FAILED")) {
			refreshData();
		} else {

			// Still loading: whichever comes first, the broadcast or the 3000 ms timer, posts
			// SHOW_LOADING. For example, a broadcast at 1 s cancels the timer; with no broadcast,
			// the timer fires at 3 s and setLoadingData decides from whatever data exists then.
			YoukuLoading.show(getActivity());
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {

					mHandler.sendEmptyMessage(SHOW_LOADING);

				}
			};
			mTimer.schedule(mTimerTask, 3000);
			setUpReceiver();
		}

	}

	private void setCurrentState() {
		// Either list being non-empty counts as success; for example, no posters but five channels
		// still yields HOMEDATA_SUCCESS.
		if (Youku.poster != null && Youku.poster.size() > 0) {
			WelcomeActivity.sSTATE = "com.eltevel.HOMEDATA_SUCCESS";
		} else if (Youku.homeChannels != null && Youku.homeChannels.size() > 0) {
			WelcomeActivity.sSTATE = "com.eltevel.HOMEDATA_SUCCESS";
		} else {
			WelcomeActivity.sSTATE = "com.eltevel.HOMEDATA_FAILED";
		}
	}

	private void reSetCurrentState() {
		// Leaves the loading state untouched so that initData takes the wait path.
		if (!WelcomeActivity.sSTATE.equals("com.eltevel.HOMEDATA_LOADING")) {
			setCurrentState();
		}
	}

	private void setLoadingData() {
		YoukuLoading.dismiss();
		// setCurrentState sets only the success or the failed state, so exactly one of the two
		// branches below runs.
		setCurrentState();
		if (WelcomeActivity.sSTATE.equals("com.eltevel.HOMEDATA_SUCCESS")) {
			buildPage1();
		}
		if (WelcomeActivity.sSTATE.equals("com.eltevel.HOMEDATA_FAILED")) {
			refreshData();
		}

	}

	@Override
	public void onResume() {
		initTitle();

		// posterAdapter is set only after buildPage1 found posters, so the slideshow restarts only
		// when a gallery exists.
		if (posterAdapter != null) {
			poster.startAutoSlide();
			posterAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.d("Youku", "HomeFragmentonPause");

		if (posterAdapter != null) {
			poster.cancelAutoSlide();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {

		Logger.d("Youku", "HomeFragmentonDestroy");
		Logger.d("test1", "onDestroy");
		// The flag stops a second unregister and covers the paths where the receiver was never
		// registered.
		if (isReceiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {

		Logger.d("Youku", "HomeFragmentonAttach");

		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.d("Youku", "HomeFragmentonSaveInstanceState");

		super.onSaveInstanceState(outState);
	}

	private void initView1(ViewGroup container) {
		mInflater = LayoutInflater.from(getActivity());
		// Inflated without attaching; onCreateView returns this root.
		mHomeFragment = mInflater.inflate(R.layout.fragment_home, container, false);
		mPullToRefreshListView = (PullToRefreshListView) mHomeFragment.findViewById(R.id.scrollContainer);
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
		initGallery(container);

	}

	private void initGallery(ViewGroup container) {
		// The gallery header is inflated here but added to the list only by buildPage1, and only
		// when posters exist.
		mTopGallery = mInflater.inflate(R.layout.poster_container, container, false);
		mBottomBackground = (LinearLayout) mTopGallery.findViewById(R.id.indicator);
		point_container = (LinearLayout) mTopGallery.findViewById(R.id.point_container);
		poster_title = (TextView) mTopGallery.findViewById(R.id.txt_title);
		poster = (YoukuGallery) mTopGallery.findViewById(R.id.poster);
		mHideView1 = mTopGallery.findViewById(R.id.bottom_hide);
		mViewLeft=mTopGallery.findViewById(R.id.left_layout);
		mViewRight=mTopGallery.findViewById(R.id.right_layout);
		// Returning true consumes every touch on the side overlays, so they never reach the
		// gallery beneath.
		mViewLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ImageButton button=(ImageButton) mTopGallery.findViewById(R.id.btn_play);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens whichever poster the selection listener last recorded.
				goDetail(sPoster_position);
			}
		});

		mViewRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	private void initPoster() {
		// Builds one dot per poster in the count; point_container is cleared first so a rebuild
		// does not add duplicate dots.
		pointImageViews = new ImageView[Youku.POSTER_IMAGE_COUNT];
		point_container.removeAllViews();
		if (getActivity() != null) {
			for (int i = 0; i < Youku.POSTER_IMAGE_COUNT; i++) {
				pointImageViews[i] = new ImageView(getActivity());
				pointImageViews[i].setBackgroundResource(R.drawable.point_normal);
				point_container.addView(pointImageViews[i]);
			}
			// With a count of zero, pointImageViews[0] throws and is caught here; an empty poster
			// list fails at get(0) the same way.
			try {
				if (pointImageViews[0] != null) {
					pointImageViews[0].setBackgroundResource(R.drawable.point_selected);
					mBottomBackground.setVisibility(View.VISIBLE);
					poster_title.setText(Youku.poster.get(0).title);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			poster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Gallery positions are large virtual indices, and the modulo maps each
						// one to a poster. With a count of 5, position 12 gives index 2: dots 1
						// and 3 are cleared and dot 2 is highlighted. Position 10 gives index 0,
						// so the previous dot wraps around to 4.
						sPoster_position = position % Youku.POSTER_IMAGE_COUNT;
						// 设置当前为第一组图像上一个OR下一个 点颜色
						pointImageViews[position % Youku.POSTER_IMAGE_COUNT == 0 ? Youku.POSTER_IMAGE_COUNT - 1 : position % Youku.POSTER_IMAGE_COUNT - 1]// 判断除数，然后得到当前的图者序号，然后进行设置颜色
								.setBackgroundResource(R.drawable.point_normal);
						pointImageViews[position % Youku.POSTER_IMAGE_COUNT == Youku.POSTER_IMAGE_COUNT - 1 ? 0 : position % Youku.POSTER_IMAGE_COUNT + 1]
								.setBackgroundResource(R.drawable.point_normal);

						// 取得当前广告的正确位置，并设置成高亮
						pointImageViews[position % Youku.POSTER_IMAGE_COUNT].setBackgroundResource(R.drawable.point_selected);
						// Follows the highlighted dot with the matching poster title.
						poster_title.setText(Youku.poster.get(position % Youku.POSTER_IMAGE_COUNT).title);
					} catch (Exception e) {
						Logger.e("Youku", "HomeActivity.initPoster().new OnItemSelectedListener() {...}.onItemSelected()", e);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					return;
				}

			});

			poster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					goDetail(position);
				}
			});
		}
	}

	private void goDetail(int position) {

		// The zero check keeps the modulo below from dividing by zero.
		if (Youku.POSTER_IMAGE_COUNT != 0) {
			try {
				sPoster_position = position % Youku.POSTER_IMAGE_COUNT;
				Poster poster = Youku.poster.get(sPoster_position);
				String url = poster.url;

				// A poster with no url opens the video detail page; otherwise the url is opened
				// with an ACTION_VIEW intent.
				if (TextUtils.isEmpty(url)) {
					// 点击后去详情页
					Youku.goDetailById(getActivity(), poster.vid, poster.videotype, poster.title);
				} else {
					// 跳到指定网址
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			} catch (Exception e) {
				Logger.e("Youku", "HomeActivity.initPoster().new OnItemClickListener() {...}.onItemClick()", e);
			}
		}
	}

	/**
	 * isBuildPage is cleared at the end of buildPage1; isAddBottom stays set, so the footer is
	 * added only once.
	 */
	private boolean isBuildPage = false;
	private boolean isAddBottom = false;

	private void buildPage1() {
		// If a build is already running, a second call returns at once and changes nothing.
		if (isBuildPage) {
			return;
		} else {
			isBuildPage = true;
		}
		// initPoster runs even without posters, so the dot row is rebuilt, or emptied, each time.
		initPoster();
		if (Youku.POSTER_IMAGE_COUNT != 0) {
			posterAdapter = new PosterAdapter(HomeActivity.mActivity);
			poster.setAdapter(posterAdapter);
			posterAdapter.setData(Youku.poster);
			try {

				// Starts in the middle of the position range, on a multiple of the count, so the
				// first poster shows and scrolling works both ways. With a count of 5,
				// Integer.MAX_VALUE / 2 is 1073741823, whose remainder is 3, so the selection is
				// 1073741820, which maps to poster 0.
				poster.setSelection((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % Youku.POSTER_IMAGE_COUNT));
			} catch (Exception e) {
				Logger.e("Youku", "HomeActivity.buildHomeView()", e);
			}
			poster.startAutoSlide();
			posterAdapter.notifyDataSetChanged();

			poster.setVisibility(View.VISIBLE);
			mHideView1.setVisibility(View.VISIBLE);
			// isAddHead ensures the header is added once; without posters, an existing header is
			// removed again.
			if (!isAddHead) {
				AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
				mTopGallery.setLayoutParams(LP);
				mPullToRefreshListView.addHeaderView(mTopGallery);
				isAddHead = true;
			}
		} else {
			if (isAddHead) {
				mPullToRefreshListView.removeHeaderView(mTopGallery);
				isAddHead = false;
			}
		}
		// The list adapter and the per-row adapter array are replaced on every build, so rows
		// rebind from fresh data.
		if (Youku.homeChannels != null && Youku.homeChannels.size() > 0) {
			int len = Youku.homeChannels.size();
			if (len > 0) {
				homeAdapters = new HomeAdapter[len];
				mListAdapter = new ListAdapter();
				mPullToRefreshListView.setAdapter(mListAdapter);
				mListAdapter.setData(Youku.homeChannels);
			}
			addBottomLayout();
		} else {
			// With no channels, only a tip is shown, and any adapter already in the list stays as
			// it is.
			Util.showTips("频道信息加载失败，请下拉刷新或稍后再试");
		}
		isBuildPage = false;
	}

	private void addBottomLayout() {
		if (isAddBottom) {
			return;
		}
		View view = mInflater.inflate(R.layout.bottom_layout, null, false);
		mPullToRefreshListView.addFooterView(view);
		isAddBottom = true;

	}

	/**
	 * getView ignores the adapter's own item and reads Youku.homeChannels by position, so the two
	 * must stay in sync.
	 */
	private class ListAdapter extends AbsAdapter<HomeChannel> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return obtainChannelView(convertView, position);
		}
	}

	private View obtainChannelView(View convertView, int position) {
		HomeChannel channel = Youku.homeChannels.get(position);
		boolean isHorizon = isHorizon(channel);

		ViewHolder viewHolder;
		// A recycled row is reused only if its orientation matches this channel; otherwise a new
		// row is inflated, because the two row heights differ.
		if (convertView == null) {
			convertView = getNewContent(isHorizon);
			viewHolder = (ViewHolder) convertView.getTag();
			Logger.d("TAG1", "tag======new====" + position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			if (isHorizon != viewHolder.isHorizonPic) {
				convertView = getNewContent(isHorizon);
				viewHolder = (ViewHolder) convertView.getTag();
				Logger.d("TAG1", "tag======new====" + position);

			} else {
				Logger.d("TAG1", "tag======old====" + position);
			}
		}
		if (channel.hasMore) {
			viewHolder.channelShow.setVisibility(View.VISIBLE);
			clickChannelMoreBtn(viewHolder.channelMore, channel);

		} else {
			// The listener is cleared so a recycled row does not keep opening the previous
			// channel.
			viewHolder.channelShow.setVisibility(View.GONE);
			viewHolder.channelMore.setOnClickListener(null);
		}
		viewHolder.channelTitle.setText(channel.channelName);

		getHorizonHeight();
		int height;
		// Horizontal rows are image plus both text heights; vertical rows are image plus two
		// vertical text heights.
		if (isHorizon) {
			height = getHorizonHeight();
		} else {
			height = getVerticalHeight();
		}
		// The cache index follows the channel position, so the array must be at least as long as
		// homeChannels.
		if (homeAdapters[position] == null) {
			homeAdapters[position] = new HomeAdapter(getBaseActivity(), viewHolder.horizontalListView, channel);
		}
		viewHolder.horizontalListView.setAdapter(homeAdapters[position], height);
		setChannelItemClickListener(viewHolder.horizontalListView, channel);
		return convertView;
	}

	private boolean isHorizon(HomeChannel channel) {
		// The first video sets the orientation for the whole row; a null or empty list counts as
		// vertical.
		return channel.videoList != null && channel.videoList.size() > 0 && channel.videoList.get(0).isHorizon;
	}

	private View getNewContent(boolean isHorizon) {
		// The ViewHolder is stored as the row's tag; obtainChannelView reads it back to reuse or
		// replace the row.
		ViewHolder viewHolder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.channel_line, null);
		viewHolder.horizontalListView = (HomeHorizontalListView) convertView.findViewById(R.id.channel_items);
		viewHolder.horizontalListView.setSpacing(0);
		viewHolder.channelTitle = (TextView) convertView.findViewById(R.id.channel_title);
		viewHolder.channelMore = convertView.findViewById(R.id.channel_flag_container);
		viewHolder.channelShow = convertView.findViewById(R.id.channel_more);
		viewHolder.isHorizonPic = isHorizon;
		convertView.setTag(viewHolder);
		return convertView;
	}

	private int getHorizonHeight() {
		int imgHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.home_item_horizon_height);
		int txtHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.home_cell_txt_height_h);
		int txtHeightVV = getActivity().getResources().getDimensionPixelOffset(R.dimen.home_cell_txt_height_v);
		return imgHeight + txtHeight + txtHeightVV;
	}

	private int getVerticalHeight() {
		int imgHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.home_item_vertical_height);
		int txtHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.home_cell_txt_height_v);
		return imgHeight + txtHeight * 2;
	}

	/**
	 * Overwritten on every bind; each button keeps the listener instance it was given.
	 */
	private View.OnClickListener channelMoreClickListener;

	private void clickChannelMoreBtn(View channelMoreButton, HomeChannel aHomeChannel) {
		channelMoreClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goChannelMoreActivity(aHomeChannel);
			}
		};
		channelMoreButton.setOnClickListener(channelMoreClickListener);
	}

	private void goChannelMoreActivity(HomeChannel aHomeChannel) {
		// Requires mActivity to be a HomeActivity; the channel id and name choose the page that
		// opens.
		HomeActivity homeActivity = (HomeActivity) mActivity;
		homeActivity.goChannelMore(aHomeChannel.channelCid, aHomeChannel.channelName);
	}

	private void setChannelItemClickListener(HomeHorizontalListView channelItems, final Channel channel) {
		channelItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes straight into the bound channel's videoList.
				VideoInfo vi = channel.videoList.get(position);

				Youku.goDetailById(getActivity(), vi.vid, vi.videotype, vi.title);
			}
		});
	}

	private boolean isAddHead = false;

	/**
	 * Caches a row's child views; isHorizonPic records which orientation the row was built for.
	 */
	class ViewHolder {
		HomeHorizontalListView horizontalListView;
		boolean isHorizonPic;
		TextView channelTitle;
		View channelShow;
		View channelMore;
	}

	/**
	 * Pulling down runs a full refetch through refreshData; pulling up does nothing.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshData();

		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	private boolean isReceiverRegistered = false;

	/**
	 * Registered only on the loading path of initData, and it stays registered until onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 首页数据返回后直接显示首页
			mTimerTask.cancel();
			// The timer fields are nulled after being cancelled, so neither timer can fire again.
			mTimerTask = null;
			mTimer.cancel();
			mTimer = null;
			mHandler.sendEmptyMessage(SHOW_LOADING);
		}
	};

	private void setUpReceiver() {
		// Success and failure both wake the fragment; setLoadingData then works out which one
		// happened from the data.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eltevel.HOMEDATA_SUCCESS");
		filter.addAction("com.eltevel.HOMEDATA_FAILED");
		getActivity().registerReceiver(receiver, filter);
		isReceiverRegistered = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
