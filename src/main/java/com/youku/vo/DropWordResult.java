/*
 * Wraps a single SearchSuggest in a public field, with no logic of its own.
 */
package com.youku.vo;

public class DropWordResult {
	
	public SearchSuggest dropWordResult;
	
}
