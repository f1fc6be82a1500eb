/*
 * Defines the account contract: register and login report their outcome later through an
 * ICallBack, logout returns at once, and the two constants are the default failure texts.
 */
package com.youku.service.login;

import com.youku.vo.UserBean;

public interface ILogin {

	
	String FAIL_DEFAULT_LOGIN = "登录失败，请稍后重试";
	String FAIL_DEFAULT_REGIST = "注册失败，请稍后重试";

	public static interface ICallBack {
		abstract void onSuccess();

		abstract void onFailed(String failReason);
	}

	abstract void register(String param, ICallBack call);

	abstract void login(UserBean aUserBean, ICallBack call);

	abstract void logout();

}
