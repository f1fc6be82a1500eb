/*
 * Hot-word response: a status text, a total count and the list of words.
 */
package com.youku.vo;

import java.util.List;

public class SearchHotWords {
	public String status;// 服务端返回状态信息（null 表示正确，否则返回错误信息）
	public int total;
	public List<SearchHotWord> results;
}
