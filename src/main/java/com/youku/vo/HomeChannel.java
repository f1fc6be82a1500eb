/*
 * Adds a title line count and a more flag to a named Channel.
 */
package com.youku.vo;

/**
 * 首页的一行频道：标题行数与是否显示“更多”。
 */
public class HomeChannel extends Channel {

	public int title_line;
	public boolean hasMore;

	public HomeChannel(String name) {
		super(name);
	}
}
