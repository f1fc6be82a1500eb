/*
 * Binds a list of DownloadInfo download tasks to a GridView of cache cards. Each card shows a
 * thumbnail, title, state text, downloaded/total sizes and a progress bar. getView fills a card
 * from its DownloadInfo and attaches a DownloadListener whose callbacks post messages to the
 * adapter's Handler. The handler then finds that card's widgets on the GridView by string tags
 * built from the video id and patches them in place, without redrawing the whole list. In edit
 * mode the status icon becomes a checkbox that adds or removes task ids in the shared
 * DeleteCachingItemList singleton.
 */
package com.youku.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.image.ImageResizer;
import com.youku.phone.Youku;
import com.youku.phone.download.AsyncImageLoader;
import com.youku.phone.download.DownloadListener;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.DeleteCachingItemList;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CachingListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Message code for in-place progress updates; it must stay distinct from MSG_REFRESH_UI (1)
	 * and MSG_STATE_CHANGE (777) declared further down, since the handler switches on all three.
	 */
	private static final int MSG_REFRESH_PROGRESS = 2;
	/**
	 * The handler searches this grid with findViewWithTag, so only cards currently attached to it
	 * can be updated in place.
	 */
	private GridView listView;
	/**
	 * May be null; getCount then reports zero cards.
	 */
	private ArrayList<DownloadInfo> downloadinfoList;
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	/**
	 * Read on every getView, so a change shows only after the grid redraws, for example via
	 * refresh().
	 */
	private boolean editable = false;
	private DeleteCachingItemList deleteList;
	private IDownload download;
	private AsyncImageLoader loader;

	/**
	 * getItemViewType always returns this and getViewTypeCount reports 1, so every recycled view
	 * carries a ViewHolder for grid_item_caching_tudou.
	 */
	private final int TYPE_0 = 0;

	/**
	 * The handler field is created with no Looper argument while this object is built, so the
	 * adapter must be constructed on a thread that has a looper, normally the main thread, and
	 * every handler message runs there.
	 */
	public CachingListAdapter(Context c,
			ArrayList<DownloadInfo> downloadinfoList, GridView listView,
			ImageResizer mImageWorker) {
		deleteList = DeleteCachingItemList.getInstance();
		download = YoukuService.getService(IDownload.class);
		// A null context falls back to the application-wide Youku.context, so inflation and string
		// lookups still have a context.
		if (c == null)
			context = Youku.context;
		else
			context = c;
		mInflater = LayoutInflater.from(context);
		this.downloadinfoList = downloadinfoList;
		this.listView = listView;
		loader = AsyncImageLoader.getInstance();
	}

	/**
	 * Only swaps the reference; call refresh() afterwards for the grid to show the new list.
	 */
	public void setData(ArrayList<DownloadInfo> downloadinfoList) {
		this.downloadinfoList = downloadinfoList;
	}

	public void setEdit(boolean flag) {
		this.editable = flag;
	}

	public boolean isEdit() {
		return editable;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (downloadinfoList == null || downloadinfoList.size() == 0) {
			return 0;
		}
		return downloadinfoList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DownloadInfo, so callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int finalPonsition, View convertView,
			ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;
			// 获得当前所要画的View的类型
			final int type = getItemViewType(finalPonsition);
			// A fresh view is inflated and its widgets are looked up once; the holder is then
			// stored under the keyed tag caching_tag_first for later reuse.
			if (convertView == null) {
				// 没有缓存的convertView，需要根据当前加载的View的不同的type来加载不同的布局。
				switch (type) {
				case TYPE_0:
					convertView = mInflater.inflate(
							R.layout.grid_item_caching_tudou, parent, false); // 实例化布局
					viewHolder = new ViewHolder(); // 创建布局对应的ViewHolder，并与之关联
					try {
						viewHolder.thumbnail = (ImageView) convertView
								.findViewById(R.id.cacheImage);
						viewHolder.title = (TextView) convertView
								.findViewById(R.id.cacheTitle);
						viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
						viewHolder.state = (TextView) convertView
								.findViewById(R.id.cacheState);
						viewHolder.progress = (TextView) convertView
								.findViewById(R.id.cacheProgress);
						viewHolder.cacheTotal = (TextView) convertView
								.findViewById(R.id.cacheTotal);
						viewHolder.pBar = (ProgressBar) convertView
								.findViewById(R.id.downloadProgress);

						viewHolder.cachingCover = (LinearLayout) convertView
								.findViewById(R.id.cachingCover);
						viewHolder.statusImg = (ImageView) convertView
								.findViewById(R.id.cacheStatusImg);

						convertView.setTag(R.id.caching_tag_first, viewHolder); // 将ViewHolder设置到convertView中，下次通过这个来获取holder
					} catch (Exception e) {
						// If any lookup fails, the inflated view is returned unbound, with no
						// title, thumbnail or listener.
						return convertView;
					}
					break;
				}
			} else {
				// 有缓存的convertView，直接拿到holder
				switch (type) {
				case TYPE_0:
					viewHolder = (ViewHolder) convertView
							.getTag(R.id.caching_tag_first);
					break;
				}
			}
			// From here the card is rebound from scratch, whether the view is new or recycled.
			final DownloadInfo info = downloadinfoList.get(finalPonsition);
			viewHolder.title.setText(info.getTitle());

			String url;
			String path;
			// Single-episode items with a non-empty imgThUrl use that image, cached as savePath
			// plus 2.png; every other item uses imgUrl, cached as savePath plus 1.png, so the two
			// images never share a file.
			if (info.showepisode_total == 1
					&& !TextUtils.isEmpty(info.imgThUrl)) {
				url = info.imgThUrl;
				path = info.getSavePath() + "2.png";
			} else {
				url = info.imgUrl;
				path = info.getSavePath() + "1.png";
			}

			// A null result means the drawable is not yet available, so the default placeholder
			// background is shown instead.
			Drawable d = loader.loadDrawable(viewHolder.thumbnail, url, path,
					info);
			if (d == null) {
				viewHolder.thumbnail.setBackgroundResource(R.drawable.default_chart_h);

			} else {
				viewHolder.thumbnail.setBackgroundDrawable(d);
			}
			// Each tag is a prefix plus the video id, so vid abc gives progressBarabc. The handler
			// rebuilds the same strings to find these widgets, and retagging recycled views here
			// stops stale ids from matching.
			viewHolder.statusImg.setTag("stateImageView" + info.getVid());
			viewHolder.state.setTag("stateTextView" + info.getVid());
			viewHolder.progress.setTag("progressTextView" + info.getVid());
			viewHolder.cacheTotal.setTag("cacheTotalTextView" + info.getVid());
			viewHolder.pBar.setTag("progressBar" + info.getVid());
			// Passing false for flag means binding never posts MSG_REFRESH_UI and cannot start
			// another full redraw from inside getView.
			setDownloadingText(viewHolder, info, false, false);
			// Edit mode hides the size texts and progress bar and shows a checkbox whose checked
			// state comes from the delete list.
			if (editable) {
				viewHolder.cachingCover
						.setBackgroundResource(R.drawable.cache_editing_cover);
				viewHolder.state.setVisibility(View.GONE);
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.cacheTotal.setVisibility(View.GONE);
				viewHolder.pBar.setVisibility(View.GONE);
				if (deleteList != null
						&& deleteList.containsItem(info.getTaskId())) {
					viewHolder.statusImg
							.setImageResource(R.drawable.play_history_item_checked);
					// The tag is overwritten with delete or none; the click listener below reads
					// it to decide which icon to show next.
					viewHolder.statusImg.setTag("delete");
				} else {
					viewHolder.statusImg
							.setImageResource(R.drawable.play_history_item_uncheck);
					viewHolder.statusImg.setTag("none");
				}
				viewHolder.statusImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the task id's membership in the shared delete list, then flips
						// the tag and icon to match.
						if (deleteList.containsItem(String
								.valueOf(info.getTaskId()))) {
							deleteList.removeItem(String.valueOf(info
									.getTaskId()));
						} else {
							deleteList.addItems(String.valueOf(info.getTaskId()));
						}
						if ("none".equals(String.valueOf(v.getTag()))) {
							((ImageView) v).setTag("delete");
							((ImageView) v)
									.setImageResource(R.drawable.play_history_item_checked);
						} else if ("delete".equals(String.valueOf(v.getTag()))) {
							((ImageView) v).setTag("none");
							((ImageView) v)
									.setImageResource(R.drawable.play_history_item_uncheck);
						}
					}
				});
			} else {
				viewHolder.cachingCover
						.setBackgroundResource(R.drawable.cache_downloading_cover);
				// State text and bar are shown again unconditionally, overriding the hiding that
				// setDownloadingText applies for state 1.
				viewHolder.state.setVisibility(View.VISIBLE);
				viewHolder.pBar.setVisibility(View.VISIBLE);
			}

			// Registers a listener that captures this card's position and info. Every callback
			// except onFinish and onProgressChange posts MSG_STATE_CHANGE, so state changes reach
			// the widgets only through the handler, whichever thread fires them.
			info.setDownloadListener(new DownloadListener() {

				@Override
				public void onWaiting() {
					sendChangeMsg(finalPonsition, info);
				}

				@Override
				public void onStart() {
					sendChangeMsg(finalPonsition, info);
				}

				@Override
				public void onProgressChange(double percent) {
					// arg1 carries the truncated percent (42.7 becomes 42) and arg2 the position,
					// but the handler reads the progress from the DownloadInfo in obj.
					Message message = Message.obtain();
					message.what = MSG_REFRESH_PROGRESS;
					message.arg1 = (int) percent;
					message.arg2 = finalPonsition;
					message.obj = info;
					handler.sendMessage(message);
				}

				@Override
				public void onPause() {
					sendChangeMsg(finalPonsition, info);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onException() {
					sendChangeMsg(finalPonsition, info);
				}

				@Override
				public void onCancel() {
					sendChangeMsg(finalPonsition, info);
				}

			});
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Draws a card from sync_info.getState() for states 0 to 5; any other value leaves the widgets
	 * as they were. isContinueDownload forces the paused look and also writes state 3 back into
	 * the DownloadInfo. A true flag posts MSG_REFRESH_UI after drawing, which redraws the whole
	 * grid.
	 */
	private void setDownloadingText(ViewHolder viewHolder,
			DownloadInfo sync_info, boolean flag, boolean isContinueDownload) {
		if (sync_info != null) {
			if (isContinueDownload) {
				viewHolder.state.setText(context
						.getString(R.string.download_pause));
				viewHolder.statusImg.setImageResource(R.drawable.btn_download);
				sync_info.setState(3);
				viewHolder.progress.setText(getProgress(sync_info)[0]);
				viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.cacheTotal.setVisibility(View.GONE);
				viewHolder.pBar.setProgress(sync_info.getProgress());
				// Only in this path does secondary progress run two points ahead of the primary.
				viewHolder.pBar.setSecondaryProgress(sync_info.getProgress() + 2);
			} else {
				switch (sync_info.getState()) {
				case 0: // 下载中
					viewHolder.progress.setVisibility(View.VISIBLE);
					viewHolder.cacheTotal.setVisibility(View.VISIBLE);
					viewHolder.state.setText(context
							.getString(R.string.download_downloading));
					viewHolder.statusImg
							.setImageResource(R.drawable.btn_download);
					viewHolder.progress.setText(getProgress(sync_info)[0]);
					viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					break;
				case 1:
					viewHolder.state.setVisibility(View.GONE);
					viewHolder.progress.setVisibility(View.GONE);
					viewHolder.cacheTotal.setVisibility(View.GONE);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					// State 1 hides the text and bar labels, and posts a full
					// notifyDataSetChanged only when flag is set.
					if (flag) {
						handler.sendEmptyMessage(MSG_REFRESH_UI); // 刷新一下列表
					}
					break;
				case 2: // 失败
					viewHolder.state.setText(context
							.getString(R.string.download_exception));
					viewHolder.statusImg
							.setImageResource(R.drawable.btn_exception);
					viewHolder.progress.setText(getProgress(sync_info)[0]);
					viewHolder.progress.setVisibility(View.VISIBLE);
					viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
					viewHolder.cacheTotal.setVisibility(View.VISIBLE);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					break;
				case 3: // 暂停
					viewHolder.state.setText(context
							.getString(R.string.download_pause));
					viewHolder.statusImg.setImageResource(R.drawable.btn_stop);
					viewHolder.progress.setText(getProgress(sync_info)[0]);
					viewHolder.progress.setVisibility(View.VISIBLE);
					viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
					viewHolder.cacheTotal.setVisibility(View.VISIBLE);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					break;
				case 4: // 删除
					viewHolder.state.setText(context
							.getString(R.string.download_cancel));
					viewHolder.statusImg
							.setImageResource(R.drawable.btn_exception);
					viewHolder.progress.setText(getProgress(sync_info)[0]);
					viewHolder.progress.setVisibility(View.GONE);
					viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
					viewHolder.cacheTotal.setVisibility(View.GONE);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					break;
				case 5: // 等待
					viewHolder.state
							.setText(context.getString(R.string.download_wait));
					viewHolder.statusImg.setImageResource(R.drawable.btn_wait);
					viewHolder.progress.setText(getProgress(sync_info)[0]);
					viewHolder.progress.setVisibility(View.VISIBLE);
					viewHolder.cacheTotal.setText(getProgress(sync_info)[1]);
					viewHolder.cacheTotal.setVisibility(View.VISIBLE);
					viewHolder.pBar.setProgress(sync_info.getProgress());
					viewHolder.pBar.setSecondaryProgress(sync_info
							.getProgress());
					break;
				}
				// For states other than 1 this is the only refresh post; state 1 has already
				// posted one inside its case when flag is set.
				if (flag) {
					handler.sendEmptyMessage(MSG_REFRESH_UI); // 刷新一下列表
				}
			}
		}

	}

	// 更新正在下载项的显示内容
	private void setDownloadingChange(TextView state, TextView progress,
			TextView total, DownloadInfo sync_info, ProgressBar pBar,
			ImageView statusImg) {
		// Every widget passed in is made visible first, and the switch then sets texts per state.
		// Only these visibility steps and case 4 check for null, so a missing widget in the other
		// cases throws, and the handler's catch logs it.
		if (state != null)
			state.setVisibility(View.VISIBLE);
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
		if (total != null)
			total.setVisibility(View.VISIBLE);
		if (pBar != null)
			pBar.setVisibility(View.VISIBLE);
		if (statusImg != null)
			statusImg.setVisibility(View.VISIBLE);
		switch (sync_info.getState()) {
		// State 0 falls through to -1, so both draw the downloading look with secondary progress
		// two points ahead.
		case 0: // 任务已开始

		case -1:
			statusImg.setImageResource(R.drawable.btn_download);
			state.setText(context.getString(R.string.download_downloading));
			progress.setText(getProgress(sync_info)[0]);
			total.setText(getProgress(sync_info)[1]);
			pBar.setProgress(sync_info.getProgress());
			pBar.setSecondaryProgress(sync_info.getProgress() + 2);
			break;
		case 3: // 任务暂停
			statusImg.setImageResource(R.drawable.btn_stop);
			state.setText(context.getString(R.string.download_pause));
			progress.setVisibility(View.VISIBLE);
			progress.setText(getProgress(sync_info)[0]);
			total.setVisibility(View.VISIBLE);
			total.setText(getProgress(sync_info)[1]);
			pBar.setProgress(sync_info.getProgress());
			pBar.setSecondaryProgress(sync_info.getProgress() + 2);
			break;
		case 5: // 任务等待
			statusImg.setImageResource(R.drawable.btn_wait);
			state.setText(context.getString(R.string.download_wait));
			progress.setText(getProgress(sync_info)[0]);
			progress.setVisibility(View.VISIBLE);
			total.setText(getProgress(sync_info)[1]);
			total.setVisibility(View.VISIBLE);
			pBar.setProgress(sync_info.getProgress());
			pBar.setSecondaryProgress(sync_info.getProgress() + 2);
			break;
		// Failure changes only the label and icon; the size texts keep whatever they last showed.
		case 2: // 任务失败
			state.setText(context.getString(R.string.download_exception));
			progress.setVisibility(View.VISIBLE);
			total.setVisibility(View.VISIBLE);
			pBar.setVisibility(View.VISIBLE);
			statusImg.setImageResource(R.drawable.btn_exception);
			break;
		case 4: // 任务删除
			if (state != null)
				state.setText(context.getString(R.string.download_cancel));
			if (progress != null)
				progress.setVisibility(View.GONE);
			if (total != null)
				total.setVisibility(View.GONE);
			break;
		// Unlisted states, 1 among them, leave every widget visible with its previous contents.
		default:

			break;
		}
	}

	/**
	 * Returns the downloaded size and then a slash plus the total size, both from Util.formatSize.
	 * Placing progress and cacheTotal side by side therefore reads as downloaded/total.
	 */
	private String[] getProgress(DownloadInfo sync_info) {
		String total = Util.formatSize(sync_info.getSize());
		String cachedSize = Util.formatSize(sync_info.getDownloadedSize());
		String[] strs = { cachedSize, "/" + total };
		return strs;
	}

	/**
	 * Keeps a card's widget references so recycled views skip findViewById; it is stored on the
	 * card view under R.id.caching_tag_first.
	 */
	class ViewHolder {
		private ImageView thumbnail; // 图片
		private TextView title; // 标题
		private TextView state; // 状态
		private TextView progress; // 进度文字
		private TextView cacheTotal; // 总文字
		private ProgressBar pBar; // 进度条
		private ImageView statusImg;
		private LinearLayout cachingCover;
	}

	private final DecimalFormat df = new DecimalFormat("0.#");
	private static final int MSG_REFRESH_UI = 1;
	private static final int MSG_STATE_CHANGE = 777;

	/**
	 * All widget changes from download callbacks go through here, on the looper of the thread that
	 * built the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_UI:
				notifyDataSetChanged();
				break;
			// Looks up the card's widgets by tag. Any widget that is null, because its card is off
			// screen or recycled for another video, is skipped, so the update is dropped until the
			// next getView.
			case MSG_REFRESH_PROGRESS:
				DownloadInfo sync_info = (DownloadInfo) msg.obj;
				String taskId = sync_info.getVid();
				TextView stateTextView = (TextView) listView
						.findViewWithTag("stateTextView" + taskId);
				TextView progressTextView = (TextView) listView
						.findViewWithTag("progressTextView" + taskId);
				TextView cacheTotalTextView = (TextView) listView
						.findViewWithTag("cacheTotalTextView" + taskId);
				ProgressBar progressBar = (ProgressBar) listView
						.findViewWithTag("progressBar" + taskId);
				if (stateTextView != null)
					stateTextView.setText(context
							.getString(R.string.download_downloading));
				if (progressTextView != null)
					progressTextView.setText(getProgress(sync_info)[0]);
				if (cacheTotalTextView != null)
					cacheTotalTextView.setText(getProgress(sync_info)[1]);
				if (progressBar != null) {
					progressBar.setProgress(sync_info.getProgress());
					progressBar.setSecondaryProgress(sync_info.getProgress());
				}
				break;
			// Uses the same tag lookup, then setDownloadingChange redraws state, icon and sizes;
			// its exceptions are logged and not propagated out of the handler.
			case MSG_STATE_CHANGE:
				DownloadInfo di = (DownloadInfo) msg.obj;
				TextView stateTxt = (TextView) listView
						.findViewWithTag("stateTextView" + di.getVid());
				TextView progressTxt = (TextView) listView
						.findViewWithTag("progressTextView" + di.getVid());
				TextView cacheTotal = (TextView) listView
						.findViewWithTag("cacheTotalTextView" + di.getVid());
				ProgressBar progressB = (ProgressBar) listView
						.findViewWithTag("progressBar" + di.getVid());

				ImageView statusImg = (ImageView) listView
						.findViewWithTag("stateImageView" + di.getVid());
				try {
					setDownloadingChange(stateTxt, progressTxt, cacheTotal, di,
							progressB, statusImg);
				} catch (Exception e) {
					Logger.e("Youku", "DownloadAdapter#enclosing_method()", e);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Queues a state change for the handler; position goes in arg2, but the handler finds the card
	 * by the video id in obj.
	 */
	private void sendChangeMsg(int position, DownloadInfo sync_info) {
		Message message = Message.obtain();
		message.obj = sync_info;
		message.what = MSG_STATE_CHANGE;
		message.arg2 = position;
		handler.sendMessage(message);
	}

	/**
	 * Shows a confirm dialog where only the positive button acts, and only when the current list
	 * is non-empty. It asks the download service to delete every downloading task and then redraws
	 * the grid, leaving the adapter's own list reference unchanged.
	 */
	public void deleteAll() {
		new AlertDialog.Builder(context)
				.setTitle("提示:")
				.setMessage("亲，你确定要全部删除吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {
								if (downloadinfoList.size() > 0) {
									download.deleteAllDownloading();
									handler.sendEmptyMessage(MSG_REFRESH_UI); // 刷新一下列表
								}

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returning false leaves key handling to the dialog's default, so Back still
					// cancels it.
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
				}).setCancelable(true).show();
	}

	/**
	 * Null observers are ignored, because the framework's observable throws
	 * IllegalArgumentException for a null observer.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private static String tag = "CachingListAdapter";
}
