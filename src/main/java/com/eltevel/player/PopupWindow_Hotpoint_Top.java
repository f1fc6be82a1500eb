package com.eltevel.player;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltevel.player.goplay.Point;
import com.eltevel.player.plugin.fullscreen.FullScreenUtils;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;

/**
 * Popup over a hot point of the seek bar, showing its title and time. A tap on it sends message
 * 204 with the point's time in ms as arg1, which the player answers with a seek, and moves the
 * bar there.
 */
public class PopupWindow_Hotpoint_Top extends PopupWindow {

	private int x;
	private int y;

	public PopupWindow_Hotpoint_Top(BaseActivity context, final Handler handler, int x, int y,
			final Point point, final SeekBar seekBar) {
		super(context);
		this.x = x;
		this.y = y;
		View view = LayoutInflater.from(context).inflate(R.layout.player_pad_popup_hotpoint_top,
				null);
		TextView title = (TextView) view.findViewById(R.id.pointContent);
		TextView time = (TextView) view.findViewById(R.id.pointTime);
		if (title != null) {
			title.setText(point.title == null ? "" : point.title);
		}
		if (time != null) {
			time.setText(FullScreenUtils.getFormatTime((int) point.start));
		}
		View target = view.findViewById(R.id.point_container);
		if (target == null) {
			target = view;
		}
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(204);
				msg.arg1 = (int) point.start;
				handler.sendMessage(msg);
				if (seekBar != null) {
					seekBar.setProgress((int) point.start);
				}
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(false);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Shows the popup centred on x with its bottom at y, in screen coordinates.
	 */
	public void show(View parent) {
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int left = Math.max(0, x - content.getMeasuredWidth() / 2);
		int top = Math.max(0, y - content.getMeasuredHeight());
		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, left, top);
	}
}
