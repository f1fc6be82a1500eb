package com.youku.vo;

/**
 * 排序
 * 
 *
 */
public class ChannelFilterSort {
	
	/**
	 * 排序名称
	 */
	public String title;
	/**
	 * 排序顺序
	 */
	public String value;
		
}
