package com.eltevel.player.plugin;

/**
 * 播放信息
 */
public class PlayInfo {
}
