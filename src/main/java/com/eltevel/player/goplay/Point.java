package com.eltevel.player.goplay;

/**
 * A marked moment of a video: start is in milliseconds, type is "head" (end of the opening),
 * "tail" (start of the ending) or any other text for a plain hot point, title is what the popup
 * shows.
 */
public class Point {
	public double start;
	public String type;
	public String title;
}
