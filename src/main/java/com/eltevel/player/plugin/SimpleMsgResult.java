/*
 * Pairs a success flag with a message text, which start as false and null until set.
 */
package com.eltevel.player.plugin;

public class SimpleMsgResult {
	//是否成功
	private boolean succ;
	//提示信息
	private String msg;
	
	public void setSucc(boolean s) {
		succ = s;
	}
	public boolean getSucc() {
		return succ;
	}
	
	public void setMsg(String m) {
		msg = m;
	}
	public String getMsg() {
		return msg;
	}
}
