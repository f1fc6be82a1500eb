package com.eltevel.player.data;

/**
 * 
 *影视对应剧集--剧集的标题和日期
 *
 */
public class EpisodeItem {
   
	/*
	 * 剧集标题
	 */
	public String title;
	/*
	 * 剧集日期
	 */
	public String date;
}
