/*
 * Registration form that checks the email, nickname and password and sends them as a URL-encoded
 * form string through LoginManager.register. When registration succeeds, it logs in with the same
 * credentials. The static isRegistSucessKey is set between those two steps and cleared once login
 * succeeds; LoginFragment.onResume reads and clears it to run the login itself. After a successful
 * login the credentials are saved under the preference keys LoginFragment reads, and the hosting
 * activity is finished. The register button is disabled during the request and re-enabled only
 * when registration fails.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegistFragment extends YoukuFragment implements
		View.OnClickListener {

	private static final String TAG = "RegistFragment";
	private EditText mEdtEmail;
	private EditText mEdtNickname;
	private EditText mEdtPassword;
	private Button mBtnRegist;
	private TextView mTxtAgreement;

	/**
	 * 邮箱
	 */
	public final static String EMAIL = "email";
	/**
	 * 密码
	 */
	public final static String PASSWORD = "password";

	/**
	 * Shared across instances and with LoginFragment. If the follow-up login fails it stays true,
	 * so LoginFragment logs in with the UserBean credentials when it next resumes.
	 */
	public static boolean isRegistSucessKey = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Logger.d("Youku", "RegistFragment onCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_regist, container, false);
		initView();
		return mFragmentView;
	}

	private void initView() {
		mEdtEmail = (EditText) mFragmentView.findViewById(R.id.regist_email);
		mEdtNickname = (EditText) mFragmentView.findViewById(R.id.regist_name);
		mEdtPassword = (EditText) mFragmentView.findViewById(R.id.regist_pwd1);
		mBtnRegist = (Button) mFragmentView.findViewById(R.id.user_regist);
		mTxtAgreement = (TextView) mFragmentView.findViewById(R.id.tv_agreement);
		mTxtAgreement.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("Youku", "RegistFragment onActivityCreated");
	}

	@Override
	public void onResume() {
		Logger.d("Youku", "RegistFragment onResume");
		// Title and back handler are rebuilt on each resume.
		initTitle();
		super.onResume();
	}

	private void initTitle() {
		TextView txt_title = (TextView) mFragmentView.findViewById(R.id.title_text);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(getString(R.string.register));
		
		ImageView img_back = (ImageView) mFragmentView.findViewById(R.id.title_left_img);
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

	@Override
	public void onClick(View v) {
		if (v == mBtnRegist) {
			// Network is checked before validation. checkInput returns false without a tip for
			// empty fields or a bad email, and shows a tip only for an over-long nickname.
			if (Util.hasInternet()) {
				if (checkInput())
					doRegist();
			} else {
				Util.showLocalToast(R.string.none_network);
			}
		} else if (v == mTxtAgreement) {
			Util.goWebView(getActivity(), "http://www.video-portal.example/about/account.php","");
		}
	}

	/**
	 * 输入检验
	 */
	private boolean checkInput() {
		boolean result = false;

		String email = mEdtEmail.getText().toString();
		String nickName = mEdtNickname.getText().toString();
		String password = mEdtPassword.getText().toString();
		if (!TextUtils.isEmpty(email) && Util.checkEmail(email)
				&& !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(password)) {
			// Length is measured after trim: 14 characters pass and 15 fail. Surrounding spaces
			// are not counted but are still sent unchanged by genRegist.
			if (nickName.trim().length() > 14) {
				Util.showTips(getString(R.string.nickname_is_too_long));
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 注册
	 */
	private void doRegist() {
		// Blocks repeat submissions while the request is pending.
		mBtnRegist.setEnabled(false);
		String email = mEdtEmail.getText().toString();
		String password = mEdtPassword.getText().toString();

		final ILogin login = LoginManager.getInstance();
		final UserBean userBean = UserBean.getInstance();
		// The singleton UserBean is filled before registering, so both the follow-up login here
		// and LoginFragment.onResume can use these credentials.
		userBean.setEmail(email);
		userBean.setPassWord(password);
		
		login.register(genRegist(), new ILogin.ICallBack() {

			@Override
			public void onSuccess() {
				isRegistSucessKey = true;
				ILogin login = LoginManager.getInstance();
				login.login(userBean, new ILogin.ICallBack() {
					@Override
					public void onSuccess() {
						isRegistSucessKey = false;
						autoRemeber();
						if (getActivity() != null) {
							getActivity().finish();
						}
					}

					@Override
					public void onFailed(String mes) {
						Util.showTips(mes);
					}
				});
			}

			@Override
			public void onFailed(String mes) {
				// Only a failed registration re-enables the button; a failed follow-up login shows
				// a tip and leaves it disabled.
				mBtnRegist.setEnabled(true);
			}

		});
	}

	/**
	 * 输入内容的记忆功能
	 */
	void autoRemeber() {
		// Uses the same keys as LoginFragment.EMAIL and PASSWORD, so LoginFragment pre-fills these
		// values next time.
		String email = mEdtEmail.getText().toString();
		String passWord = mEdtPassword.getText().toString();

		Youku.savePreference(EMAIL, email);
		Youku.savePreference(PASSWORD, passWord);
	}

	/**
	 * 生成注册参数
	 */
	private String genRegist() {
		String email = mEdtEmail.getText().toString();
		String nickName = mEdtNickname.getText().toString();
		String password = mEdtPassword.getText().toString();

		StringBuffer buffer = new StringBuffer();
		// email=...&nickname=...&password=...，各字段均做URL编码
		try {
			buffer.append("email=");
			buffer.append(URLEncoder.encode(email, "UTF-8"));
			buffer.append("&");
			buffer.append("nickname=");
			buffer.append(URLEncoder.encode(nickName, "UTF-8"));
			buffer.append("&");
			buffer.append("password=");
			buffer.append(URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

}
