/*
 * Holds one poster entry of a topic page: its type, ids, title, description, image URLs, the
 * loaded bitmap and a load state. setType keeps type and videotype in step.
 */
package com.youku.vo;

import android.graphics.Bitmap;

import com.youku.phone.Youku;

/**
 * 专题的海报信息封装
 */
public class Poster {
	/* 海报的类型 */
	public String type;
	/* 该类型下真正的id */
	public String tid;
	public float starNum;
	// 专题的标题
	public String title;
	// 专题的简介
	public String desc;
	// 展示图片得url
	public String imgUrl;
	public Bitmap img;
	public String imgUrlSmall;
	// 播放时需要使用的id号，videoid或showid
	public String vid;
	// videotype
	public Youku.Type videotype;
	// 海报得加载状态
	public int loadState = STAT_FALID;
	
	/**
	 * Load states used by loadState: STAT_FALID (0), STAT_LOADING (1) and STAT_LOADED (2);
	 * loadState starts at STAT_FALID.
	 */
	public static final int STAT_FALID = 0;
	public static final int STAT_LOADING = 1;
	public static final int STAT_LOADED = 2;
	/* 动态跳转的URL */
	public String url;

	public void setType(String type) {
		this.type = type;
		// Only "album" maps to SHOWID; any other value, null included, maps to VIDEOID.
		if ("album".equals(type)) {
			videotype = Youku.Type.SHOWID;
		} else {
			videotype = Youku.Type.VIDEOID;
		}
	}

}
