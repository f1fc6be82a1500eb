/*
 * Pairs a title with a list of Tags, and that list starts empty rather than null.
 */
package com.youku.vo;

import java.util.ArrayList;

public class EditorRecommand {
	public ArrayList<Tags> tags = new ArrayList<Tags>();
	public String title;
}
