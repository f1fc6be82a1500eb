/*
 * Declares getYoukuSearchTop, with SearchTop as its result type, on the shared result-code base.
 */
package com.eltevel.player.service;

import com.eltevel.player.module.SearchTop;

/**
 *	优酷热搜词服务
 *
 */
public class YoukuSearchTopService extends NetService{
	
	/**
	 * @return 返回优酷的热词列表
	 */
	public SearchTop getYoukuSearchTop(){
		return null;
	}
}
