/*
 * Opens a WebViewFragment with the launching intent's data and extras as its arguments.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.eltevel.ui.fragment.WebViewFragment;
import com.eltevel.x86.R;

/**
 * 网页页面：把启动 Intent 的 extras（url、getCookie、targetIntent）作为参数交给 WebViewFragment。
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which installs the window content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		// After a recreation the fragment manager restores the fragment, so it is added only on
		// the first creation.
		if (savedInstanceState == null) {
			Fragment fragment = new WebViewFragment();
			fragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction().add(R.id.layout_webview, fragment).commit();
		}
	}
}
