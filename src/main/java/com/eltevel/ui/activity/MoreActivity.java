/*
 * Shows a title-less screen built from the activity_more layout, keeps the running instance in the
 * public static mActivity field, and loads the default shared preferences into sp.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eltevel.x86.R;

public class MoreActivity extends BaseActivity {
	public static MoreActivity mActivity = null;
	private Activity activity;
	private View gocomment, gofeedback, goabout, gorecommend;
	private SharedPreferences sp;
	private ImageView isdownload,isupload,ishead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity=this;
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		sp = PreferenceManager.getDefaultSharedPreferences(MoreActivity.this);
	}


}
