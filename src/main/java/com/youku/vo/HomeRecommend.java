/*
 * Home-page data: a status plus groups, each holding cells that wrap arrays of HomeBean.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HomeRecommend {
	public String status;
	public ArrayList<HomeGroup> results;
	
	public class HomeGroup{
		public ArrayList<Cell> cells;
		public String group;
	}
	
	public class Cell{
		public HomeBean[] cell;
	}
}
