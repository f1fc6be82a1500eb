package com.youku.vo;

import java.util.List;

/**
 * Counts and page numbers are held as strings, not numbers.
 */
public class SearchSuggest {
	public String keyword;// 查询词
	public String total;// 返回记录总数
	public String pagecount;// 总页数
	public String page;// 返回页码
	public String sys_code;
	public String business_code;// 业务代码
	public String debug;// 调试信息
	public List<SearchSuggestWord> dropWords;
}
