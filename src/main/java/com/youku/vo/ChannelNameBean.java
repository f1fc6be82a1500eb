package com.youku.vo;

/**
 * 个性频道bean
 * 
 *
 */
public class ChannelNameBean {

	// 频道名
	public String channelName;
	// 是否被选中
	public boolean isSelected;
	
}
