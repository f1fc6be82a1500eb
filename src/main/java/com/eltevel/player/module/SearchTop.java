package com.eltevel.player.module;

import java.util.List;

import com.youku.vo.SearchHotWord;

/**
 * The top search words list: a status string (null when the request went well) and the words
 * in rank order, each with its weight.
 */
public class SearchTop {
	public String status;
	public List<SearchHotWord> results;
}
