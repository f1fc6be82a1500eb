/*
 * Holds paging state that getPage parses from a reply and that enPageNo and dePageNo step through.
 * The defaults are page 1 of 1, 20 per page.
 */
package com.youku.vo;

import com.youku.util.JsonUtils;

import org.json.JSONObject;

/**
 * 分页信息：当前页（从 1 开始）、每页条数、总页数与总条数。
 */
public class Page {

	private int pageNo = 1;
	private int pageSize = 20;
	private int pageCount = 1;
	private int totalCount;

	/**
	 * Reads {pageNo, pageSize, pageCount, totalCount}; missing or non-positive page values keep the
	 * defaults.
	 */
	public static Page getPage(JSONObject json) {
		Page page = new Page();
		if (json != null) {
			// A missing key reads as 0, so Math.max lifts it to 1; 0 or -3 also become 1.
			page.pageNo = Math.max(1, JsonUtils.getJsonInt(json, "pageNo"));
			if (JsonUtils.getJsonInt(json, "pageSize") > 0) {
				page.pageSize = JsonUtils.getJsonInt(json, "pageSize");
			}
			page.pageCount = Math.max(1, JsonUtils.getJsonInt(json, "pageCount"));
			// totalCount has no floor; it is 0 when absent.
			page.totalCount = JsonUtils.getJsonInt(json, "totalCount");
		}
		return page;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void enPageNo() {
		pageNo++;
	}

	public void dePageNo() {
		// Stops at 1, while enPageNo has no upper bound against pageCount.
		if (pageNo > 1) {
			pageNo--;
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
