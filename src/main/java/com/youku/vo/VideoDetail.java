/*
 * Holds the detail-page data of a video or album: descriptive text, ratings and counts, related
 * and series lists, playback sites and resume-point fields. Three lookups scan site_items
 * linearly. getSitName and getSiteUrl return the title or icon of the first site whose id matches,
 * ignoring case, and siteHasYouku reports whether any site matches a fixed title or the id "14".
 * All three dereference site_items, so it must be set before they are called.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetail {
	public String title;
	public String desc;
	public String pubdate;// 上映时间
	public String singer;// 歌手
	public String genre;// 类型
	public String area;// 地区
	public String cats;
	public String style;//style
	public String host;// 主持人

	public String performer;// 演员
	public String director;// 导演
	public String releasedate;// 发行时间
	public String img;// 图片
	/** Series mode. */
	public String seriesmode;
	public ArrayList<Address> addresses;

	public ArrayList<Language> audiolang;

	public String voice;
	public String username;
	public float reputation;// 评分
	/* 总共xx集 */
	public int episode_total;
	public int limit = -1;

	public int format_flag;// 格式标志

	/* 视频属性，取值：video 或 album */
	public String img_type;
	/* 第一个视频的播放id */
	public String videoid;
	/* 相似视频 */
	public ArrayList<RelatedVideo> relatedList;
	public ArrayList<SeriesVideo> seriesList;
	public String vcode;
	public int default_site;
	/**
	 * source_site and total have package access, unlike the surrounding public fields.
	 */
	int source_site;
	public String original;
	public String showdate;
	public String showid;
	public int totlepg;
	public int curpg;
	public int pz;
	// 收藏记录数
	public int total_fav;
	// 顶数
	public int total_up;
	// 踩数
	public int total_down;
	public ArrayList<Site> site_items;
	// 电台
	public String station;

	public String item_img;
	public int inner_site;
	public String total_vv;
	public String defaultTab;
	/* 是否含有专辑 */
	public boolean hasSeries;

	public String stripe_bottom;
	int total;
	// 待续的vid
	public String history_vid;
	// 待续的标题
	public String history_title;
	// 待续的阶段
	public int history_stage;

	public String getSitName(String id) {
		// The match ignores case, so id "ABC" finds a site with id "abc"; a null argument never
		// matches, because equalsIgnoreCase(null) returns false, and the method returns null.
		for (int i = 0; i < site_items.size(); i++) {
			if (site_items.get(i).id.equalsIgnoreCase(id))
				return site_items.get(i).title;
		}
		return null;
	}

	/* 站点是否有优酷 */
	public boolean siteHasYouku() {
		for (int i = 0; i < site_items.size(); i++) {
			// Either condition alone returns true; an empty list returns false.
			if (site_items.get(i).title.equalsIgnoreCase("优酷") || site_items.get(i).id.equalsIgnoreCase("14"))
				return true;
		}
		return false;
	}

	public String getSiteUrl(String id) {
		// Same scan as getSitName but returns the site's icon; the first matching site wins when
		// ids repeat.
		for (int i = 0; i < site_items.size(); i++) {
			if (site_items.get(i).id.equalsIgnoreCase(id))
				return site_items.get(i).icon;
		}
		return null;
	}

	public int total_comment;

	/**
	 * Site fields are package-private, so only classes in this package, such as the lookups above,
	 * can read them.
	 */
	public static class Site {
		String icon;
		String title;
		String id;
	}

	public static class Address {
		int order;
		String url;
		int video_type;
	}

	/**
	 * Language is Serializable, unlike Site and Address.
	 */
	public static class Language implements Serializable {
		public String vid;
		public String lang;
		public String langcode;
	}

}
