/*
 * Holds one channel's video list and its playback settings in static fields that every caller
 * shares. init creates an empty list, which callers fill through the public videoList field.
 * updateSize must then be called, because getSize returns a cached count. getIndex, getNext and
 * getBefore look items up by videoId, and destroyData empties and releases everything until init
 * runs again.
 */
package com.eltevel.player;

import com.eltevel.player.goplay.Profile;
import com.eltevel.player.tools.F;
import com.youku.util.Logger;

import java.util.ArrayList;

/**
 * 某个频道下的视频列表
 */
public class ChannelVideos {
	
	public static ArrayList<ItemVideo> videoList;
	private static String url;
	/**
	 * 频道下视频的数量
	 */
	private static int nowSize=0;
	private static boolean beContinuous;
	public static void init(){
		 videoList=new ArrayList<ItemVideo>();
		 nowSize=0;

	}
	public static void setpath(String path){
		url=path;
	}
	public static String geturl(){
		return url;
	}
	public static int getSize(){
		return nowSize;
	}
	/***
	 * 更新数量nowSize
	 */
	public static boolean updateSize(){
		boolean ret=false;
		try {
			if (videoList==null) {
				nowSize=0;
				return ret;
			}			
			// nowSize is a snapshot, so getSize does not see later list changes until this runs
			// again.
			nowSize=videoList.size();
			ret = true;
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.updateSize(),ERROR updateSize()!!", e);
			nowSize=0;
		}		
		return ret;
	}
	/**
	 * 设置是否为连播状态
	 * @param is_continuous
	 */
	public static void setContinuous(boolean is_continuous){
		beContinuous = is_continuous;
	}
	/**
	 * 是否为连播状态
	 */
	public static boolean isContinuous(){
		// When Profile.from is 0, playback is always continuous, whatever setContinuous stored.
		if(Profile.from == 0){
			return true;
		}else{
			return beContinuous;
		}
	}
	public static void destroyData() {
		try {
			if(videoList!=null){
				int len=videoList.size();  
				int i=0;
				// i stays 0, so each pass frees and removes the head item until the list is empty.
				while (len>0) {
					ItemVideo item=videoList.get(i);
					item.destroyData();
					videoList.remove(i);
					len=videoList.size();
				}
				// After this, getIndex returns -1 and getNext or getBefore return null until init
				// is called.
				videoList=null;
			}
			url=null;nowSize=0;
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.destroyData()", e);
		}
	}
	
	/*获取当前视频 索引*/
	public static int getIndex(String videoid){
		if(videoList==null || videoid==null)
			return -1;	
		
		int len=videoList.size();
		int index=0;
		for(;index<len;index++){
			String vid2=videoList.get(index).videoId;
			if(vid2.equals(videoid))
				return  index;
		}
		return -1;
	}
	
	public static ItemVideo getNext(String videoid) {
		try {
			if(videoList==null || videoList.size()==0){
				return null;
			}			
			int len=videoList.size();
			int index=0;
			for(;index<len;index++){
				String vid2=videoList.get(index).videoId;
				// For [a,b,c], getNext("a") gives b and getNext("c") gives null. A match at the
				// end lets the scan continue to any later item with the same id.
				if(vid2.equals(videoid)){
					if(index+1<len){
						return videoList.get(index+1);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.getNext()", e);
		}
		return null;	
	}	
	
	public static ItemVideo getBefore(String videoid) {
		try {
			if(videoList==null || videoList.size()==0){
				return null;
			}			
			int len=videoList.size();
			int index=0;
			for(;index<len;index++){
				String vid2=videoList.get(index).videoId;
				if(vid2.equals(videoid)){
					// A match at index 0 has no predecessor, so the scan moves on.
					if(index>0){
						return videoList.get(index-1);
					}
				}
			}
		} catch (Exception e) {
			Logger.e(F.TAG_GLOBAL, "ChannelVideos.getBefore()", e);
		}
		return null;	
	}
}
