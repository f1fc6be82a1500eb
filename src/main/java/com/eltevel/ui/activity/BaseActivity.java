package com.eltevel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.image.ImageResizer;
import com.youku.util.IConfirm;

/**
 * 所有页面的基类：持有图片加载器，提供标题栏控件的查找与单按钮提示框。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set by a screen that asks before leaving on the back key.
	 */
	protected boolean mHandleBackButton = false;

	private ImageResizer mImageWorker;

	public ImageResizer getImageWorker() {
		if (mImageWorker == null) {
			mImageWorker = new ImageResizer(this);
		}
		return mImageWorker;
	}

	@Override
	protected void onDestroy() {
		if (mImageWorker != null) {
			mImageWorker.setExitTasksEarly(true);
		}
		super.onDestroy();
	}

	/**
	 * Arguments back to an intent: the "_uri" entry becomes the data, the rest the extras.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}
		Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}
		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}

	/**
	 * An intent's data and extras as fragment arguments ("_uri" holds the data).
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}
		if (intent.getData() != null) {
			arguments.putParcelable("_uri", intent.getData());
		}
		if (intent.getExtras() != null) {
			arguments.putAll(intent.getExtras());
		}
		return arguments;
	}

	/******************** title bar (null when the layout has no such view) ********************/

	public TextView getTitleText() {
		return (TextView) findViewById(R.id.title_text);
	}

	public TextView getTitleDetail() {
		return (TextView) findViewById(R.id.title_detail);
	}

	public TextView getRighttext() {
		return (TextView) findViewById(R.id.title_right_text);
	}

	public ImageView getRightImageView() {
		return (ImageView) findViewById(R.id.title_right_img);
	}

	public ImageView getleftImageView() {
		return (ImageView) findViewById(R.id.title_left_img);
	}

	public View getRightLayout() {
		return findViewById(R.id.right_layout);
	}

	public void setPadTitle(String text) {
		TextView view = (TextView) findViewById(R.id.pad_small_title_text);
		if (view == null) {
			view = getTitleText();
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	public void setPadRightTitleText(String text) {
		TextView view = getRighttext();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	/******************** one-button dialog ********************/

	public void showConfirmDialog(int messageId, IConfirm.Status status) {
		showConfirmDialog(getString(messageId), status);
	}

	/**
	 * Shows the message with a single confirm button; with status FINISH the screen closes once the
	 * dialog is dismissed.
	 */
	public void showConfirmDialog(String message, final IConfirm.Status status) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.confirm, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (status == IConfirm.Status.FINISH) {
							finish();
						}
					}
				}).show();
	}
}
