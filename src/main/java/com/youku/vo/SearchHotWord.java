/*
 * One hot search word with its title and its weight.
 */
package com.youku.vo;

public class SearchHotWord {
	public String title;
	public int weight;// 热词权重
}
