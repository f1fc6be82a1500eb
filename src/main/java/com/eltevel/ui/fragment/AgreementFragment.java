/*
 * Shows the user agreement screen: the fragment inflates the agreement layout, finds its text
 * view, and sets the title bar on each resume, while its other lifecycle callbacks only log and
 * then call the parent.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;

public class AgreementFragment extends YoukuFragment {
	private static final String TAG="AgreementFragment===";
	private TextView mTxtAgreement;
	private int mStartWay;
	public static final int REGIST = 0x01;
	public static final int UPLOAD = 0x02;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("Youku", TAG + "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		Logger.d("Youku", TAG + "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.d("Youku", TAG + "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.d("Youku", TAG + "onAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity and mFragmentView are fields of YoukuFragment. The view must be inflated
		// before initView looks up the agreement text inside it.
		mActivity = getBaseActivity();
		Logger.d("Youku", TAG + "onCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_agreement,
				container, false);
		this.initView();
		return mFragmentView;
	}

	private void initView() {
		mTxtAgreement = (TextView) mFragmentView
				.findViewById(R.id.txtAgreement);
	}

	@Override
	public void onResume() {
		// The title is set on every resume, before super.onResume, so it appears again whenever
		// this fragment returns to the front.
		this.initTitle();
		Logger.d("Youku", TAG + "onResume");
		super.onResume();
	}

	private void initTitle() {
		this.setTitle("用户协议");
		this.setLeftImage(-1);
		this.setRightImage(-1);
	}
}
