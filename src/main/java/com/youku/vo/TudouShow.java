/*
 * Flat record of one album search result, as held in WirelessSearchResult.albums. Nearly every
 * value is kept as a String, counts, years and flags such as isalbum and isfull included, so
 * callers parse numbers themselves. items and itemBigPic feed the picture-sharing view, playUrl
 * carries the player URL, and sys_code, business_code and debug mirror response metadata.
 */
package com.youku.vo;

public class TudouShow {
	public String alias;
	public String albumid;
	public String picurl;
	public String tags;
	public String digcount;
	public String playtimes;
	public String commentcount;
	public String hd;
	public String type;
	public String totaltime;
	public String title;
	public String area;
	public String directors;
	public String description;
	public String stripe_bottom_right;
	public String type_desc;
	public String areas_desc;
	public String isalbum;
	public String isfull;//是否完结
	public String podcast;//是否为podcast
	public String definition;// 清晰度
	public String actors;
	public String playlistid;// 最新视频id
	public String year;
	public String size;
	public String currentsize;
	public String definition_desc;//清晰度描述
	public String hasCopyRight;
	public String origin;//来源
	
	public String[] items;//page中所需的视频列表,在晒图使用
	public String itemBigPic;//晒图时使用
	public String itempicurl;
	public String itemid;
	public String cid;
	
	public String level;
	public String pop;
	
	public String pwd;
	public String playUrl;//播放时所需要的playerURL
	
	public String sys_code;
	public String business_code;
	public String debug;
}
