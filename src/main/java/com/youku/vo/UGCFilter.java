/*
 * One filter category: its key, its selected value and its selectable items.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * UGC筛选对象
 * 
 */
public class UGCFilter {
	public String cat;
	public String value;
	public ArrayList<UGCFilterItems> items;
}
