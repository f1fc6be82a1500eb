/*
 * Shows the upload manager and publishes itself in the static sActivity, so other screens can
 * close it through finishActivity. Back presses go first to the uploading fragment.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.ui.fragment.UploadingFragment;
import com.eltevel.x86.R;

public class UploadManagerActivity extends BaseActivity {
	public TextView titletext;
	public static UploadManagerActivity sActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and cleared in onDestroy, so finishActivity does nothing once
		// this instance is destroyed.
		sActivity = this;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_upload_manager);
	}

	@Override
	protected void onDestroy() {
		sActivity = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// If the fragment's onBackPressed returns true, it has consumed the press and the activity
		// stays open.
		if (UploadingFragment.sUploadingFragment == null
				|| !UploadingFragment.sUploadingFragment.onBackPressed())
			super.onBackPressed();
	}
	public void onClickBackground(View v) {
		this.finish();
		MytudouActivity.finishActivity();
	}

	public static void finishActivity() {
		if (sActivity != null) {
			sActivity.finish();
			sActivity = null;
		}
	}

}
