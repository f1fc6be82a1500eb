/*
 * Titled list of Channel objects. The list starts empty rather than null.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * 所有频道list
 * 
 *
 */
public class Channels {
	
	public String title;
	public ArrayList<Channel> channels = new ArrayList<Channel>();
	
}
