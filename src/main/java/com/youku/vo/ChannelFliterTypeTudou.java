/*
 * One filter category: its cat key, a display title and its ChannelFliterItemTudou options, set
 * through the full constructor or assigned after the empty one.
 */
package com.youku.vo;

import java.util.List;

public class ChannelFliterTypeTudou {

	public String cat;
	public String title;
	public List<ChannelFliterItemTudou> items;
	
	public ChannelFliterTypeTudou() {
	}
	
	public ChannelFliterTypeTudou(String cat, String title, List<ChannelFliterItemTudou> items) {
		this.cat = cat;
		this.title = title;
		this.items = items;
	}
	
}
