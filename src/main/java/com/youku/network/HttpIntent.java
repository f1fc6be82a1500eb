/*
 * Holds one request's address, HTTP method and cookie flag as values fixed at construction; both
 * shorter constructors delegate to the three-argument one, which applies the defaults.
 */
package com.youku.network;

/**
 * 一次网络请求的描述：地址、方法（默认 GET）以及是否带上登录 Cookie。
 */
public class HttpIntent {

	private final String url;
	private final String method;
	private final boolean setCookie;

	public HttpIntent(String url) {
		this(url, "GET", false);
	}

	public HttpIntent(String url, boolean setCookie) {
		this(url, "GET", setCookie);
	}

	public HttpIntent(String url, String method, boolean setCookie) {
		this.url = url;
		// A null method also becomes GET.
		this.method = method == null ? "GET" : method;
		this.setCookie = setCookie;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public boolean isSetCookie() {
		return setCookie;
	}
}
