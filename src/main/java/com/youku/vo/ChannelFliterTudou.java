/*
 * Response holder with a status string and a list of ChannelFliterTypeTudou categories.
 */
package com.youku.vo;

import java.util.List;

public class ChannelFliterTudou {

	public String status;
	public List<ChannelFliterTypeTudou> results;
	
}
