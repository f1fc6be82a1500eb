/*
 * One page of related videos with total, page size and page number. relatedlist starts as an empty
 * list.
 */
package com.youku.vo;

import java.util.ArrayList;

public class DetailRecomment {
	//共几条资源，分页用
	public int total;
	//每页条数
	public int pz;
	//第几页
	public int pg;
	//相关推荐list
	public ArrayList<RelatedVideo> relatedlist = new ArrayList<RelatedVideo>();
}
