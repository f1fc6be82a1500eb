/*
 * Shows the registration layout without a title bar; onclickbackground, a view click handler,
 * closes the screen.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.x86.R;

public class RegistActivity extends BaseActivity {
	public TextView titletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_tudou);

	}

	public void onclickbackground(View v) {
		this.finish();
	}

}
