/*
 * Callback interface a player notifies about its state: position changes, quality changes,
 * preparation, seek completion, errors, completion, buffering percent, loading start and end,
 * video size and timeout. Only onErrorListener returns a value, telling the caller whether the
 * error was handled.
 */
package com.eltevel.player.plugin;

/**
 * 播放器状态回调
 */
public interface MediaPlayerObserver {
	
	//当前播放位置变化时调用
	public void OnCurrentPositionChangeListener(int duration);
	
	//通知清晰度变化
	public void onNotifyChangeVideoQuality();
	
	//准备播放视频时调用
	public void OnPreparedListener();
	
	//拖动完成时调用
	public void OnSeekCompleteListener();
	
	//播放时发生error时调用
	//返回：当视频调用该方法来处理后error，应该返回true;否则返回false
	public boolean onErrorListener(int what, int extra);

	//播放完成时调用
	public void onCompletionListener();

	//缓冲进度变化时调用
	public void onBufferingUpdateListener(int percent);

	//当视频加载完成时调用
	public void onLoadedListener();
	
	//当视频开始加载时调用
	public void onLoadingListener();

	public void OnVideoSizeChangedListener(int width, int height);

	public void OnTimeoutListener();

	
}
