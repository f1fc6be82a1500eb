/*
 * Start-page response wrapping one StartpageItem; StartpageItem is a non-static inner class, so it
 * needs an enclosing Startpage.
 */
package com.youku.vo;

public class Startpage {
	public StartpageItem results;

	public class StartpageItem {
		/** 图片的url */
		public String img;
		/** 图片广告有效性，0无效，1有效 */
		public int img_state;
		/** 锁屏的视频id */
		public String video_id;
		/** 锁屏视频是否可缓存 */
		public int video_state;
		/** 预留字段，图片不被点击时显示在图片上方的简介 */
		public String intro;
	}
}
