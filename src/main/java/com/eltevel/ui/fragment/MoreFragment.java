/*
 * Settings screen with three on/off toggles stored in the default SharedPreferences, plus links to
 * the about, recommend and feedback web pages. onCreateView gets the preferences before initView
 * so the toggle images can show the saved values. A single OnImageClick handler dispatches all
 * seven clickable views by view id. A toggle click flips the stored boolean, commits it and swaps
 * the image between more_open and more_close. Feedback needs a login; without one, the screen
 * swaps in a LoginFragment whose targetActivity argument makes it open the feedback page after
 * login.
 */
package com.eltevel.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.player.goplay.Profile;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;

public class MoreFragment extends YoukuFragment {
	/**
	 * One listener instance handles every click, reading this fragment's sp and image fields.
	 */
	OnImageClick onimageclick = new OnImageClick();
	private SharedPreferences sp;
	private View more;
	private ImageView ishead;
	private ImageView isdownload;
	private ImageView isupload;
	private View gofeedback;
	private View goabout;
	private View gocomment;
	private View gorecommend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		more = inflater.inflate(R.layout.fragment_more_tudou, container, false);
		// Must be set before initView, which reads the toggle states from it.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		initView();
		return more;
	}

	private void initTitle() {
		TextView txt_title = (TextView) more.findViewById(R.id.title_text);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(getString(R.string.more_title));

		ImageView img_back = (ImageView) more.findViewById(R.id.title_left_img);
		img_back.setImageResource(R.drawable.return_ic);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        		fragmentManager.popBackStack();
			}
		});
	}

	private void initView() {
		initTitle();
		ishead = (ImageView) more.findViewById(R.id.ishead);
		isdownload = (ImageView) more.findViewById(R.id.isdownload);
		isupload = (ImageView) more.findViewById(R.id.isupload);
		gofeedback = more.findViewById(R.id.gofeedbacklayout);
		goabout = more.findViewById(R.id.goaboutlayout);
		gorecommend = more.findViewById(R.id.gorecommend);
		gocomment = more.findViewById(R.id.gocomment);
		// The two network flags default to off (false) and skip_head defaults to on (true); the
		// click handler uses the same defaults, so the first tap flips from what is shown.
		boolean allowONline3G = sp.getBoolean(Youku.NO_WLAN_UPLOAD_FLG, false);
		if (allowONline3G) {
			isupload.setImageResource(R.drawable.more_open);
		} else {
			isupload.setImageResource(R.drawable.more_close);
		}

		boolean allowCache3G = sp.getBoolean(Youku.NO_WLAN_DOWNLOAD_FLG, false);
		if (allowCache3G) {
			isdownload.setImageResource(R.drawable.more_open);
		} else {
			isdownload.setImageResource(R.drawable.more_close);
		}

		boolean allowhead = sp.getBoolean("skip_head", true);
		if (allowhead) {
			ishead.setImageResource(R.drawable.more_open);
		} else {
			ishead.setImageResource(R.drawable.more_close);
		}

		ishead.setOnClickListener(onimageclick);
		isdownload.setOnClickListener(onimageclick);
		isupload.setOnClickListener(onimageclick);
		gofeedback.setOnClickListener(onimageclick);
		goabout.setOnClickListener(onimageclick);
		gorecommend.setOnClickListener(onimageclick);
		gocomment.setOnClickListener(onimageclick);
	}

	class OnImageClick implements android.view.View.OnClickListener {
		/**
		 * Id of the last clicked view, used for the switch.
		 */
		private int rid;

		@Override
		public void onClick(View v) {
			rid = v.getId();
			switch (rid) {
			case R.id.ishead:
				// Read, invert, tell Profile the new value, persist it with a synchronous commit,
				// then redraw the image.
				boolean allowhead = sp.getBoolean("skip_head", true);
				allowhead = !allowhead;
				Profile.setSkipHeadAndTail(allowhead);
				sp.edit().putBoolean("skip_head", allowhead).commit();
				if (allowhead) {
					ishead.setImageResource(R.drawable.more_open);
				} else {
					ishead.setImageResource(R.drawable.more_close);
				}
				break;

			case R.id.isdownload:
				boolean allowCache3G = sp.getBoolean(Youku.NO_WLAN_DOWNLOAD_FLG, false);
				allowCache3G = !allowCache3G;
				sp.edit().putBoolean(Youku.NO_WLAN_DOWNLOAD_FLG, allowCache3G).commit();
				if (allowCache3G) {
					isdownload.setImageResource(R.drawable.more_open);
				} else {
					isdownload.setImageResource(R.drawable.more_close);
				}
				break;

			case R.id.isupload:
				boolean allowONline3G = sp.getBoolean(Youku.NO_WLAN_UPLOAD_FLG, false);
				allowONline3G = !allowONline3G;
				sp.edit().putBoolean(Youku.NO_WLAN_UPLOAD_FLG, allowONline3G).commit();
				if (allowONline3G) {
					isupload.setImageResource(R.drawable.more_open);
				} else {
					isupload.setImageResource(R.drawable.more_close);
				}
				break;

			case R.id.goaboutlayout:
				Util.goWebView(getActivity(), TudouURLContainer.getAboutUrl(), "About");
				break;

			case R.id.gorecommend:
				Util.goWebView(getActivity(), TudouURLContainer.getPromoteUrl(), "Recommend");
				break;

			case R.id.gofeedbacklayout:
				// 检查用户是否已经登录，如果没有登录，则跳转到登录页面。登录成功后，再跳转到反馈页。
				if (Youku.isLogined) {
					Util.goWebView(getActivity(), TudouURLContainer.getFeedBackUrl(), "FeedBack");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("targetActivity", "com.eltevel.ui.activity.WebViewActivity");
					// The Bundle becomes LoginFragment's arguments, which it prefers over activity
					// extras; on success it pops the back stack and opens the feedback page.
					Fragment myFragment = (LoginFragment) Fragment.instantiate(getActivity(), LoginFragment.class.getName(), bundle);
					// This replace is not added to the back stack, unlike the login-to-register
					// and login-to-account transitions.
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topland, myFragment).commit();
				}
				break;
			default:
				break;
			}
		}

	}
}
