/*
 * One user-uploaded video search result as held in WirelessSearchResult.items, with counts and
 * flags stored as Strings.
 */
package com.youku.vo;

public class TudouUGC {
	public String ishd;
	public String totaltime;
	public String picurl;
	public String description;
	public String playtimes;
	public String title;
	public String hasCopyRight;
	public String itemid;
	public String plateId;
	public String isalbum;
	public String hd;
	public String origin;
	public String itemCode;
	public String level;
	public String pop;
	
	public String pwd;//是否加密
	public String playUrl;//播放时所需要的playerURL
}
