package com.eltevel.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.eltevel.player.Track;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;

/**
 * Clicks of the full-screen settings: play order, skipping the opening and ending, picture size
 * and quality. Each choice is saved and applied at once.
 */
public class FullScreenClickOperate implements View.OnClickListener {

	private final BaseActivity context;
	private final PluginFullScreenPlay plugin;
	private final MediaPlayerDelegate delegate;
	private final SharedPreferences sp;
	private final FullScreenUserAction userAction;

	public FullScreenClickOperate(BaseActivity context, PluginFullScreenPlay plugin,
			MediaPlayerDelegate delegate, SharedPreferences sp, FullScreenUserAction userAction) {
		this.context = context;
		this.plugin = plugin;
		this.delegate = delegate;
		this.sp = sp;
		this.userAction = userAction;
	}

	@Override
	public void onClick(View v) {
		userAction.userAction();
		switch (v.getId()) {
		case R.id.all_seq_play:
		case R.id.rdo_alwaysHookup:
			setPlayMode(1);
			break;
		case R.id.no_seq_play:
		case R.id.rdo_noHookup:
			setPlayMode(2);
			break;
		case R.id.single_seq_play:
		case R.id.rdo_loop:
			setPlayMode(3);
			break;
		case R.id.cb_skip:
			boolean skip = ((CompoundButton) v).isChecked();
			sp.edit().putBoolean("skip_head", skip).commit();
			Profile.setSkipHeadAndTail(skip);
			break;
		case R.id.rdo_50:
			setVideoSize(50);
			break;
		case R.id.rdo_75:
			setVideoSize(75);
			break;
		case R.id.rdo_100:
			setVideoSize(100);
			break;
		case R.id.rdo_fullscreen:
			setVideoSize(-1);
			break;
		case R.id.default_1080p:
			setQuality(4);
			break;
		case R.id.default_super:
			setQuality(0);
			break;
		case R.id.default_high:
			setQuality(1);
			break;
		case R.id.default_standard:
			setQuality(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 1 plays on to the next video, 2 stops at the end, 3 repeats the video.
	 */
	private void setPlayMode(int mode) {
		sp.edit().putInt("play_mode", mode).commit();
		Profile.setPlayMode(mode);
		plugin.updatePlayMode(mode);
		plugin.changeLoop(mode);
	}

	private void setVideoSize(int size) {
		sp.edit().putInt("video_size", size).commit();
		plugin.resizeMediaPlayer();
	}

	private void setQuality(int quality) {
		if (quality == Profile.getVideoQuality(context)) {
			return;
		}
		Profile.setVideoQuality(quality);
		changVideoQuality();
	}

	/**
	 * Plays the stream of the quality now chosen (Profile) from the present position, out of the
	 * play reply, which holds every stream of the video (asking again would set the quality from
	 * the new reply, PluginFullScreenPlay.onVideoInfoGetted); closes the settings panel.
	 */
	public void changVideoQuality() {
		int quality = Profile.getVideoQuality(context);
		Track.onChangeVideoQualityStart(context);
		plugin.changeVideoQuality(quality);
		plugin.changeVideoQuality = true;
		plugin.playSettingView.setVisibility(View.GONE);
		plugin.play_stop_grey.setVisibility(View.GONE);
		plugin.stopUserAction = false;
		if (delegate.videoInfo == null) {
			return;
		}
		int position = delegate.getCurrentPosition();
		if (position > 0) {
			delegate.videoInfo.setProgress(position);
		}
		delegate.release();
		delegate.start();
	}
}
