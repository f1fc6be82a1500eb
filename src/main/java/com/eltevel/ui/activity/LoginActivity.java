/*
 * Shows the login layout as a title-less, dialog-themed activity that closes when its background
 * is clicked, and keeps a static reference to the newest instance.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltevel.x86.R;

public class LoginActivity extends BaseActivity  {
	public static LoginActivity mActivity;

	public static final int
	LOGIN_REQUEST = 2000,
	INTENT_DETAIL_ACTIVITY_FAVORITE = 1006,
	INTENT_PLAYER_ACTIVITY_FAVORITE = 1008
	;
	public TextView titletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;

		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Set before setContentView so the inflated views use the dialog style.
		setTheme(R.style.tudou_detail_dialog);
		setContentView(R.layout.activity_login_tudou);
	
	}

	public void onclickbackground(View v) {
		finish();
	}
	
}
