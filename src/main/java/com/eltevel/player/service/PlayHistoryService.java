package com.eltevel.player.service;

/**
 *	获取视频观看历史的Service
 *
 */
public class PlayHistoryService {
	/**
	 * Always reports false; getHistory likewise does nothing with vid.
	 */
	public boolean isCached(){
		return false;
	}
	/**
	 * 获取视频的观看历史
	 * @param vid 视频id
	 */
	public void getHistory(String vid){}
	
}
