/*
 * One selectable filter option: a display title and its value.
 */
package com.youku.vo;

public class UGCFilterItems {
	public String title;
	public String value;
}
