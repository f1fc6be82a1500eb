/*
 * Hosts the upload fragment in a title-less window and asks for confirmation before leaving.
 * Confirming finishes this screen together with UploadManagerActivity and MytudouActivity, and
 * activity results are passed on to the fragment's static instance.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.x86.R;
import com.youku.util.IAlertPositive;
import com.youku.util.Util;

public class UploadActivity extends BaseActivity implements IAlertPositive {
	public TextView titletext;

	private UploadFragment mUploadFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_upload_tudou);
		mUploadFragment = (UploadFragment) getSupportFragmentManager().findFragmentById(
				R.id.upload);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	public void onClickBackground(View v) {
		// The dialog asks whether to quit uploading; this activity is its callback, so
		// alertPositive runs when the user confirms.
		Util.alertDelete(this, "确定要退出上传吗？", this, 0);
	}

	@Override
	public void alertPositive(int which) {
		this.finish();
		UploadManagerActivity.finishActivity();
		MytudouActivity.finishActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded through the static UploadFragment.mFragment, and that step is
		// skipped when it is null.
		if (UploadFragment.mFragment != null)
			UploadFragment.mFragment.onActivityResult(this, requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
