/*
 * Loads the episode list of the playing video's album for the full-screen player and shows it as a
 * paged grid where tapping an item starts that video. getRelateVideo must run first: it finds the
 * views and builds the pager adapter that the later steps use. getVideoType then fetches the
 * detail record, derives videoType through initType and posts SUCCESS_DETAIL to serialHandler,
 * which calls getSeriesList to request the next page of series data. Each successful response is
 * appended to seriesLists and cut into GridViews of pageSize items on the handler's thread.
 * hideEpisBtn clears this shared state so the next load restarts at page 1.
 */
package com.eltevel.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.player.Track;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.player.ui.EpiTitleAdapter;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.YoukuAsyncTask;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.DetailVideoSeriesList;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FullScreenGetRelateVideo {
	PluginFullScreenPlay pluginFullScreenPlay;
	MediaPlayerDelegate mMediaPlayerDelegate;
	FullScreenVideoSetting videoSetting;// 循环播放设置
	LayoutInflater mLayoutInflater;
	View containerView;
	FullScreenUserAction userAction;
	SharedPreferences sp;

	public FullScreenGetRelateVideo(PluginFullScreenPlay pluginFullScreenPlay,
			FullScreenVideoSetting videoSetting,
			LayoutInflater mLayoutInflater,
			MediaPlayerDelegate mMediaPlayerDelegate, View containerView,
			FullScreenUserAction userAction, SharedPreferences sp) {
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.videoSetting = videoSetting;
		this.mLayoutInflater = mLayoutInflater;
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.containerView = containerView;
		this.userAction = userAction;
		this.sp = sp;
	}

	private View episodeView;// 选集父视图
	private View episodeSettingBtn;// 选集设置按钮

	/**
	 * One GridView per pager page; the pager adapter's getCount returns this list's size, so
	 * adding a grid here adds a page.
	 */
	private ArrayList<GridView> gridViews = new ArrayList<GridView>();
	/**
	 * Parallel to gridViews, holding each grid's adapter so changePlayingVideo can refresh every
	 * page at once.
	 */
	private ArrayList<EpiTitleAdapter> gridViewadapters = new ArrayList<EpiTitleAdapter>();
	private ViewPager episodePager;
	private PagerAdapter episodeAdapter;
	private TextView pagerText;

	/**
	 * Reset by getSeriesList from videoType: 6 for the titled layout, 21 for the numbers-only
	 * layout.
	 */
	private int pageSize = 6; // 选集每页多少个
	/**
	 * Used only to find where a new response starts in seriesLists: with episodePage 2 and
	 * pageSize 6, slicing starts at index (2-1)*4*6 = 24.
	 */
	private static final int PAGENUM = 4; // 每次请求的页数
	/**
	 * Incremented before each request, so the first request asks for page 1; hideEpisBtn sets it
	 * back to 0.
	 */
	private int episodePage = 0; // 选集第几页
	private int currentPage = 0; // 当前页数

	// 选集相关
	private String tagType;
	private int episodeTotal;// 剧集总数
	private int videoType;

	/**
	 * Cleared when a request starts and set again only on SUCCESS_GET_DATA with more than one
	 * item; while false, getSeriesList returns at once.
	 */
	private boolean canGetEpisode = true;
	private boolean showEpisodeTitle = false;// 是否显示选集标题
	private boolean showEpisode = false;// 是否显示选集
	/**
	 * Stays true unless the detail response carries "completed" with a value other than 1; it
	 * selects the last argument of the series URL (0 when true, 1 when false).
	 */
	boolean complete = true;

	/**
	 * Accumulates items across requests; the network callback appends to it and the handler reads
	 * it.
	 */
	private ArrayList<DetailVideoSeriesList> seriesLists = new ArrayList<DetailVideoSeriesList>();

	/**
	 * 设置重播mode
	 */
	TextView soloReplay;

	// 选集加载成功
	protected static final int SUCCESS_GET_DATA = 1001;
	// 选集加载失败
	protected static final int FAIL_GET_DATA = 1002;
	protected static final int SUCCESS_DETAIL = 1003;
	protected static final int FAIL_DETAIL = 1004;
	/**
	 * A Handler built with no Looper argument is bound to the creating thread's Looper, so the
	 * network callbacks post here to touch views on that thread.
	 */
	private Handler serialHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS_DETAIL:
				pluginFullScreenPlay.detailGeted = true;
				getSeriesList();
				break;
			case FAIL_DETAIL:
				episodeSettingBtn.setVisibility(View.GONE);
				break;
			case FAIL_GET_DATA:
				episodeSettingBtn.setVisibility(View.GONE);
				break;
			case SUCCESS_GET_DATA:
				// An empty or one-item list ends here, leaving canGetEpisode false and the episode
				// button unchanged.
				if (seriesLists == null || seriesLists.size() <= 1) {
					break;
				}
				changePlayingVideo();

				canGetEpisode = true;
				episodeSettingBtn.setVisibility(View.VISIBLE);

				// Slices from the start of the newest response to the end of the list, one grid
				// per pageSize items: on the first load, 13 items with pageSize 6 give grids for
				// [0,6), [6,12) and [12,13).
				for (int index = (episodePage - 1) * PAGENUM * pageSize; index < seriesLists
						.size();) {
					GridView gv = (GridView) mLayoutInflater.inflate(
							R.layout.gridview_episode, null);
					// The titled layout shows 2 columns; the numbers-only layout shows 7.
					if (showEpisodeTitle) {
						gv.setNumColumns(2);
					} else {
						gv.setNumColumns(7);
					}
					final List<DetailVideoSeriesList> subList = new ArrayList<DetailVideoSeriesList>();
					int max = seriesLists.size();
					// The last chunk is cut at max so subList never reads past the end of the
					// list.
					if (index + pageSize < max) {
						subList.addAll(seriesLists.subList(index, index
								+ pageSize));
					} else {
						subList.addAll(seriesLists.subList(index, max));
					}

					index += pageSize;

					EpiTitleAdapter gridAdapter = new EpiTitleAdapter(subList,
							mLayoutInflater, showEpisodeTitle,
							videoType == 306);
					gv.setAdapter(gridAdapter);

					// Each listener captures its own subList, so position indexes into the items
					// of that page only.
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Clears the first-load flags, hides the picker and resumes
							// user-action handling, then ends the current view with onVVEnd before
							// playVideo starts the chosen item.
							Track.setplayCompleted(false);
							DetailVideoSeriesList item = subList.get(position);
							mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;
							pluginFullScreenPlay.firstLoaded = false;
							hideEpisodeView();// 隐藏选集
							pluginFullScreenPlay.stopUserAction = false;
							userAction.userAction();

							mMediaPlayerDelegate.onVVEnd();

							mMediaPlayerDelegate.playVideo(item.getId(), false);
						}
					});

					// Grids from the first load stay hidden until showAllEpisodes; grids from
					// later loads are left visible, so they appear inside a picker that is already
					// open.
					if (episodePage <= 1) {
						gv.setVisibility(View.GONE);
					}
					gridViews.add(gv);

					gridViewadapters.add(gridAdapter);

				}

				// Re-setting the adapter rebuilds the pager's pages; the label shows currentPage,
				// which the pager listener updates.
				episodeAdapter.notifyDataSetChanged();
				episodePager.setAdapter(episodeAdapter);
				if (episodeAdapter.getCount() > 0) {
					pagerText.setText("-" + (currentPage + 1) + "-");
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Marks the item whose id equals the playing vid with 1 and every other item with 0, then
	 * refreshes all grids so the highlight follows playback; lists with fewer than two items are
	 * skipped.
	 */
	public void changePlayingVideo() {
		if (seriesLists == null || seriesLists.size() <= 1) {
			return;
		}
		for (DetailVideoSeriesList videoSeriesList : seriesLists) {
			if (videoSeriesList.getId().equals(mMediaPlayerDelegate.videoInfo.getVid())) {
				videoSeriesList.setIsplaying(1);
			} else {
				videoSeriesList.setIsplaying(0);
			}
		}

		for (EpiTitleAdapter adapter : gridViewadapters) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取更多选集数据
	 */

	protected void getSeriesList() {
		// Stops a second request while one is in flight or after a load that ended without
		// re-enabling it.
		if (!canGetEpisode) {
			return;
		}
		// 按视频类型决定是否显示选集及每页数量
		switch (videoType) {
		case 301:
		case 303:
		case 305:
		case 307:
		case 401:
		case 402:
		case 404:
		case 405:
			showEpisode = false;
			break;
		case 302:
		case 306:
		case 400:
		case 403:
		case 406:
			showEpisodeTitle = true;
			showEpisode = true;
			pageSize = 6;
			break;
		case 304:
		case 308:
			showEpisodeTitle = false;
			showEpisode = true;
			pageSize = 21;
			break;
		default:
			break;
		}
		soloReplay = (TextView) containerView
				.findViewById(R.id.solo_replay);

		soloReplay.setVisibility(View.GONE);
		soloReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				// Cycles the stored mode 3 → 2 → 1 → 3, treating an unset key as 3; the label
				// shows the mode just selected.
				switch (sp.getInt("play_mode", 3)) {
				case 1:
					editor.putInt("play_mode", 3);
					Profile.setPlayMode(3);
					soloReplay.setText("单曲循环");
					break;
				case 2:
					editor.putInt("play_mode", 1);
					Profile.setPlayMode(1);
					soloReplay.setText("全部连播");
					break;
				case 3:
					editor.putInt("play_mode", 2);
					Profile.setPlayMode(2);
					soloReplay.setText("不连播");
					break;
				default:
					break;
				}
				// The preference is committed before it is read back, so changeLoop receives the
				// new mode.
				editor.commit();
				int play_mode = sp.getInt("play_mode", 3);
				videoSetting.changeLoop(play_mode);
			}
		});
		setMusicReplay(videoType);
		if (!showEpisode) {
			episodeSettingBtn.setVisibility(View.GONE);
		} else {
			// 获取选集
			new YoukuAsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					canGetEpisode = false;
					episodePage++;
					IHttpRequest iHttpRequest = YoukuService.getService(IHttpRequest.class, true);
					String url = null;
					if (complete) {
						url = TudouURLContainer.getSeriesListURL(mMediaPlayerDelegate.videoInfo.getAlbumId(), episodePage, 0);
					} else {
						url = TudouURLContainer.getSeriesListURL(mMediaPlayerDelegate.videoInfo.getAlbumId(), episodePage, 1);
					}
					HttpIntent intent = new HttpIntent(url);
					iHttpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {
						@Override
						public void onSuccess(HttpRequestManager request) {
							String response = request.getDataString();
							try {
								JSONObject jsonObject = JSONObject.parseObject(response);
								JSONArray jsonArray = jsonObject.getJSONArray("items");
								// New items are appended, never replaced; if parsing throws, the
								// error is only logged and no message is sent.
								seriesLists.addAll(DetailUtil.getJsonDetailSeriesList(jsonArray));
								serialHandler.sendEmptyMessage(SUCCESS_GET_DATA);
							} catch (Exception e) {
								Logger.e("Youku", "FullScreenGetRelateVideo.getSeriesList().new YoukuAsyncTask() {...}.doInBackground(...).new IHttpRequestCallBack() {...}#onSuccess()", e);
							}

						}

						@Override
						public void onFailed(String reason) {
							// Shows the failure reason, and the handler then hides the episode
							// button.
							Util.showTips(reason);
							serialHandler.sendEmptyMessage(FAIL_GET_DATA);
						}
					});

					return null;
				}

			}.execute();
		}

	}

	/**
	 * 初始化选集
	 */
	public void getRelateVideo() {
		// Everything that serialHandler, the click handlers and hideEpisBtn dereference is looked
		// up here, so this call has to come before them.
		episodeSettingBtn = containerView
				.findViewById(R.id.play_controller_episode);
		episodeView = containerView.findViewById(R.id.episode_choser);

		episodeView.setVisibility(View.GONE);

		// 选集翻页
		episodePager = (ViewPager) containerView.findViewById(R.id.pager);
		pagerText = (TextView) containerView.findViewById(R.id.pager_text);

		// Pages are the GridViews themselves: instantiateItem adds the grid and returns it as the
		// key, so isViewFromObject can compare by identity.
		episodeAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return gridViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public void destroyItem(View collection, int position, Object view) {
				// The bounds check covers hideEpisBtn clearing gridViews before the pager has
				// destroyed its old pages.
				if (position < gridViews.size()) {
					((ViewPager) collection).removeView(gridViews.get(position));
				}
			}

			@Override
			public Object instantiateItem(View collection, int position) {
				((ViewPager) collection).addView(gridViews.get(position), 0);
				return gridViews.get(position);
			}
		};

		episodePager.setAdapter(episodeAdapter);
		if (episodeAdapter.getCount() > 0) {
			pagerText.setText("-" + (currentPage + 1) + "-");
		}
		// Every page selection or scroll counts as user activity; while scrolling, the label
		// follows the leftmost visible page.
		episodePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				userAction.userAction();
				currentPage = index;
				pagerText.setText("-" + (index + 1) + "-");

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				userAction.userAction();

				pagerText.setText("-" + (arg0 + 1) + "-");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Toggles the picker. It first hides other setting windows, and the controller on a small
		// screen. While the picker is open, stopUserAction is true and the grey overlay shows;
		// when paused, the play/pause button hides while the picker is open and comes back when it
		// closes.
		episodeSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userAction.userAction();
				pluginFullScreenPlay.hideAllSettingWindow();

				if (pluginFullScreenPlay.isSmallScreen) {
					pluginFullScreenPlay.hideController();
				}

				pluginFullScreenPlay.playSettingView.setVisibility(View.GONE);

				if (episodeView.getVisibility() == View.GONE) {
					showAllEpisodes();
					pluginFullScreenPlay.play_stop_grey.setVisibility(View.VISIBLE);
					pluginFullScreenPlay.stopUserAction = true;
					if (!mMediaPlayerDelegate.isPlaying())
						pluginFullScreenPlay.playPause.setVisibility(View.GONE);
				} else {
					hideAllEpisodes();
					pluginFullScreenPlay.play_stop_grey.setVisibility(View.GONE);
					pluginFullScreenPlay.stopUserAction = false;
					if (!mMediaPlayerDelegate.isPlaying())
						pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Hides only the container; the grids keep their own visibility.
	 */
	public void hideEpisodeView() {
		if (episodeView != null) {
			episodeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the container and every grid, and shows play/pause when playback is paused.
	 */
	protected void hideAllEpisodes() {
		if (!mMediaPlayerDelegate.isPlaying())
			pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);
		if (episodeView != null) {
			if (!mMediaPlayerDelegate.isPlaying())
				pluginFullScreenPlay.playPause.setVisibility(View.VISIBLE);

			episodeView.setVisibility(View.GONE);
			for (GridView gv : gridViews) {
				gv.setVisibility(View.GONE);
			}
		}
	}

	protected void showAllEpisodes() {
		episodeView.setVisibility(View.VISIBLE);
		for (GridView gv : gridViews) {
			gv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * isAlbumId chooses whether the album id or the video id keys the detail request. On success
	 * it stores episodeTotal, tagType, the derived videoType and, when present, complete, then
	 * posts SUCCESS_DETAIL; a parse error is only logged and posts nothing.
	 */
	void getVideoType(boolean isAlbumId){
		IHttpRequest iHttpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent;
		if (isAlbumId) {
			httpIntent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(mMediaPlayerDelegate.videoInfo.getAlbumId(), isAlbumId));
		} else {
			httpIntent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(mMediaPlayerDelegate.videoInfo.getVid(), isAlbumId));
		}
		
		iHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager request) {
				String responseData = request.getDataString();
				try {
					JSONObject responseObject = JSONObject.parseObject(responseData);
					JSONObject detail = responseObject.getJSONObject("detail");

					episodeTotal = DetailUtil.getJsonInt(detail, "episode_total");
					tagType = DetailUtil.getJsonValue(detail, "tag_type");
					videoType = initType(tagType, episodeTotal);
					if (detail.containsKey("completed")) {
						complete = (DetailUtil.getJsonInt(detail, "completed") == 1);
					}
					serialHandler.sendEmptyMessage(SUCCESS_DETAIL);
				} catch (Exception e) {
					Logger.e("Youku", "FullScreenGetRelateVideo.getVideoType().new IHttpRequestCallBack() {...}#onSuccess()", e);
				}
			}

			@Override
			public void onFailed(String reason) {
				Util.showTips(reason);
				serialHandler.sendEmptyMessage(FAIL_DETAIL);
			}
		});

		
	}
	/**
	 * Matches tag_type against string resources in order. Most categories choose between two codes
	 * by episode_total > 1, two categories map to a single code, and no match returns 0.
	 */
	private int initType(String tag_type, int episode_total) {
		int videoType = 0;
		if (pluginFullScreenPlay.getResources().getString(R.string.detail_tv).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 304;// 电视剧
			else
				videoType = 303;// 单集电视剧
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_movie).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 302;// 多集电影
			else
				videoType = 301;// 电影
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_variety).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 306;// 综艺
			else
				videoType = 305;// 单集综艺
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_cartoon).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 308;// 动漫
			else
				videoType = 307;// 单集动漫
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_music).equals(tag_type)) {
			videoType = 309;// 音乐
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_memory).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 400;// 纪录片
			else
				videoType = 401;// 单集纪录片
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_education).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 403;// 高教
			else
				videoType = 402;// 单集高教
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_ugc).equals(tag_type)) {
			videoType = 404;// UGC
		} else if (pluginFullScreenPlay.getResources().getString(R.string.detail_special).equals(tag_type)) {
			if (episode_total > 1)
				videoType = 406;// 专辑
			else
				videoType = 405;// 单集专辑

		}
		return videoType;
	}

	/**
	 * The argument is ignored; the replay button is always hidden.
	 */
	private void setMusicReplay(int videoType) {
		soloReplay.setVisibility(View.GONE);
	}

	/**
	 * Clears all loaded pages and items and resets episodePage so the next load starts at page 1,
	 * then notifies the adapter so the pager sees a count of 0. canGetEpisode and currentPage are
	 * left as they were.
	 */
	public void hideEpisBtn() {
		episodeSettingBtn.setVisibility(View.GONE);
		gridViews.clear();
		gridViewadapters.clear();
		seriesLists.clear();
		episodePage = 0;
		hideEpisodeView();
		episodeAdapter.notifyDataSetChanged();
	}
}
