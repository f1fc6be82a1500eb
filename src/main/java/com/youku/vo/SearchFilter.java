package com.youku.vo;

public class SearchFilter {
	/**
	 * Starts with no sort order (null) and an empty filter string.
	 */
	public SearchFilter() {
		this.ob = null;
		this.filter = "";
	}

	public String ob;// [播放:pv | 时间:time | 评论:comment(-2|2) | 热度：hot | 点赞：up |
	// 相关度：相关：rel]
	public String filter;// [全部分类:all | MTV | 原创 | 娱乐 | 拍客 | Pets | 游戏 |
	// 体育 | 少儿 | 搞笑 | 生活 | 科技 | 其他]
}
