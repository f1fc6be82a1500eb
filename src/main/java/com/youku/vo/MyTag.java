package com.youku.vo;

import java.util.ArrayList;

/**
 * The tag channels of the channel list: a section title and its tags. Same shape as
 * EditorRecommand; the tags list starts empty.
 */
public class MyTag {
	public ArrayList<Tags> tags = new ArrayList<Tags>();
	public String title;
}
