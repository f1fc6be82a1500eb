/*
 * Shows a grid of channels in a popup pinned to the top right of the window and reports the chosen
 * position to a Handler. The constructor inflates the layout and creates the PopupWindow, with a
 * fixed width and full height, only when the Activity is non-null, then wires up the grid and a
 * line view that closes the popup. On an item tap each ChannelItem's selected flag is rewritten
 * and the adapter refreshed, and then message 100 carrying the position is sent.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltevel.adapter.TudouChannelAdapter;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.x86.R;
import com.youku.vo.ChannelItem;

import java.util.List;

public class ChannelsPopupWindow {
	private Handler mHandler;
	private GridView mChannelGridView;
	private Activity cont;
	private PopupWindow pw;
	private TudouChannelAdapter mChannelAdapter;
	private List<ChannelItem> mChannelItems;
	private ImageView channelsline;

	public ChannelsPopupWindow(Activity context,
			TudouChannelAdapter mChannelAdapter, List<ChannelItem> mChannelItems,
			ChannelFragment fragment, Handler handler) {
		mHandler = handler;
		cont = context;
		this.mChannelItems = mChannelItems;
		this.mChannelAdapter = mChannelAdapter;
		// pw is always null in a fresh object, so only the cont check matters; with a null
		// Activity pw stays null, and show and dismiss then do nothing.
		if (pw == null) {
			if (cont != null) {
				LayoutInflater layout = (LayoutInflater) cont
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View viewpw = layout.inflate(R.layout.channels_popupwindow,
						null);
				// Width comes from a dimension resource and is truncated to whole pixels.
				int Dip=(int) cont.getResources().getDimension(R.dimen.tudou_xlarge_five_zero_zero_dip);
				pw = new PopupWindow(viewpw,Dip, ViewGroup.LayoutParams.FILL_PARENT);
				
				initView(viewpw);
			}
		}
	}

	private void initView(View view) {
		pw.setFocusable(true);
		// 这样才可以点击非PopupWindow区域，令其消失
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});
		channelsline = (ImageView) view.findViewById(R.id.allchannels_line);
		channelsline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		mChannelGridView = (GridView) view.findViewById(R.id.allchannels_gridview);
		mChannelGridView.setAdapter(mChannelAdapter);
		mChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				
				// Selection state is updated first, so the grid redraws with the tapped item
				// marked no matter how the handler reacts.
				changeGridData(pos);
				Message message = new Message();
				// The receiving handler sees what = 100, with obj holding the boxed position.
				message.what = 100;
				message.obj = pos;
				mHandler.sendMessage(message);
			}
		});

	}

	public void show(View RelateView) {
		if (pw != null && !pw.isShowing()) {
			pw.showAtLocation(RelateView, Gravity.TOP | Gravity.RIGHT, 0, 0);
		}
	}

	public boolean dismiss() {
		try {
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isShowing() {
		return pw.isShowing();
	}
	
	/**
	 * Marks only the item at pos as selected and clears all others, so exactly one item is
	 * selected when pos is in range and none when it is not. Always returns true.
	 */
	private boolean changeGridData(int pos) {
		for (int i = 0; i < mChannelItems.size(); i++) {
            ChannelItem item = mChannelItems.get(i);
            if(i==pos){
            	item.setSelected(true);
            }else{
            	item.setSelected(false);
            }  
        }
		mChannelAdapter.notifyDataSetChanged();
		return true;
    }
}
