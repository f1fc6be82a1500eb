/*
 * Builds the init URL from TudouURLContainer.BASE, with the GUID and app version encoded.
 */
package com.youku.http;

import com.youku.phone.Youku;

/**
 * 启动初始化接口，与 TudouURLContainer 共用同一个 BASE。
 */
public class URLContainer {

	public static String getInitURL() {
		return TudouURLContainer.BASE + "init?guid=" + TudouURLContainer.enc(Youku.GUID) + "&ver="
				+ TudouURLContainer.enc(Youku.versionName);
	}
}
