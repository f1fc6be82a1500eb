/*
 * Mutable holder exposing a cache flag and an int progress as public fields.
 */
package com.eltevel.player.plugin;

public class PlayerInfo {
	public boolean isCached;
	public int progress;
}
