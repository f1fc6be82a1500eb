package com.eltevel.player.goplay;

/**
 * One segment of a video stream: its number, size in bytes, length in seconds and address, all as
 * the reply gives them.
 */
public class ItemSeg {

	private String id;
	private String size;
	private String seconds;
	private String url;

	public ItemSeg(String id, String size, String seconds, String url) {
		this.id = id;
		this.size = size;
		this.seconds = seconds;
		this.url = url;
	}

	public String get_Id() {
		return id;
	}

	public String get_Size() {
		return size;
	}

	public String get_Seconds() {
		return seconds;
	}

	public String get_Url() {
		return url;
	}
}
