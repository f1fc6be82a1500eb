/*
 * Builds the language picker in the full-screen player's settings panel from the current video's
 * language list, and replays the video when a different language is picked. initLanData reads the
 * list from the delegate's videoInfo once, caches it in languages, and rebuilds one radio button
 * per usable entry in the shared lanRadioGroup. Picking a button saves the language to
 * preferences, updates Profile.langCode and the label, restarts the controller hide timer and
 * replays the same video or album through the delegate. lanTabSelected only switches which
 * settings tab and bottom strip is shown.
 */
package com.eltevel.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eltevel.player.goplay.Language;
import com.eltevel.player.goplay.Profile;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;

import java.util.ArrayList;

public class FullScreenLanguageInfo {
	PluginFullScreenPlay pluginFullScreenPlay;
	SharedPreferences sp;
	LayoutInflater mLayoutInflater;
	FullScreenUserAction userAction;
	MediaPlayerDelegate mMediaPlayerDelegate;
	/**
	 * Cached list: it is fetched only while null, so later rebuilds reuse it along with the
	 * isDisplay flags the listener changes.
	 */
	ArrayList<Language> languages;
	public FullScreenLanguageInfo(PluginFullScreenPlay pluginFullScreenPlay,
			MediaPlayerDelegate mMediaPlayerDelegate, SharedPreferences sp,
			LayoutInflater mLayoutInflater, FullScreenUserAction userAction) {
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.sp = sp;
		this.mLayoutInflater = mLayoutInflater;
		this.userAction = userAction;
	}
	
	// 初始化多语言数据
	protected void initLanData() {
		// For local playback the language views are left exactly as they are, neither shown nor
		// hidden.
		if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
			if(languages == null){
				languages = mMediaPlayerDelegate.videoInfo.getLanguage();
			}
			if (languages != null && languages.size() > 0) {
				pluginFullScreenPlay.hasMultiLan = true;
				pluginFullScreenPlay.videoLanHolder
						.setVisibility(View.VISIBLE);
				pluginFullScreenPlay.lanTabSelector
						.setVisibility(View.VISIBLE);
				pluginFullScreenPlay.lanTabSplite
						.setVisibility(View.VISIBLE);

				pluginFullScreenPlay.lanRadioGroup
						.setOnCheckedChangeListener(null);
				pluginFullScreenPlay.lanRadioGroup.removeAllViews();
				for (Language lan : languages) {
					// The label ends up showing the last entry flagged isDisplay, even if that
					// entry is skipped below for a blank lang or vid.
					if (lan.isDisplay) {
						pluginFullScreenPlay.videolan.setText(lan.lang);
					}
					View v = mLayoutInflater.inflate(
							R.layout.radiobutton_lan2, null);
					RadioButton radioBtn = (RadioButton) v
							.findViewById(R.id.rd_lan);
					// Entries with a blank lang or vid are inflated but never added, so they get
					// no button.
					if (lan.lang != null && lan.lang.trim().length() > 0
							&& lan.vid != null && lan.vid.trim().length() > 0) {
						radioBtn.setText(lan.lang);
						radioBtn.setChecked(lan.isDisplay);
						// The button id comes from langCode, which must be non-null here, unlike
						// lang and vid. Entries with equal langCode share an id.
						radioBtn.setId(lan.langCode.hashCode());
						radioBtn.setTextColor(pluginFullScreenPlay.getResources().getColor(android.R.color.white));
						radioBtn.setPadding(35, 0, 0, 0);
						RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.MATCH_PARENT,
								RadioGroup.LayoutParams.MATCH_PARENT);
						param.weight = 1;
						pluginFullScreenPlay.lanRadioGroup.addView(v, param);
						radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
										if (isChecked) {
											if (languages != null) {
												for (Language lan : languages) {
													// The match is on the button text, so the first
													// language with that label wins.
													if (buttonView.getText().toString().equals(lan.lang)) {
														// Leaves exactly one entry flagged isDisplay, which
														// the rebuild below uses to pre-check its button.
														for (Language other : languages) other.isDisplay = other == lan;
														sp.edit().putString("language", lan.lang).commit();
														Profile.langCode = lan.langCode;
														pluginFullScreenPlay.videolan.setText(lan.lang);
														// With firstLoaded false and no quality change,
														// FullScreenLoading.showLoading shows the loading
														// tip and name for the new load.
														pluginFullScreenPlay.firstLoaded = false;
														mMediaPlayerDelegate.isChangeLan = true;
														// Lets the hide timer that userAction restarts
														// actually hide the controller after its delay.
														pluginFullScreenPlay.stopUserAction = false;
														userAction.userAction();
														mMediaPlayerDelegate.playVideo(mMediaPlayerDelegate.videoInfo.isAlbum ? mMediaPlayerDelegate.videoInfo.getAlbumId()
																: mMediaPlayerDelegate.videoInfo.getVid(),mMediaPlayerDelegate.videoInfo.isAlbum);
														pluginFullScreenPlay.playSettingView.setVisibility(View.GONE);
														break;
													}
												}
											}
											// Runs even if no label matched, and rebuilds the
											// group from the cached list so the checked state
											// follows the new flags.
											initLanData();
										}
									}
								});
					}
				}
			} else {
				pluginFullScreenPlay.videoLanHolder.setVisibility(View.GONE);
				pluginFullScreenPlay.lanTabSelector.setVisibility(View.GONE);
				pluginFullScreenPlay.lanTabSplite.setVisibility(View.GONE);
			}
		}
	}
	
	protected void lanTabSelected() {
		pluginFullScreenPlay.picTab.setVisibility(View.GONE);
		pluginFullScreenPlay.playTab.setVisibility(View.GONE);
		pluginFullScreenPlay.lanTab.setVisibility(View.VISIBLE);
		
		pluginFullScreenPlay.picBottom.setVisibility(View.INVISIBLE);
		pluginFullScreenPlay.playBottom.setVisibility(View.INVISIBLE);
		pluginFullScreenPlay.lanBottom.setVisibility(View.VISIBLE);
	}
}
