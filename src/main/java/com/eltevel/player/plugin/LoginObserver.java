/*
 * Callback pair that receives the result of a login: one method for success, one for failure.
 */
package com.eltevel.player.plugin;

public interface LoginObserver {
	public void loginSucc(); // 登录成功
	public void loginFail(); // 登录失败
}
