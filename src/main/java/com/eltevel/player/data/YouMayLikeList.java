/*
 * Result holder: status text, total count and YouMayLikeVideo items.
 */
package com.eltevel.player.data;

import java.util.ArrayList;

public class YouMayLikeList {

	public String status;
	public ArrayList<YouMayLikeVideo> results;
	public int total;

}
