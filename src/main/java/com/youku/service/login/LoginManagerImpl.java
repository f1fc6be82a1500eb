/*
 * Performs account login, registration and logout against the server, turning HTTP results into
 * ICallBack notifications. login issues a GET whose result reaches mLoginHandler; register goes
 * through IHttpRequest, whose callbacks post messages to mRegistHandler, so parsing and callbacks
 * run on the handlers' looper thread. Both paths share the one mCall field, which each handler
 * clears after processing a message, so a second request started before the first answers replaces
 * the earlier callback. A successful login copies the UserBean singleton into Youku's statics and
 * preferences; logout resets them.
 */
package com.youku.service.login;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.NetUtils;
import com.youku.util.StatusUtils;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginManagerImpl extends LoginManager {

	private int state_code;
	private final int FAILED = -1;
	/**
	 * Field status the server uses for a value that passed; in parseRegistParamterError any other
	 * value selects that field's tip.
	 */
	private final int SUCCESS = 1;

	/**
	 * Callback of the request in flight; set by login or register and set to null once a handler
	 * has processed a message.
	 */
	private ICallBack mCall;

	/**
	 * Cancels every notification, then clears the login flag, upload tokens, uid and password in
	 * memory and in preferences, and sets isNotAutoLogin to true, the reverse of setYoukuStatus.
	 */
	@Override
	public void logout() {

		// 清除通知栏
		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		Youku.isLogined = false;
		Youku.savePreference("isNotAutoLogin", true);
		Youku.savePreference("isLogined", false);
		Youku.savePreference("uploadAccessToken", "");
		Youku.savePreference("uploadRefreshToken", "");
		Youku.savePreference("uid", "");
		Youku.loginPassword = "";
		Youku.savePreference("loginPassword", "");
		UserBean userbean = UserBean.getInstance();
		userbean.setLogin(false);
	}

	@Override
	public void login(UserBean aUserBean, ICallBack call) {
		mCall = call;
		// The response arrives as a Message on mLoginHandler; code 200 carries the body string in
		// obj.
		NetUtils.getNetInfoByGet(mLoginHandler, TudouURLContainer.getLoginUrl(aUserBean));
	}

	/**
	 * URL-encodes both values as UTF-8, e.g. user "a b" and password "x&y" give
	 * "user=a+b&password=x%26y". If encoding throws, the text built so far is returned, possibly
	 * empty.
	 */
	public String getLoginParamter(String userName, String passWord) {
		String para = "";
		try {
			para += "user=" + URLEncoder.encode(userName, "UTF-8") + "&";
			para += "password=" + URLEncoder.encode(passWord, "UTF-8");
		} catch (Exception e) {

		}
		return para;
	}

	public String getRegistParamter(String param) {
		// Appends the session id to an already formed query string, e.g. "a=1" becomes
		// "a=1&sessionid=" followed by Youku.SESSION_ID.
		return param + "&sessionid=" + Youku.SESSION_ID;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructed this object.
	 */
	private Handler mLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger.d("TAG", "msg.what======" + msg.what);
			Logger.d("TAG", "msg.obj======" + msg.obj);
			// The loading indicator is dismissed whatever the outcome.
			YoukuLoading.dismiss();

			switch (msg.what) {
			case 200:

			{
				String sObj = (String) msg.obj;
				if (sObj == null) {
					loginFailedDefault();
				} else {
					parseLogin(sObj);
				}
			}
				break;
			// Any code other than 200 ends as the default login failure text.
			default:
				loginFailedDefault();
				break;
			}
			// Cleared after the callback so a later message cannot notify a finished request.
			mCall = null;
			super.handleMessage(msg);
		}

	};

	private void parseLogin(String sObj) {
		JSONObject jsonObject = JsonUtils.loadJson(sObj);
		if (jsonObject != null) {
			if (jsonObject.has("userToken")) {
				UserBean userBean = UserBean.getInstance();
				userBean.parseUserJson(JsonUtils.getJsonObject(jsonObject, "userToken"));
				// A token lacking either the user name or the nick name counts as failure,
				// although parseUserJson has already written into the shared singleton.
				if (TextUtils.isEmpty(userBean.getUserName()) || TextUtils.isEmpty(userBean.getNickName())) {
					loginFailedDefault();
				} else {
					setYoukuStatus();
					if (mCall != null)
						mCall.onSuccess();
				}
			} else {
				// Without userToken, only status "failed" produces a callback, carrying the
				// server's desc; any other status calls neither onSuccess nor onFailed.
				String status = JsonUtils.getJsonString(jsonObject, "status");
				if ("failed".equals(status)) {
					if (mCall != null) {
						String desc = JsonUtils.getJsonString(jsonObject, "desc");
						mCall.onFailed(desc);
					}
				}
			}
		} else {
			loginFailedDefault();
		}
	}

	private void loginFailedDefault() {
		if (mCall != null) {
			mCall.onFailed(FAIL_DEFAULT_LOGIN);
		}
	}

	private Handler mRegistHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Logger.d("TAG", "msg.what======" + msg.what);
			Logger.d("TAG", "msg.obj======" + msg.obj);
			YoukuLoading.dismiss();
			switch (msg.what) {
			case 200:
				if (msg.obj != null) {
					String jObj = (String) msg.obj;
					parseRegist(jObj);
				} else {
					// A 200 message without a body shows a data error tip and fails with a null
					// reason.
					Util.showTips("数据错误");
					if (mCall != null) {
						mCall.onFailed(null);
					}
				}
				break;
			default:
				// Shows the text StatusUtils.NET_INFO maps to the code; register's onFailed posts
				// StatusUtils.ERROR, which lands here.
				Util.showTips(StatusUtils.NET_INFO.get(msg.what));
				if (mCall != null) {
					mCall.onFailed(null);
				}
				break;
			}
			mCall = null;
			super.handleMessage(msg);
		}

	};

	private void parseRegist(String sObj) {
		JSONObject jsonObject = JsonUtils.loadJson(sObj);
		if (jsonObject != null) {
			// The system field picks the outcome: -1 field validation errors, 0 a service-side
			// failure, 1 success; any other value notifies nobody.
			int resultCode = JsonUtils.getJsonInt(jsonObject, "system");
			switch (resultCode) {
			case -1:
				parseRegistParamterError(jsonObject);

				if (mCall != null) {
					mCall.onFailed(null);
				}
				break;
			case 0:

				String exception = JsonUtils.getJsonString(jsonObject, "exception");
				// A present exception field is shown as a password length problem, its absence as
				// the service being unavailable.
				if (exception == null) {
					Util.showTips("土豆网的注册功能暂时不能用，请稍后再试");
				} else {
					Util.showTips("密码输入错误，请输入4个以上、32个以下字符 ");
				}

				if (mCall != null) {
					mCall.onFailed(null);
				}

				break;
			case 1:
				Util.showTips("注册成功");
				if (mCall != null)
					mCall.onSuccess();
				break;
			default:
				break;
			}
		} else {
			if (mCall != null) {
				mCall.onFailed(null);
			}
		}
	}

	private void parseRegistParamterError(JSONObject object) {
		int nicknameStatus = JsonUtils.getJsonInt(object, "nickname");
		int emailStatus = JsonUtils.getJsonInt(object, "email");
		int pwdStatus = JsonUtils.getJsonInt(object, "pwd");

		// Checks email first, then nickname, then password, showing only the first failing field;
		// e.g. email 1 with nickname -3 shows the nickname-too-long tip, and codes not listed show
		// nothing.
		if (emailStatus != SUCCESS) {
			// 注册没成功，提示原因
			switch (emailStatus) {
			case -1:
				Util.showTips("邮箱已经被注册了，换个别的吧");
				break;

			case -2:
				Util.showTips("不正确的Email格式");
				break;
			default:
				break;
			}
		} else if (nicknameStatus != SUCCESS) {
			// 注册没成功，提示原因
			switch (nicknameStatus) {
			case -1:
				Util.showTips("这个昵称已经被人用了，换个别的吧");
				break;

			case -2:
				Util.showTips("昵称只支持中英文、数字、_和-");
				break;

			case -3:
				Util.showTips("昵称太长了，最多7个汉字或14个英文数字");
				break;
			case -4:
				Util.showTips("昵称含有非法词汇");
				break;
			case -16:
				Util.showTips("这个昵称已经被人用了，换个别的吧");
				break;

			default:
				break;
			}

		} else if (pwdStatus != SUCCESS) {
			switch (pwdStatus) {
			case -2:
				Util.showTips("密码只能是英文、数字或符号噢");
				break;

			case -3:
				Util.showTips("密码最多12个字符");
				break;

			case -4:
				Util.showTips("密码至少4个字符");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Copies name, email, password and uid from the UserBean singleton into Youku's statics and
	 * preferences and sets isNotAutoLogin to false; logout undoes these.
	 */
	private void setYoukuStatus() {
		UserBean username = UserBean.getInstance();
		username.setLogin(true);
		Youku.userName = username.getUserName();
		Youku.isLogined = true;
		Youku.loginAccount = username.getEmail();
		Youku.loginPassword = username.getPassWord();
		Youku.savePreference("userName", Youku.userName);
		Youku.savePreference("loginAccount", Youku.loginAccount);
		Youku.savePreference("loginPassword", Youku.loginPassword);
		Youku.savePreference("isNotAutoLogin", false);
		Youku.savePreference("isLogined", true);
		Youku.savePreference("uid", username.getUserId());
	}

	// 注册
	@Override
	public void register(String param, ICallBack call) {
		mCall = call;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getRegistUrl(param), true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onFailed(String failReason) {
				// Posting to mRegistHandler moves the result onto its looper thread before mCall
				// is read.
				Message msg = new Message();
				msg.obj = failReason;
				msg.what = StatusUtils.ERROR;
				mRegistHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String str = httpRequestManager.getDataString();
				Message msg = new Message();
				msg.obj = str;
				msg.what = 200;
				mRegistHandler.sendMessage(msg);
			}
		});

	}
}
