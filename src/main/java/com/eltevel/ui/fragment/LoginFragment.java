/*
 * Shows a login form that pre-fills saved credentials, validates input and logs in through the
 * shared LoginManager using the singleton UserBean. onCreateView reads a start tag from the
 * activity intent. It also reads a target activity name and target id from the fragment arguments,
 * or from the activity extras when no arguments were given. doLogin's success callback uses those
 * values to choose where to go next. After a successful login the entered email and password are
 * written to preferences under EMAIL and PASSWORD, which setRemText and the static autoLogin read
 * back later. onResume also completes a login when RegistFragment has just set isRegistSucessKey.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.phone.Youku;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

/**
 * 登录页
 */
public class LoginFragment extends YoukuFragment implements
		View.OnClickListener {

	private static final String TAG = "LoginFragment";
	/**
	 * 动作标志：上传
	 */
	public final static int GO_UPLOAD = 1;
	/**
	 * 动作标志：我的土豆
	 */
	public final static int GO_MYTUDOU = 2;
	/**
	 * 动作标志：上传管理
	 */
	public final static int GO_UPLOAD_MANAGER = 3;
	/**
	 * 动作标志：拍摄
	 */
	public final static int GO_SHOOT = 4;
	/**
	 * 动作标志：上传本地视频
	 */
	public final static int GO_LOCAL = 5;

	private EditText mEdtEmail;
	private EditText mEdtPassword;
	private Button mBtnLogin;
	private Button mBtnRegist;
	/**
	 * Read from the activity intent extra "TAG" in onCreateView, defaulting to 0.
	 */
	private int mCurrentStart;
	/**
	 * Fully qualified class name to open after login, taken from the "targetActivity" entry; null
	 * or empty means no explicit destination.
	 */
	private String targetActivity;

	/**
	 * 邮箱
	 */
	public final static String EMAIL = "email";
	/**
	 * 密码
	 */
	public final static String PASSWORD = "password";
	/**
	 * Preference key; autoLogin only attempts a login when this boolean reads false.
	 */
	public static final String IS_NOT_AUTO_LOGIN = "isNotAutoLogin";

	private View loginView;
	/**
	 * From "target_id", default 0. A value of 1 (GO_UPLOAD) makes the back button finish the
	 * activity and makes a successful login finish it too; any other value pops the back stack
	 * instead.
	 */
	private int targetFragement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Intent intent = mActivity.getIntent();
		mCurrentStart = intent.getIntExtra("TAG", 0);
		// Removing the extra after reading means a later view creation from the same activity
		// intent gets the default 0 rather than the old tag.
		intent.removeExtra("TAG"); 
		Logger.d("Youku", "LoginFragment onCreateView");
		loginView = inflater.inflate(R.layout.fragment_login, container, false);
		initView();
		
		 Bundle bundle = getArguments();
		 // Fragment arguments take precedence, and the activity extras are used only when the
		 // fragment was created without arguments; MoreFragment passes a Bundle, so its
		 // targetActivity wins over any extras.
		 if(bundle==null){
			 bundle = getActivity().getIntent().getExtras();
		 }
		if (bundle != null) {
			targetActivity = bundle.getString("targetActivity");
			targetFragement = bundle.getInt("target_id", 0);
		}
		return loginView;
	}
	
	/**
	 * Called from onResume, so the title and back handler are set again each time the fragment
	 * resumes.
	 */
	private void initTitle(){
		TextView txt_title = (TextView) loginView.findViewById(R.id.title_text);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(getString(R.string.login));
		
		ImageView img_back = (ImageView) loginView.findViewById(R.id.title_left_img);
		img_back.setImageResource(R.drawable.return_ic);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With target id 1, back leaves the whole activity; otherwise only the top
				// back-stack entry is popped.
				if (targetFragement == 1) {
					getActivity().finish();
				} else {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        		fragmentManager.popBackStack();
				}
			}
		});
	}

	private void initView() {
		mEdtEmail = (EditText) loginView.findViewById(R.id.login_name);
		mEdtPassword = (EditText) loginView.findViewById(R.id.login_pwd);
		mBtnLogin = (Button) loginView.findViewById(R.id.user_login);
		mBtnRegist = (Button) loginView.findViewById(R.id.user_regist);

		mBtnLogin.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);

		// Fills the fields from saved preferences before the user types anything.
		setRemText();
		Youku.getPreferenceBoolean(IS_NOT_AUTO_LOGIN, true);
	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// checkInput shows its own tip on failure, so nothing else happens here when it returns
		// false.
		if (checkInput()) {

			// The loading indicator is dismissed in both callbacks.
			YoukuLoading.show(mActivity, 2);
			final String email = mEdtEmail.getText().toString();
			final String password = mEdtPassword.getText().toString();

			ILogin login = LoginManager.getInstance();
			// The shared UserBean carries the credentials into LoginManager; autoLogin and
			// RegistFragment use the same instance, so these values replace whatever was set
			// before.
			final UserBean userBean = UserBean.getInstance();
			userBean.setEmail(email);
			userBean.setPassWord(password);
			login.login(userBean, new ILogin.ICallBack() {
				@Override
				public void onSuccess() {
					//成功登录后自动记住用户名的方法
					autoRemeber();
					// Credentials are saved before the activity check, so they persist even if the
					// fragment left its activity while the request ran.
					YoukuLoading.dismiss();
					// Every step below needs getActivity(), so a callback arriving after the
					// fragment was detached stops here.
					if (getActivity() == null) {
						return;
					}
					// Upload path: optionally open the named target, then always finish the
					// hosting activity.
					if (targetFragement == GO_UPLOAD) {
						
						if (!TextUtils.isEmpty(targetActivity)) {
							try {
								//登录成功后直接跳转到指定的Activity
								Intent goIntent = new Intent();
								// Class.forName resolves the stored name; an unknown name lands in
								// the catch and skips navigation, but on this path the activity
								// still finishes.
								Class<?> target = Class.forName(targetActivity);
								// The web view target is opened with the feedback URL through
								// Util.goWebView after popping this fragment, instead of through a
								// plain class intent.
								if (targetActivity.endsWith("com.eltevel.ui.activity.WebViewActivity")){
									FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					        		fragmentManager.popBackStack();
									Util.goWebView(getActivity(), TudouURLContainer
											.getFeedBackUrl(), "FeedBack");
								} else{
									goIntent.setClass(getActivity(), target);
									startActivity(goIntent);
								} 
								
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
						getActivity().finish();
					} else {
						// This path keeps the hosting activity alive and pops the back stack after
						// navigating; with no target it shows MyTudouFragment in R.id.topland
						// instead.
						if (!TextUtils.isEmpty(targetActivity)) {
							try {
								//登录成功后直接跳转到指定的Activity
								Intent goIntent = new Intent();
								Class<?> target = Class.forName(targetActivity);
								if (targetActivity.endsWith("com.eltevel.ui.activity.WebViewActivity")){
									FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					        		fragmentManager.popBackStack();
									Util.goWebView(getActivity(), TudouURLContainer
											.getFeedBackUrl(), "FeedBack");
								} else{
									goIntent.setClass(getActivity(), target);
									startActivity(goIntent);
									
									MyTudouFragment fragment = (MyTudouFragment)Fragment.instantiate(getActivity(), MyTudouFragment.class.getName(), null);
					        		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					        		fragmentManager.popBackStack();
								} 
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							//登录成功后跳转至我的土豆
			        		Fragment myTudouFragment = (MyTudouFragment) Fragment.instantiate(LoginFragment.this.getActivity(), MyTudouFragment.class.getName(), null);
			        		// The transaction is added to the back stack under this fragment's
			        		// tag, so back returns here from the new page.
			        		LoginFragment.this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topland, myTudouFragment).addToBackStack(LoginFragment.this.getTag()).commit();
						}
					}
				}

				@Override
				public void onFailed(String mes) {
					// The loading indicator is dismissed before the service's failure message is
					// shown.
					YoukuLoading.dismiss();
					Util.showTips(mes);
				}
			});
		}
	}

	private void doRegist() {
		// Replaces R.id.topland with a new RegistFragment and keeps this fragment on the back
		// stack, so RegistFragment's back pop returns here and onResume runs again.
		RegistFragment registFragment = (RegistFragment) Fragment.instantiate(getActivity(), RegistFragment.class.getName(), null);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.topland, registFragment).addToBackStack(LoginFragment.this.getTag()).commit();
	}

	/**
	 * 输入校验
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, so only one tip is shown: network,
		// empty email, empty password, then email format. For example, no network and an empty
		// email together show only the network tip.
		boolean result = false;
		String email = mEdtEmail.getText().toString();
		String password = mEdtPassword.getText().toString();

		if (!Util.hasInternet()) {
			Util.showTips(getString(R.string.login_no_network_to_use));
		} else if (TextUtils.isEmpty(email)) {
			Util.showTips(getString(R.string.email_not_allowed_be_null));
		} else if (TextUtils.isEmpty(password)) {
			Util.showTips(getString(R.string.pwd_not_allowed_be_null));
		} else if (!Util.checkEmail(email)) {
			Util.showTips(getString(R.string.email_not_right));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("Youku", "LoginFragment onActivityCreated");
	}

	@Override
	public void onResume() {
		initTitle();
		Logger.d("Youku", "LoginFragment onResume");
		// RegistFragment sets this flag after a successful registration. It is cleared first so
		// the login below runs only once, and the fields are filled from UserBean, which
		// RegistFragment loaded with the new email and password.
		if (RegistFragment.isRegistSucessKey) {
			RegistFragment.isRegistSucessKey = false;
			mEdtEmail.setText(UserBean.getInstance().getEmail());
			mEdtPassword.setText(UserBean.getInstance().getPassWord());
			mEdtEmail.setSelection(mEdtEmail.getText().length() - 1);
			doLogin();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Identity comparison with the two button fields decides the action; clicks on any other
		// view are ignored.
		if (v == mBtnLogin) {
			doLogin();
		} else if (v == mBtnRegist) {
			doRegist();
		}
	}

	/**
	 * 记住密码
	 */
	private void autoRemeber() {
		// Reads the text fields rather than UserBean, so it saves what is on screen when the
		// callback runs.
		String email = mEdtEmail.getText().toString();
		String password = mEdtPassword.getText().toString();

		Youku.savePreference(EMAIL, email);
		Youku.savePreference(PASSWORD, password);
	}

	/**
	 * 自动登录
	 */
	public static void autoLogin(ILogin.ICallBack aCallBack) {
		// Does nothing when already logged in or when the IS_NOT_AUTO_LOGIN preference is true. If
		// UserBean lacks an email or password, it falls back to the saved pair. If either saved
		// value is empty, it returns without calling aCallBack at all.
		UserBean userBean = UserBean.getInstance();
		if (!userBean.isLogin()) {
			boolean isNotAutoLogin = Youku.getPreferenceBoolean(IS_NOT_AUTO_LOGIN);
			if (!isNotAutoLogin) {
				if (TextUtils.isEmpty(userBean.getEmail()) || TextUtils.isEmpty(userBean.getPassWord())) {
					String email = Youku.getPreference(EMAIL);
					String password = Youku.getPreference(PASSWORD);
					if (!TextUtils.isEmpty(email)
							&& !TextUtils.isEmpty(password)) {
						userBean.setEmail(email);
						userBean.setPassWord(password);
					} else {
						return;
					}
				}
				ILogin login = LoginManager.getInstance();
				login.login(userBean, aCallBack);
			}
		}
	}

	private void setRemText() {
		String email = Youku.getPreference(EMAIL);
		String password = Youku.getPreference(PASSWORD);
		// Pre-filling happens only when the saved password is non-empty; an email saved with an
		// empty password leaves both fields blank.
		if (!TextUtils.isEmpty(password)) {
			mEdtEmail.setText(email);
			mEdtPassword.setText(password);
			mEdtEmail.setSelection(mEdtEmail.getText().length());
		}
	}

	/**
	 * 进入指定页面
	 */
	public static void goTarget(Activity aActivity, int tag) {
		Intent intent = null;
		// GO_MYTUDOU, GO_UPLOAD_MANAGER, GO_SHOOT and GO_LOCAL each open their screen; GO_UPLOAD
		// and any other value reach default and do nothing.
		switch (tag) {
		case GO_MYTUDOU:
			Youku.goMytudou(aActivity);
			break;
		case GO_UPLOAD_MANAGER:
			intent = new Intent(aActivity,
					UploadManagerActivity.class);
			Youku.startActivity(aActivity, intent);
			break;
		case GO_SHOOT:
			UploadFragment.videoShot(aActivity);
			break;
		case GO_LOCAL:
			UploadFragment.showLocalVideo(aActivity);
			break;

		default:
			break;
		}
	}

}
