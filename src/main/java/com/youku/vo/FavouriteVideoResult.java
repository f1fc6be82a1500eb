/*
 * Holds one page of favourite videos plus its paging counts; both nested classes are inner, so
 * creating them needs an enclosing instance.
 */
package com.youku.vo;

import java.util.ArrayList;

public class FavouriteVideoResult {

	public class FVMultiPageResult {

		public class FVPage {
			public int pageCount;
			public int totalCount;
			public int pageNo;
			public int pageSize;
		}

		public ArrayList<FavouriteVideo> results;

	}

	public FVMultiPageResult.FVPage page;
	public FVMultiPageResult multiPageResult;
}
