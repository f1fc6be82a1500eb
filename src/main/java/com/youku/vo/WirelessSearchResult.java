/*
 * Search response page: user-upload items, album results, and the filter and sort options offered;
 * totals and paging numbers are kept as Strings.
 */
package com.youku.vo;

import java.util.ArrayList;

public class WirelessSearchResult {
	public String total;// 总的搜索结果数量
	public String business_code;// 搜索词对应结果的业务code
	public String pg;// 当前页号
	public String pz;// 每页记录数目
	public ArrayList<TudouUGC> items;
	public ArrayList<TudouShow> albums;// Albums results
	public ArrayList<UGCFilter> filter;
	public ArrayList<UGCSort> sort;
}
