/*
 * One filter option: a value plus two labels, title and pad_title, set through the full
 * constructor or assigned directly after the empty one.
 */
package com.youku.vo;

public class ChannelFliterItemTudou {

	public String value;
	public String title;
	public String pad_title;
	
	public ChannelFliterItemTudou() {
	}
	
	public ChannelFliterItemTudou(String value, String title, String pad_title) {
		this.value = value;
		this.title = title;
		this.pad_title = pad_title;
	}
	
}
