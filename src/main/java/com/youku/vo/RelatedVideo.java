/*
 * Serializable record for one related video: title, image, ids, bottom strip text and reputation
 * score.
 */
package com.youku.vo;

import java.io.Serializable;

public class RelatedVideo implements Serializable {
	public String title;
	public String img;
	public String videoid;
	public String strip_bottom;
	public String showid;//本季id
	public float reputation;
}
