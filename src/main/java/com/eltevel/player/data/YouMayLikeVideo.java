/*
 * Plain record of six public string fields per suggested video.
 */
package com.eltevel.player.data;

public class YouMayLikeVideo {
	public String img;
	public String total_pv;
	public String title;
	public String videoid;
	public String showname;
	public String showid;
}
