package com.youku.vo;

/**
 * 开机广告：RS 为要显示的图片地址。
 */
public class AdStartpage {
	public String RS;
}
