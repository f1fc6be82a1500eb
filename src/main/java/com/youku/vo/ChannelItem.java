/*
 * Mutable holder for one channel entry: name, numeric id, a selection flag, two Bitmaps (normal
 * and selected) and two URL strings. Accessors only store and return references, so a Bitmap
 * passed in stays shared with the caller. Recycling it elsewhere also affects this item. Every
 * field starts null, 0 or false until a setter runs.
 */
package com.youku.vo;

import android.graphics.Bitmap;

/**
 * item
 * 
 *
 */
public class ChannelItem {

	private String channelName;
	private Bitmap channelIcon;
	private Bitmap channelIconSelected;
	private int channelId;
	private boolean isSelected;
	private String channelUrl;
	private String channelSelsetedUrl;
	
	public String getChannelSelsetedUrl() {
		return channelSelsetedUrl;
	}

	public void setChannelSelsetedUrl(String channelSelsetedUrl) {
		this.channelSelsetedUrl = channelSelsetedUrl;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public Bitmap getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(Bitmap channelIcon) {
		this.channelIcon = channelIcon;
	}

	public Bitmap getChannelIconSelected() {
		return channelIconSelected;
	}

	public void setChannelIconSelected(Bitmap channelIconSelected) {
		this.channelIconSelected = channelIconSelected;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}

}
