/*
 * Declares like and unlike, each taking a video id and a SimpleNetService listener.
 */
package com.eltevel.player.service;

/**
 *	喜欢/点赞的Service
 *
 */
public class LikeService extends SimpleNetService{
	
	public void like(String vid, NetListener netListener){
		
	}
	
	public void unlike(String vid, NetListener netListener){
	}
}
