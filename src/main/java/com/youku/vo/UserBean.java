/*
 * Keeps one process-wide account record, created lazily by getInstance. It holds the login form's
 * email and password, set by the caller, and the user fields that parseUserJson copies from the
 * login reply. The login flag changes only through setLogin.
 */
package com.youku.vo;

import com.youku.util.JsonUtils;

import org.json.JSONObject;

/**
 * 当前账号（进程内单例）：登录输入的邮箱与密码，以及登录回复里的用户信息。
 */
public class UserBean {

	private static UserBean instance;

	private String email;
	private String passWord;
	private String userName;
	private String nickName;
	private String userId;
	private boolean login;

	/**
	 * Synchronized so that two threads making the first call at the same time get the same
	 * instance.
	 */
	public static synchronized UserBean getInstance() {
		if (instance == null) {
			instance = new UserBean();
		}
		return instance;
	}

	/**
	 * Reads the login reply's userToken: {"username", "nickname", "userid"}.
	 */
	public void parseUserJson(JSONObject userToken) {
		// Each field is overwritten and becomes null when its key is missing, holds JSON null, or
		// userToken is null. A later reply therefore clears any values it lacks.
		userName = JsonUtils.getJsonString(userToken, "username");
		nickName = JsonUtils.getJsonString(userToken, "nickname");
		userId = JsonUtils.getJsonString(userToken, "userid");
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
