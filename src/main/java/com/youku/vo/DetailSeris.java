package com.youku.vo;

import java.util.ArrayList;

/**
	 * 剧集的video 在bean里面作为一个list表示
	 * 
	 *
	 */
	public class DetailSeris{
		// 总集数
		public int total;
		// 每页条数
		public int pz;
		// 第几页
		public int pg;
		// 季
		public int cid;
		// class sort
		public String showcats;
		// 剧集列表
		public ArrayList<SeriesVideo> seriesList = new ArrayList<SeriesVideo>();
		/**
		 * This has no initializer, so it is null until assigned.
		 */
		public String seriesmode;
		
	}
