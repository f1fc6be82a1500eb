/*
 * One drop-down suggestion: the suggested name and its total count as text.
 */
package com.youku.vo;

public class SearchSuggestWord {
	public String name;
	public String total;
}
