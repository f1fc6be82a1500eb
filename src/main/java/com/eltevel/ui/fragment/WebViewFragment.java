/*
 * Loads the address given under "url" in the fragment arguments into a WebView, after checking it
 * is an http or https address and that a network is up; otherwise a tip is shown and the host
 * activity finishes. JavaScript is enabled, and on API 17 and later a small object is exposed to
 * pages as "youku". All cookies are cleared before loading, and when "getCookie" is true the
 * entries of Youku.COOKIE are set for that address. The title comes from the host activity's
 * "targetIntent" extra.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;

/**
 *  可供浏览网页的webview
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends YoukuFragment  {
	
	private static final String TAG = "WebViewActivity";
	
	private WebView mWebView;
	private Context mContext;
	private Bundle data;

	/**
	 * WebView calls bridge methods off the UI thread, so jsAlert posts its toast to the UI thread.
	 */
	private Object jsInterface = new Object() {
		public void jsAlert(final String str) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
			});
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentView = inflater.inflate(R.layout.fragment_webview, container, false);
		mWebView =  (WebView) mFragmentView.findViewById(R.id.webView);
		mContext = getActivity();
		data = getArguments();
		String url = data.getString("url");
		boolean getCookie = data.getBoolean("getCookie", false);
		// Null, empty and non-http(s) addresses all end here; initTitle still runs afterwards.
		if (url == null || "".equals(url) || !URLUtil.isNetworkUrl(url)) {
			Util.showTips(R.string.webview_wrong_address);
			getActivity().finish();
		} else if (!Util.hasInternet()) {
			Util.showTips(R.string.common_no_network);
			getActivity().finish();
		} else {
			if (!Util.isWifi()) {
				Util.showTips(R.string.not_wifi_tips_web_view);
			}
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Android 4.2 (API 17) and later
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mWebView.addJavascriptInterface(jsInterface, "youku");
			}
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					Logger.d(TAG,"onPageFinished");
					super.onPageFinished(view, url);
				}
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Util.showTips(R.string.mycenter_upload_update_fail);
					Logger.d(TAG,"onReceivedError->code:"+errorCode+"->description:"+description+"->failingUrl:"+failingUrl);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();			
			// Clearing first means a page loaded without "getCookie" starts with no cookies at
			// all.
			cookieManager.removeAllCookie(); 
			if (getCookie) {
				if(Youku.COOKIE != null && !"".equals(Youku.COOKIE)){
					// Each ";"-separated entry is set on its own, so "a=1;b=2" becomes two cookies
					// for the loaded address.
					String[] cookies = Youku.COOKIE.split(";");
					for (int i = 0; i < cookies.length; i++) {
						cookieManager.setCookie(url, cookies[i]);
					}
				}
				
				// The sync call runs only in this branch, after the cookies have been set.
				CookieSyncManager.getInstance().sync();
			}
			
			Logger.d("lelouch", url);
			mWebView.loadUrl(url);
		}
	 
		initTitle();
		return mFragmentView; 
	}

	private void initTitle() {
		final TextView txt_title = (TextView)mFragmentView.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		ImageView img_back = (ImageView)mFragmentView.findViewById(R.id.title_left_img); 
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Intent intent  = getActivity().getIntent();
		// "FeedBack" and "About" pick their own titles; any other value or no extra gives the
		// agreement title.
		if(intent.getStringExtra("targetIntent")!=null&&intent.getStringExtra("targetIntent").equals("FeedBack")){
			txt_title.setText(getString(R.string.more_user_feedback));
		}else if(intent.getStringExtra("targetIntent")!=null&&intent.getStringExtra("targetIntent").equals("About")){
			txt_title.setText(getString(R.string.more_about_tudou));
		}else{
			txt_title.setText(getString(R.string.regist_agreement));
		}
	 
	}

	public void onclickbackground() {
		getActivity().finish();
	}
}
