/*
 * Factory for ILogin; getInstance builds a fresh LoginManagerImpl on every call.
 */
package com.youku.service.login;

public abstract class LoginManager implements ILogin {


	private static ILogin instance = null;

	public static final synchronized ILogin getInstance() {
		return new LoginManagerImpl();
	}

}
