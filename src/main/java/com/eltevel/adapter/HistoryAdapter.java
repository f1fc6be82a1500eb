/*
 * Backs the play-history list: each row shows a HistoryVideo's poster, title, duration and how far
 * it was played, and in edit mode also a tick showing whether the row is in a separate selection
 * list. The hosting screen adds and removes selections through the helper methods, sets isEdit or
 * isClearAll, then calls remove(). remove() asks the server to delete the entries only when the
 * user is logged in and online, and always deletes them from the local database and the shown
 * list. Progress goes back to the screen as DELETE or NET_ERROR messages on the supplied Handler.
 * The context must be a PlayHistoryActivity, because binding casts it to load posters.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mInflater;
	private ArrayList<HistoryVideo> mPlayedVideosList;
	private ArrayList<HistoryVideo> mSelectVideosList;
	/**
	 * Read on every bind, so a change shows only on rows bound after it; true shows the tick icon
	 * and cover overlay on every row.
	 */
	public boolean isEdit = false;
	/**
	 * Switches deletion from the selected rows to the whole history: the server gets a "trunc"
	 * request instead of "del", and local removal walks the full played list rather than the
	 * selection.
	 */
	public boolean isClearAll = false;
	/**
	 * While true, getCount reports 0, so the list shows nothing even though mPlayedVideosList
	 * keeps its items.
	 */
	public boolean reload = false;

	public HistoryAdapter(Context context, Handler handler,
			ArrayList<HistoryVideo> videoInfos) {
		mHandler = handler;
		mContext = context;
		mPlayedVideosList = videoInfos;
		mInflater = LayoutInflater.from(context);
		mSelectVideosList = new ArrayList<HistoryVideo>();
	}

	@Override
	public int getCount() {
		return reload ? 0 : mPlayedVideosList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty or null list instead of throwing, so callers must handle a
		// null item.
		return (mPlayedVideosList == null || mPlayedVideosList.size() == 0) ? null
				: mPlayedVideosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_history_toudou,
					null, false);
			initViewHolder(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list is read directly rather than through getItem, so position must be a valid
		// index.
		HistoryVideo mCurrentHistoryVideo = mPlayedVideosList.get(position);
		fillData2View(viewHolder, mCurrentHistoryVideo);

		return convertView;
	}

	private void fillData2View(ViewHolder holder, HistoryVideo item) {
		if (isEdit) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			// A row in mSelectVideosList shows checked on every bind, as rows are recycled.
			holder.deleteIcon
					.setImageResource(isContainItem(item) ? R.drawable.play_history_item_checked
							: R.drawable.play_history_item_uncheck);
			holder.videoCover.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
			holder.videoCover.setVisibility(View.GONE);
		}

		((PlayHistoryActivity) mContext).getImageWorker().loadImage(
				item.picUrl, holder.videoPoster);
		holder.playedItemTitle.setText((item.title).trim());
		// formatTime receives totalTime divided by 1000 with integer division, so 95500 becomes
		// 95.
		holder.playedItemDuration.setText(Util
				.formatTime(item.totalTime / 1000));
		// A finished video shows only the completion text; otherwise the play_till text is joined
		// directly with getPointStr(), with no separator added.
		if (item.getIsPlaytEnd()) {
			holder.playedItemPlayPoint.setText(R.string.play_complete);
		} else {
			holder.playedItemPlayPoint.setText((new StringBuilder(mContext
					.getResources().getString(R.string.play_till))
					+ item.getPointStr()));
		}
	}

	static class ViewHolder {
		ImageView videoPoster;
		ImageView videoCover;
		TextView playedItemTitle;
		TextView playedItemPlayPoint;
		TextView playedItemDuration;
		ImageView deleteIcon;
	}

	private void initViewHolder(ViewHolder viewHolder, View v) {
		viewHolder.videoPoster = (ImageView) v
				.findViewById(R.id.image_item_poster);
		viewHolder.videoCover = (ImageView) v
				.findViewById(R.id.image_item_cover);
		viewHolder.playedItemTitle = (TextView) v
				.findViewById(R.id.history_item_title);
		viewHolder.playedItemPlayPoint = (TextView) v
				.findViewById(R.id.history_item_play_to);
		viewHolder.playedItemDuration = (TextView) v
				.findViewById(R.id.play_history_item_duration);
		viewHolder.deleteIcon = (ImageView) v
				.findViewById(R.id.item_delete_icon);
	}

	/**
	 * The server request is asynchronous, while local deletion runs straight away. The screen can
	 * therefore get DELETE from the local pass first and then DELETE or NET_ERROR from the server
	 * callback.
	 */
	public void remove() {
		if (Youku.isLogined && Util.hasInternet()) {

			removePlayHistoryFromServer();
		}
		removePlayHitoryFromLocal();
	}

	private void removePlayHistoryFromServer() {
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,
				true);
		String operType = null;
		String videoIdArray = null;
		if (mSelectVideosList != null && mPlayedVideosList != null) {
			if (!isClearAll) {
				operType = "del";
				// Joins the selected itemCodes with commas and no trailing comma, e.g. items "a",
				// "b", "c" give "a,b,c".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mSelectVideosList.size(); i++) {
					String videoId = mSelectVideosList.get(i).itemCode;
					if (i == mSelectVideosList.size() - 1) {
						sb.append(videoId);
					} else {
						sb.append(videoId + ",");
					}
				}
				videoIdArray = sb.toString();
			} else {
				operType = "trunc";
			}
		}
		// If either list were null, operType and videoIdArray stay null and are still passed to
		// the URL builder.
		HttpIntent httpIntent = new HttpIntent(
				TudouURLContainer.getUpdatePlayHistoryUrl(operType,
						videoIdArray), true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// Both branches send DELETE. Only the selective delete attaches the selected list
				// as obj, so the handler can tell the two cases apart by a null obj.
				Message message = new Message();
				if (isClearAll) {
					message.what = PlayHistoryActivity.DELETE;
				} else {
					message.what = PlayHistoryActivity.DELETE;
					message.obj = mSelectVideosList;
				}
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailed(String failReason) {
				mHandler.sendEmptyMessage(PlayHistoryActivity.NET_ERROR);
			}
		});
	}

	private void removePlayHitoryFromLocal() {
		int len;
		if (isClearAll) {
			len = getPlayedHistorySize() - 1;
		} else {
			len = mSelectVideosList.size() - 1;
		}
		// Walks from the last index down to 0. In clear-all mode the loop removes from the same
		// list it indexes, so counting down keeps the lower indexes valid; e.g. with 3 items it
		// reads 2, 1, then 0.
		for (int i = len; i >= 0; i--) {
			HistoryVideo temp;
			if (isClearAll) {
				temp = mPlayedVideosList.get(i);
			} else {
				temp = mSelectVideosList.get(i);
			}
			SQLiteManager.deletePlayHistoryByVid(temp.itemCode);
			// Removal is by object equality, so each selected item leaves the played list while
			// the selection list itself is left unchanged.
			mPlayedVideosList.remove(temp);
		}
		mHandler.sendEmptyMessage(PlayHistoryActivity.DELETE);
	}

	public boolean isContainItem(HistoryVideo item) {
		return mSelectVideosList.contains(item);
	}

	/**
	 * ArrayList accepts duplicates, so adding the same item twice counts twice in
	 * getSelectedItemSize. removeFromList drops only one copy.
	 */
	public void addToList(HistoryVideo item) {
		mSelectVideosList.add(item);
	}

	public void removeFromList(HistoryVideo item) {
		mSelectVideosList.remove(item);
	}

	public int getSelectedItemSize() {
		return mSelectVideosList.size();
	}

	public int getPlayedHistorySize() {
		return mPlayedVideosList.size();
	}

	/**
	 * Removes the given items from the played list, not from the selection list; clearSelectList
	 * empties the selection.
	 */
	public void clearSelectVideo(ArrayList<HistoryVideo> selectedItems) {
		mPlayedVideosList.removeAll(selectedItems);
	}

	public void clearSelectList() {
		mSelectVideosList.clear();
	}

	public void clearPlayHistoryVideo() {
		mPlayedVideosList.clear();
	}
}
