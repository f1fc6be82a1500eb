/*
 * Response holder with a status string and a list of ugcChannelFliterTypeTudou results.
 */
package com.youku.vo;

import java.util.List;

public class ChannelFilterUGCTudou {

	public String status;
	public List<ugcChannelFliterTypeTudou> results;
	
}
