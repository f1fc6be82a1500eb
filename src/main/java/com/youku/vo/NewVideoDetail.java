/*
 * Serializable video detail reply: a status plus one Detail created eagerly, so detail is non-null
 * until it is reassigned.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class NewVideoDetail implements Serializable{
	private static final long serialVersionUID = -2581574845107740012L;

	/**
	 * Inner class tied to its NewVideoDetail; its list fields start as empty lists rather than
	 * null, so callers can iterate them without checks.
	 */
	public class Detail implements Serializable{
		/**
		 * 视频基本信息关联（实体）
		 */
		private static final long serialVersionUID = -8645730610051187634L;
		public String title;
		public String type;
		public String img;
		public String img_cover;
		public String total_vv;
		public String source;
		public int userid;
		public String username;
		public int total_down;
		public int total_up;
		public int total_comment;
		public int total_fav;
		public int limit;
		public int reputation;//口碑
		public String desc;
		public String itemCode;
		public int cid;
		public int episode_total;
		public String cats;
		public String img_type;
		public String state;
		public String tag_type;
		public String albumid;
		public String videosize;
		public String releasedata;
		public String stripe_bottom;
		public String img_default;
		public String publicType;
		public ArrayList<String> performer = new ArrayList<String>();//主要演员
		public ArrayList<String> genre = new ArrayList<String>();//类别 -- tag 和 标签
		public ArrayList<String> area = new ArrayList<String>();//地区
		public ArrayList<String> director = new ArrayList<String>();//导演
		public ArrayList<String> hdType = new ArrayList<String>();//清晰度
		public int showdate;
		public String duration;
		public ArrayList<String> seiyuu = new ArrayList<String>();//配音
		public ArrayList<String> host = new ArrayList<String>();//话痨
		public String item_img;
		/**
		 * Starts at -1, while the other int fields start at 0.
		 */
		public int completed = -1;//是否完结
		public int format_flag;
	}
	
	public String status;
	public Detail detail = new Detail();
}
