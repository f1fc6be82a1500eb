package com.eltevel.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;

/**
 * The brightness bar of the picture settings. It sets the brightness of the player's window only
 * (not the system's) and keeps it in the preference "brightness" (0-255).
 */
public class FullScreenBrightnessSetting {

	private static final int MAX = 255;
	/** Lowest level the bar can set, so the screen never goes black. */
	private static final int MIN = 20;

	private final BaseActivity context;
	private final View containerView;
	private final SharedPreferences sp;

	public FullScreenBrightnessSetting(BaseActivity context, View containerView,
			SharedPreferences sp) {
		this.context = context;
		this.containerView = containerView;
		this.sp = sp;
	}

	/**
	 * Applies the saved level, if any, and binds the bar.
	 */
	public void brightnessSetting() {
		int saved = sp.getInt("brightness", -1);
		if (saved >= 0) {
			apply(saved);
		}
		SeekBar bar = (SeekBar) containerView.findViewById(R.id.seekBar_brightness);
		if (bar == null) {
			return;
		}
		bar.setMax(MAX);
		if (saved >= 0) {
			bar.setProgress(saved);
		} else {
			float current = context.getWindow().getAttributes().screenBrightness;
			bar.setProgress(current < 0 ? MAX / 2 : (int) (current * MAX));
		}
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					apply(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sp.edit().putInt("brightness", seekBar.getProgress()).commit();
			}
		});
	}

	private void apply(int level) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.screenBrightness = Math.max(level, MIN) / (float) MAX;
		context.getWindow().setAttributes(lp);
	}
}
