package com.eltevel.player;

/**
 * One video of a channel or episode list, named by its id.
 */
public class ItemVideo {

	public String videoId;

	/**
	 * Drops the item's data when its list is thrown away.
	 */
	public void destroyData() {
		videoId = null;
	}
}
