package com.youku.vo;

/**
 * All arrays are null until assigned; img_size is stored apart from any array length.
 */
public class HomeBean {
	public int img_size;
	public String[] img;//缩略图
	public String playlist_id;//播放列表ID
	public String[] remark;//描述文字
	public String[] title;//投或模块名称
	public int[] type;//内容类型
	public String[] tid;
}
