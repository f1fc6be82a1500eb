/*
 * Public-field record for one listed show: thumbnail URLs, stripe texts, tid, showname, type, pv
 * and an int completed.
 */
package com.youku.vo;

public class ChannelTuDou {

	public int completed;
	public String show_thumburl;
	public String show_thumburl_hd;
	public String show_vthumburl_hd;
	public String stripe_bottom;
	public String stripe_bottom_right;
	public String tid;
	public String showname;
	public String type;
	public String pv;
	
}
