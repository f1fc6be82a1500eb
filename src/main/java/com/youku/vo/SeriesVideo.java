/*
 * Serializable episode entry with ids, image, stage and limit, plus selection and downloaded
 * flags; hdType starts as an empty list.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesVideo implements Serializable {
	public String title;
	public String videoid;
	public String img;
	public boolean checked;
	public int video_stage;
	public int limit;
	public float reputation;
	public String strip_bottom;
	public ArrayList<String> hdType = new ArrayList<String>();
	public String vcode;
	public boolean changeBgToDownloaded;
}
