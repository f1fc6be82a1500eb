/*
 * Static helpers that apply the app's open and close activity transition animations and load an
 * Animation from a resource.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eltevel.x86.R;

public class YoukuAnimation{

	/**
	 * The context must be an Activity or the cast throws. The transition applies to the
	 * startActivity or finish call made just before.
	 */
	public static void activityOpen(Context context){
		((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	public static void activityClose(Context context){
		((Activity)context).overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	public static Animation obtain(Context context ,int resId){
		// A null context yields null.
		return context == null ? null : AnimationUtils.loadAnimation(context,resId);
	}
}
