/*
 * Groups three lists behind getters. Each getter dereferences its bean, so the matching field must
 * be set before the call or it throws NullPointerException.
 */
package com.youku.vo;

import java.util.ArrayList;

/**
 * 所有频道bean
 * 
 *
 */
public class ChannelSortBean {
	
	// 所有频道
	public Channels channelBean;
	
	// 编辑推荐频道
	public EditorRecommand recommandBean;
	
	// 标签频道
	public MyTag tagBean;
	
	public ArrayList<Channel> getChannels(){
		return this.channelBean.channels;
	}
	
	public ArrayList<Tags> getRecommandTags(){
		return this.recommandBean.tags;
	}
	
	public ArrayList<Tags> getTags(){
		return this.tagBean.tags;
	}
}
