/*
 * Holds a public list of ItemVideo objects.
 */
package com.eltevel.player.data;

import com.eltevel.player.ItemVideo;

import java.util.ArrayList;

/**
 * 
 * 影视videolist
 * 
 */
public class EpisodeVideo {
	private static String url;
	public ArrayList<ItemVideo> videoList;
}
