/*
 * Paged list response: pz and pg paging values, status, type, total and the ChannelTuDou results.
 */
package com.youku.vo;

import java.util.List;

public class ChannelTuDous {

	public int pz;
	public String pg;
	public String status;
	public String type;
	public int total;
	public List<ChannelTuDou> results;
	
}
