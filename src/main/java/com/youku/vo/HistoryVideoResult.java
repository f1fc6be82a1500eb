package com.youku.vo;

import java.util.ArrayList;

/**
 * Holds one page of history videos plus its paging counts; both nested classes are inner, so
 * creating them needs an enclosing instance.
 */
public class HistoryVideoResult {
	
	public class HVMultiPageResult{
		
		public class HVPage{
			public int pageCount;
			public int totalCount;
			public int pageNo;
			public int pageSize;
		}
		
		public ArrayList<HistoryVideo> results;
		
	}
	
	public HVMultiPageResult.HVPage page;
	public HVMultiPageResult multiPageResult;
}
