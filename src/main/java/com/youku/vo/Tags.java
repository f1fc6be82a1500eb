/*
 * A tag with its icon, title, id, color and type values.
 */
package com.youku.vo;

public class Tags {
	public String icon;
	public String title;
	public String tid;
	public int color;
	public int type;
}
