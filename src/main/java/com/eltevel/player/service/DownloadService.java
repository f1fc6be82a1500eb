/*
 * Declares download, which takes a video id and is typed to return a SimpleMsgResult.
 */
package com.eltevel.player.service;

import com.eltevel.player.plugin.SimpleMsgResult;

/**
 * 处理优酷视频下载
 */
public class DownloadService extends NetService {
	

	
	public SimpleMsgResult download(String vid){
		
		
		return null;
	}

}
