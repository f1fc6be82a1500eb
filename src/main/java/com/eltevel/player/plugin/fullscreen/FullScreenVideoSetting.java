/*
 * Wires up the full-screen settings panel: play mode, skip-head, orientation lock, picture size
 * and video quality. The setup methods look up views in containerView and attach the shared
 * FullScreenClickOperate listener, so they must run before anything else touches those fields.
 * initVideoQualitySetting must come before videoQualitySetting. Quality uses two parallel sets of
 * views: the default_* radio buttons hold the preferred default, and the rdo_* checked text views
 * mark the current quality with a tick icon and the videoQuality label. The set*Enable methods
 * decide which defaults are enabled, and the fallback chains read those enabled flags.
 */
package com.eltevel.player.plugin.fullscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.plugin.MediaPlayerDelegate;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.util.UIUtils;

// 顶部操作条设置界面
public class FullScreenVideoSetting {
	CheckBox orientationLock;
	private SharedPreferences sp;
	private View containerView;
	private Activity context;
	private FullScreenClickOperate listener;
	private CheckBox cb_skip;
	private RadioButton rdo_alwaysHookup, rdo_noHookup, rdo_loop, rdo_75,
			rdo_100, rdo_50, rdo_fullscreen;
	/**
	 * Mirrors the orientation checkbox and is updated on every toggle.
	 */
	boolean orientLock = false;

	RadioButton default_1080p;
	RadioButton default_super;
	RadioButton default_high;
	RadioButton default_standard;

	CheckedTextView rdo_1080p;
	CheckedTextView rdo_super;
	CheckedTextView rdo_high;
	CheckedTextView rdo_standard;

	
	TextView videoQuality;

	private MediaPlayerDelegate mediaPlayerDelegate;
	public FullScreenVideoSetting(Activity context, View containerView,
			FullScreenClickOperate listener, SharedPreferences sp,
			MediaPlayerDelegate mMediaPlayerDelegate) {
		this.context = context;
		this.containerView = containerView;
		this.sp = sp;
		this.listener = listener;
		mediaPlayerDelegate = mMediaPlayerDelegate;
	}

	void videoPlayRuleSetting() {
		videoQuality =(TextView) containerView.findViewById(R.id.video_quality);
		// The label starts at standard until a quality is applied through changeVideoQuality or
		// setRdoHigh.
		videoQuality.setText("标清");
		        
		orientationLock = (CheckBox) containerView.findViewById(R.id.orientation_lock);
		// Every toggle writes video_lock, including the programmatic check made by
		// setOrientationLocked.
		orientationLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					orientLock = isChecked;
					SharedPreferences.Editor etr = sp.edit();
					etr.putBoolean("video_lock", isChecked);
					etr.commit();
					if (isChecked) {//锁定屏幕
						setOrientLocked();
					} else {//解锁屏幕
						setOrientUnlock();
					}
			}
		});

		rdo_alwaysHookup = (RadioButton) containerView.findViewById(R.id.rdo_alwaysHookup);
		rdo_noHookup = (RadioButton) containerView.findViewById(R.id.rdo_noHookup);
		rdo_loop = (RadioButton) containerView.findViewById(R.id.rdo_loop);
		cb_skip = (CheckBox) containerView.findViewById(R.id.cb_skip);
		changeRadioPadding(orientationLock,rdo_alwaysHookup, rdo_noHookup,rdo_loop, cb_skip);
		// Skip-head counts as on when the preference has never been set.
		cb_skip.setChecked(sp.getBoolean("skip_head", true));

		// Modes 1, 2 and 3 check continuous, non-continuous and loop. Any other value leaves all
		// three unchecked.
		int playMode = Profile.getPlayMode(context);
		changeLoop(playMode);
		rdo_alwaysHookup.setOnClickListener(listener);
		rdo_noHookup.setOnClickListener(listener);
		rdo_loop.setOnClickListener(listener);
		cb_skip.setOnClickListener(listener);
		
	}

	void videoSizeChangeSetting() {
		rdo_50 = (RadioButton) containerView.findViewById(R.id.rdo_50);
		rdo_75 = (RadioButton) containerView.findViewById(R.id.rdo_75);
		rdo_100 = (RadioButton) containerView.findViewById(R.id.rdo_100);
		rdo_fullscreen = (RadioButton) containerView.findViewById(R.id.rdo_fullscreen);
		changeRadioPadding(rdo_50, rdo_75,rdo_100,rdo_fullscreen);
		rdo_50.setOnClickListener(listener);
		rdo_75.setOnClickListener(listener);
		rdo_100.setOnClickListener(listener);
		rdo_fullscreen.setOnClickListener(listener);
		// Values 50, 75 and 100 check the matching button, and both 0 and -1 check fullscreen. An
		// unset value counts as 100, and any other value leaves none checked.
		int size=sp.getInt("video_size", 100);
		if(size==0){
			rdo_fullscreen.setChecked(true);
		}else{
			rdo_50.setChecked(size==50);
			rdo_75.setChecked(size==75);
			rdo_100.setChecked(size==100);
			rdo_fullscreen.setChecked(size==-1);
		}
	}

	//设置单选按钮图片之间的字距
	void changeRadioPadding(View... views){
		// The padding is applied only on API 17 and above. Older versions keep the layout padding.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (View view : views) {
				view.setPadding(10,0,0,0);
			}
		}
	} 

	void initVideoQualitySetting(){
		rdo_1080p = (CheckedTextView) containerView.findViewById(R.id.rdo_1080p);
		rdo_super = (CheckedTextView) containerView.findViewById(R.id.rdo_super);
		rdo_high = (CheckedTextView) containerView.findViewById(R.id.rdo_high);
		rdo_standard = (CheckedTextView) containerView.findViewById(R.id.rdo_standard);

		default_1080p = (RadioButton) containerView.findViewById(R.id.default_1080p);
		default_super = (RadioButton) containerView.findViewById(R.id.default_super);
		default_high = (RadioButton) containerView.findViewById(R.id.default_high);
		default_standard = (RadioButton) containerView.findViewById(R.id.default_standard);
	}
	
	public void videoQualitySetting(boolean isYouku){
		
		changeRadioPadding(rdo_1080p, rdo_super, rdo_high, rdo_standard,default_1080p ,default_super, default_high, default_standard);

		default_1080p.setOnClickListener(listener);
		default_high.setOnClickListener(listener);
		default_standard.setOnClickListener(listener);

		// Below this threshold the super option is disabled and hidden in both sets and gets no
		// click listener. The fallback chains then skip it.
		if (Youku.freq<1200000) {//超清
			default_super.setEnabled(false);
			default_super.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
			default_super.setVisibility(View.GONE);
			rdo_super.setVisibility(View.GONE);
		}else{
			default_super.setOnClickListener(listener);
		}

		// The default radio follows the saved quality through the same fallback order as
		// changeVideoQuality. When isYouku is false, high is forced instead.
		if(isYouku){
			// 土豆默认机制处理
			if (Profile.getVideoQuality(context) == 4) {
				if (default_1080p.isEnabled()) {
					default_1080p.setChecked(true);
				} else if (default_super.isEnabled()) {
					default_super.setChecked(true);
				} else if (default_high.isEnabled()) {
					default_high.setChecked(true);
				} else {
					default_standard.setChecked(true);
				}
			}
			else if (Profile.getVideoQuality(context) == 0) {
				if (default_super.isEnabled()) {
					default_super.setChecked(true);
				} else if (default_high.isEnabled()) {
					default_high.setChecked(true);
				} else {
					default_standard.setChecked(true);
				}
			} else if (Profile.getVideoQuality(context) == 1) {
				if (default_high.isEnabled()) {
					default_high.setChecked(true);
				} else {
					// With high disabled, the current-quality marks also move to standard here,
					// before changeVideoQuality runs.
					default_standard.setChecked(true);
					rdo_high.setChecked(false);
					rdo_standard.setChecked(true);
				}
			} else {
				default_standard.setChecked(true);
			}
			// Applies Profile.videoQuality, which can differ from the saved preference read above.
			changeVideoQuality(Profile.videoQuality);
		}else{
			default_high.setChecked(true);
			setRdoHigh();
		}
	}

	/**
	 * On Gingerbread and later, the lock keeps the current landscape side: ROTATION_90 maps to
	 * landscape and any other rotation maps to reverse landscape.
	 */
	public void setOrientLocked(){
		if(UIUtils.hasGingerbread()){
			Display display = context.getWindowManager().getDefaultDisplay();
			if(display.getRotation() == Surface.ROTATION_90){
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}else{
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	};

	private void setOrientUnlock() {//解锁屏幕
			// Unlocking only returns to sensor landscape for non-local videos. Local playback
			// keeps its last requested orientation.
			if(mediaPlayerDelegate.videoInfo!=null && !"local".equals(mediaPlayerDelegate.videoInfo.playType)){
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
	}
	
	void changeLoop(int playMode) {
		rdo_alwaysHookup.setChecked(playMode == 1);// 连续播放
		rdo_noHookup.setChecked(playMode == 2);// 不连续播放
		rdo_loop.setChecked(playMode == 3);// 循环
	}
	
	/**
	 * Unlike the other set*Enable methods, this one also hides or shows the 1080p views, not just
	 * the enabled state and colour.
	 */
	void set1080pEnable(boolean isEnable){
		if (isEnable) {
			default_1080p.setEnabled(true);
			default_1080p.setVisibility(View.VISIBLE);
			default_1080p.setTextColor(context.getResources().getColor(R.color.white));
			rdo_1080p.setVisibility(View.VISIBLE);
		} else {
			default_1080p.setEnabled(false);
			default_1080p.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
			default_1080p.setVisibility(View.GONE);
			rdo_1080p.setVisibility(View.GONE);
		}
	}
	
	void setSuperEnable(boolean isEnable){
		if (isEnable) {
			default_super.setEnabled(true);
			default_super.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_super.setEnabled(false);
			default_super.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}
	
	void setHighEnable(boolean isEnable){
		if (isEnable) {
			default_high.setEnabled(true);
			default_high.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_high.setEnabled(false);
			default_high.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}
	void setStdEnable(boolean isEnable){
		if (isEnable) {
			default_standard.setEnabled(true);
			default_standard.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			default_standard.setEnabled(false);
			default_standard.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	/**
	 * Codes are 4 for 1080p, 0 for super, 1 for high and 2 for standard, each falling back to the
	 * next lower enabled option. Any other code changes nothing, and only code 2 also checks the
	 * default radio.
	 */
	public void changeVideoQuality(int videoQuality) {
		if (videoQuality == 4) {
			if (default_1080p.isEnabled()) {
				setRdo1080p();
			} else if (default_super.isEnabled()) {
				setRdoSuper();
			} else if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		} else if (videoQuality == 0){
			if (default_super.isEnabled()) {
				setRdoSuper();
			} else if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		} else if (videoQuality == 1) {
			if (default_high.isEnabled()) {
				setRdoHigh();
			} else {
				setRdoStandard();
			}
		} else if (videoQuality == 2) {
			setRdoStandard();
			default_standard.setChecked(true);
		}
	}
	/**
	 * Each setRdo* method sets the label, unchecks the other three marks and gives the chosen one
	 * the tick icon.
	 */
	private void setRdoStandard(){
		videoQuality.setText("标清");
		rdo_1080p.setChecked(false);
		rdo_super.setChecked(false);
		rdo_high.setChecked(false);
		setLeftDrawable(rdo_standard);
	}
	
	private void setRdoHigh(){
		videoQuality.setText("高清");
		rdo_1080p.setChecked(false);
		rdo_super.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_high);
	}
	
	private void setRdoSuper(){
		videoQuality.setText("超清");
		rdo_1080p.setChecked(false);
		rdo_high.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_super);
	}
	
	private void setRdo1080p(){
		videoQuality.setText("1080p");
		rdo_super.setChecked(false);
		rdo_high.setChecked(false);
		rdo_standard.setChecked(false);
		setLeftDrawable(rdo_1080p);
	}
	
	private void setAllNoneImg(){
		rdo_1080p.setCompoundDrawables(null, null, null, null);
		rdo_super.setCompoundDrawables(null, null, null, null);
		rdo_high.setCompoundDrawables(null, null, null, null);
		rdo_standard.setCompoundDrawables(null, null, null, null);
	}
	
	private void setLeftDrawable(CheckedTextView ctv){
		// Every icon is cleared first, so at most one quality shows the tick.
		setAllNoneImg();
		ctv.setChecked(true);
		Drawable drawable= context.getResources().getDrawable(R.drawable.play_site_icon_selected);
		ctv.setCompoundDrawablesWithIntrinsicBounds(drawable,null ,null, null);;
	}
	
	
	/**
	 * Checking the box fires its listener, which saves video_lock and locks the orientation.
	 */
	public void setOrientationLocked() {
		orientationLock.setChecked(true);
	}
}
