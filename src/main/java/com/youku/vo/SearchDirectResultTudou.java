/*
 * Wrapper holding one WirelessSearchResult, the body of a direct search response.
 */
package com.youku.vo;

public class SearchDirectResultTudou {
	public WirelessSearchResult wirelessSearchResult;
}
