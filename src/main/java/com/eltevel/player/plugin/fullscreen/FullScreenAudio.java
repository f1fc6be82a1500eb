/*
 * Keeps a volume bar and a mute button in step with the music stream's volume through
 * AudioManager. Drags and clicks write the stream volume and report a user action.
 * initSettingRight then reads the stream back into both views, and the volume-key callbacks just
 * call it again. volumeBeforeMute carries the level across a mute so that unmuting can restore it.
 */
package com.eltevel.player.plugin.fullscreen;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;

/**
 * The volume bar and mute button on the right of the full-screen controller. They act on the
 * music stream and follow the volume keys.
 */
public class FullScreenAudio {

	private final AudioManager audioManager;
	private final FullScreenUserAction userAction;
	/**
	 * Either view stays null when the layout lacks it, and every use checks for that first.
	 */
	private SeekBar volumeBar;
	private ImageView muteButton;
	/** Volume to restore when the sound is switched back on. */
	private int volumeBeforeMute;

	public FullScreenAudio(View containerView, BaseActivity context, FullScreenUserAction userAction) {
		this.userAction = userAction;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volumeBar = (SeekBar) containerView.findViewById(R.id.volumn_bar);
		View mute = containerView.findViewById(R.id.mute);
		if (mute instanceof ImageView) {
			muteButton = (ImageView) mute;
		}
		if (volumeBar != null) {
			volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// setProgress from initSettingRight also lands here with fromUser false, so
					// only drags write the stream and no loop starts.
					if (fromUser) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
						showMute(progress == 0);
						FullScreenAudio.this.userAction.userAction();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		if (muteButton != null) {
			muteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FullScreenAudio.this.userAction.userAction();
					// A click toggles: any audible volume mutes, and zero unmutes.
					onMute(currentVolume() > 0);
				}
			});
		}
		initSettingRight();
	}

	private int currentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void showMute(boolean muted) {
		if (muteButton != null) {
			muteButton.setImageResource(muted ? R.drawable.play_btn_volume_no
					: R.drawable.play_btn_volume);
		}
	}

	/**
	 * Sets the bar and the button to the stream's present volume.
	 */
	public void initSettingRight() {
		int volume = currentVolume();
		if (volumeBar != null) {
			// The bar's maximum is the stream's step count, so one bar step is one volume step.
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(volume);
		}
		showMute(volume == 0);
	}

	public void onVolumnUp() {
		initSettingRight();
	}

	public void onVolumnDown() {
		initSettingRight();
	}

	/**
	 * Muting keeps the volume so that switching the sound on restores it.
	 */
	public void onMute(boolean mute) {
		if (mute) {
			int volume = currentVolume();
			if (volume > 0) {
				// Only a positive level is kept, so muting while already silent does not wipe the
				// saved level.
				volumeBeforeMute = volume;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else {
			// With nothing saved it falls back to half the maximum, at least 1: a maximum of 15
			// gives 7, and a maximum of 1 gives 1 instead of 0.
			int volume = volumeBeforeMute > 0 ? volumeBeforeMute
					: Math.max(1, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
		initSettingRight();
	}
}
