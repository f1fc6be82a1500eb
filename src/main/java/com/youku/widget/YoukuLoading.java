/*
 * The static show overloads each build a private Dialog subclass, dismiss any current dialog
 * first, and keep the new one in a static field. The Dialog picks its layout from pos in onCreate
 * and starts or stops its Loading view's animation together with show and dismiss. mYoukuLoading
 * is only created and cleared, never read.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.eltevel.x86.R;

/**
 * Holds one loading dialog at a time in static fields. Each show dismisses the earlier dialog
 * before replacing the reference.
 */
public class YoukuLoading {

	private static LoadingDialog mLoadingDialog;
	private static YoukuLoading mYoukuLoading;

	/**
	 * isonback is passed to setCancelable, deciding whether the back key can close the dialog. A
	 * null context does nothing and leaves any current dialog showing.
	 */
	public static void show(Context context, boolean isonback){
		if (null != context) {
			dismiss();
			if (null == mYoukuLoading) {
				mYoukuLoading = new YoukuLoading();
			}

			mLoadingDialog = new LoadingDialog(context,isonback);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}
	
	public static void show(Context context) {
		if (null != context) {
			dismiss();
			if (null == mYoukuLoading) {
				mYoukuLoading = new YoukuLoading();
			}

			mLoadingDialog = new LoadingDialog(context);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}
	
	/**
	 * pos 2 selects the right-side layout stretched to full width; any other value uses the
	 * default layout.
	 */
	public static void show(Context context,int pos){
		if (null != context) {
			dismiss();
			if (null == mYoukuLoading) {
				mYoukuLoading = new YoukuLoading();
			}
			mLoadingDialog = new LoadingDialog(context, pos);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	} 

	public static void dismiss() {
		// Only a dialog that is showing and has a window is dismissed, but the references are
		// cleared in every case, so a dialog that is not showing is dropped without a dismiss
		// call.
		if (null != mLoadingDialog && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow())
			mLoadingDialog.dismiss();
		mLoadingDialog = null;
		mYoukuLoading = null;
	}

	/**
	 * Uses the same test as dismiss; once dismiss has run, the field is null and this returns
	 * false.
	 */
	public static boolean isShowing() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing() && null != mLoadingDialog.getWindow())
			return true;
		return false;
	}

	public static void remove() {
		YoukuLoading.dismiss();
	}

	private static class LoadingDialog extends Dialog {
		private Loading loading;
		private int pos;

		public LoadingDialog(Context context) {
			super(context, R.style.LoadingDialog);
		}

		public LoadingDialog(Context context,boolean isOnBack) {
			super(context, R.style.LoadingDialog);
			setCancelable(isOnBack);
		}
		
		public LoadingDialog(Context context, int pos) {
			super(context, R.style.LoadingDialog);
			this.pos = pos;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Dialog.show runs onCreate on the first show before returning, so loading is already
			// set when show() starts its animation.
			if (pos == 2) {
				setContentView(R.layout.loading_right);
				getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				setContentView(R.layout.loading);
			}
			loading = (Loading) findViewById(R.id.newLoading);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			// loading is set only after the first show, and the outer dismiss calls this only on a
			// dialog that is showing.
			loading.stopAnimation();
		}

		@Override
		public void show() {
			super.show();
			loading.startAnimation();
		}
	}

}
