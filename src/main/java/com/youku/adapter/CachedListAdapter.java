/*
 * Binds downloaded videos to a grid in two modes chosen by setInner: inner mode shows each item by
 * its own title, and outer mode shows series items under their show name with a count of cached
 * episodes. downloadedList_show holds the cells to draw. downloadedList is a snapshot of all
 * downloads from the download service, taken in the constructor and setData and used only to count
 * episodes per show. In edit mode each cell shows a checkbox whose state is kept by position in
 * the shared DeleteAbleItemList singleton. After setData or a mode change the grid must be
 * refreshed, which handler message 1 does through notifyDataSetChanged.
 */
package com.youku.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.download.AsyncImageLoader;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.DeleteAbleItemList;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;

import java.util.ArrayList;

public class CachedListAdapter extends BaseAdapter {
	private Context context;
	private IDownload download = YoukuService.getService(IDownload.class);
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	private ArrayList<DownloadInfo> downloadedList_show;
	private ArrayList<DownloadInfo> downloadedList;

	private String showid;
	private String showname;
	/**
	 * Singleton shared with other users; its keys are position indices in downloadedList_show as
	 * strings, so they identify items only while that list keeps its order.
	 */
	private DeleteAbleItemList deleteAbleList = DeleteAbleItemList.getInstance();
	private boolean editable = false;
	private boolean isInner = false;
	
	private String tag = "CachedListAdapter";

	public CachedListAdapter(Context context, ArrayList<DownloadInfo> downloadedList_show, GridView listView) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.downloadedList_show = downloadedList_show;
		loader = AsyncImageLoader.getInstance();
		// Snapshot used by getSeriesCount; it changes only when setData is called.
		downloadedList = download.getDownloadedList();
	}

	public void setData(ArrayList<DownloadInfo> downloadedList_show) {
		this.downloadedList_show = downloadedList_show;
		downloadedList = download.getDownloadedList();
	}

	public void setInner(boolean isinner) {
		isInner = isinner;
	}

	public void setEdit(boolean isEditort) {
		setEditable(isEditort);
	}

	@Override
	public int getCount() {
		if (downloadedList_show != null) {
			// Inner mode also records the first item's show name and id as a side effect of being
			// counted.
			if (isInner == true) {
				if (downloadedList_show.size() > 0) {
					showname = downloadedList_show.get(0).showname;
					showid = downloadedList_show.get(0).getShowid();
				}
				return downloadedList_show.size();
			}
			return downloadedList_show.size();
		} else {
			return 0;
		}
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
		// Returns the position itself, not the DownloadInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);
		if (v == null) {
			int layout = -1;
			switch (type) {
			case TYPE_0:
				layout = R.layout.grid_item_cached_tudou;
				v = mInflater.inflate(layout, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.thumbnail = (ImageView) v.findViewById(R.id.cacheImage);
				viewHolder.title = (TextView) v.findViewById(R.id.cacheTitle);
				viewHolder.cover = (ImageView) v.findViewById(R.id.cover);
				viewHolder.cacheCover = (LinearLayout) v.findViewById(R.id.cachedCover);
				// Ellipsis is fixed when the cell is inflated, so recycled cells keep the mode
				// they were created in until new cells are inflated.
				if (isInner) {
					viewHolder.title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				} else {
					viewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
				}
				viewHolder.state = (TextView) v.findViewById(R.id.cacheState);
				viewHolder.statusImg = (ImageView) v.findViewById(R.id.cacheStatusImg);
				// The holder is stored under a keyed tag, leaving the plain tag free.
				v.setTag(R.id.cached_tag_first, viewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_0:
				viewHolder = (ViewHolder) v.getTag(R.id.cached_tag_first);
				break;
			default:
				break;
			}
		}
		DownloadInfo info = downloadedList_show.get(position);
		switch (type) {
		case TYPE_0:
			setView(viewHolder, info, position);
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Being final with a constant initializer makes it a compile-time constant, which the case
	 * labels above require.
	 */
	private final int TYPE_0 = 0;
	View.OnClickListener clickChangeStatus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag mirrors the checkbox: "none" means unchecked, "delete" checked; any other
			// tag leaves the view unchanged.
			if ("none".equals(String.valueOf(v.getTag()))) {
				((ImageView) v).setTag("delete");
				((ImageView) v).setImageResource(R.drawable.play_history_item_checked);
			} else if ("delete".equals(String.valueOf(v.getTag()))) {
				((ImageView) v).setTag("none");
				((ImageView) v).setImageResource(R.drawable.play_history_item_uncheck);
			}
		}
	};

	private void setView(final ViewHolder viewHolder, final DownloadInfo info, final int position) {
		if (info != null) {
			if (isInner || !info.isSeries()) {
				viewHolder.title.setText(info.getTitle());
			} else {
				viewHolder.title.setText(info.showname);
			}

			if (editable) {
				viewHolder.cacheCover.setVisibility(View.VISIBLE);
				if (deleteAbleList != null && deleteAbleList.containsItem(String.valueOf(position))) {
					viewHolder.statusImg.setImageResource(R.drawable.play_history_item_checked);
					viewHolder.statusImg.setTag("delete");
				} else {
					viewHolder.statusImg.setImageResource(R.drawable.play_history_item_uncheck);
					viewHolder.statusImg.setTag("none");
				}
				// A new listener is set on each bind so it captures this bind's position, not that
				// of a cell's earlier use.
				viewHolder.statusImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Membership in the delete list is toggled first, then the icon and tag
						// are flipped to match.
						if (deleteAbleList.containsItem(String.valueOf(position))) {
							deleteAbleList.removeItem(String.valueOf(position));
						} else {
							deleteAbleList.addItems(String.valueOf(position));
						}
						if ("none".equals(String.valueOf(v.getTag()))) {
							((ImageView) v).setTag("delete");
							((ImageView) v).setImageResource(R.drawable.play_history_item_checked);
						} else if ("delete".equals(String.valueOf(v.getTag()))) {
							((ImageView) v).setTag("none");
							((ImageView) v).setImageResource(R.drawable.play_history_item_uncheck);
						}

					}
				});
			} else {
				viewHolder.cacheCover.setVisibility(View.GONE);
			}

			if (info.isplay) {
				viewHolder.state.setVisibility(View.VISIBLE);
				viewHolder.state.setText("已看完");
			} else {
				if (info.getPlayTime() == 0) {
					viewHolder.state.setVisibility(View.VISIBLE);
					viewHolder.state.setText("未观看");
				} else {
					// The last minute counts as finished: with 1800 seconds, play time 1750
					// exceeds 1740 and reads as watched, while 1000 shows progress as formatted
					// time against the total.
					if (info.getPlayTime() > (info.getSeconds() - 60)) {
						viewHolder.state.setVisibility(View.VISIBLE);
						viewHolder.state.setText("已看完");
					} else {
						viewHolder.state.setVisibility(View.VISIBLE);
						viewHolder.state.setText("已看到" + Util.formatTime(info.getPlayTime()) + " / "
								+ Util.formatTime(info.getSeconds()));
					}
				}
			}
			viewHolder.cover.setVisibility(View.INVISIBLE);
			// In outer mode a series cell replaces the watch state with its cached episode count
			// and shows the cover.
			if (!isInner && !TextUtils.isEmpty(info.getShowid())) {
				viewHolder.state.setVisibility(View.VISIBLE);
				viewHolder.cover.setVisibility(View.VISIBLE);
				viewHolder.state.setText("共缓存" + getSeriesCount(info) + "集");
				isEditable();
			}

			// prefer the thumbnail image, fall back to the regular image
			String url = info.imgThUrl;
			// Each url is paired with its own local file name, 2.png for the thumbnail and 1.png
			// for the regular image.
			String path = info.getSavePath() + "2" + ".png";
			if (TextUtils.isEmpty(url)) {
				url = info.imgUrl;
				path = info.getSavePath() + "1" + ".png";
			}
			Drawable d = loader.loadDrawable(viewHolder.thumbnail, url, path, info);
			// A null result falls back to the default placeholder background.
			if (d == null) {
				viewHolder.thumbnail.setBackgroundResource(R.drawable.default_chart_h);
			} else {
				viewHolder.thumbnail.setBackgroundDrawable(d);
			}
		}
	}

	private int getSeriesCount(DownloadInfo info) {
		int count = 0;
		// Counts every download with the same non-empty show id, e.g. three entries sharing one id
		// give 3.
		for (DownloadInfo i : downloadedList) {
			String tempId = i.getShowid();
			if (!TextUtils.isEmpty(tempId) && tempId.equals(info.getShowid())) {
				count++;
			}
		}
		return count;
	}

	class ViewHolder {
		private TextView state, title, total;
		private ImageView thumbnail, cover, statusImg;
		private LinearLayout cacheCover;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * @return the editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param editable
	 *            the editable to set
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Created with the no-argument constructor, so the adapter must be built on a thread with a
	 * Looper. Message 0 shows the mobile-data warning and message 1 redraws the grid.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Util.showTips("友情提示：您将使用2G或3G网络缓存视频，若如此将耗费您大量的流量");
				break;
			case 1:
				notifyDataSetChanged();
				if (getCount() == 0) {

				}
				break;
			default:
				break;
			}
		}
	};
}
