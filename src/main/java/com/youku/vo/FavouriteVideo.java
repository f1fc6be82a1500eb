/*
 * Carries the fields of one favourited video as public data, plus a lazily built duration string.
 * getPointStr returns pointStr when it is set. Otherwise it formats totalTime and caches the text,
 * so later changes to totalTime are not seen until setPointStr sets an empty or new value.
 */
package com.youku.vo;

import android.text.TextUtils;

import com.youku.phone.Youku;
import com.youku.util.Util;

import java.util.ArrayList;

public class FavouriteVideo {
	public String alias;
	public String title; // 视频名称
	public int ownerId; // 作者ID
	public String ownerName; // 作者名
	public String ownerNickname; // 作者昵称
	public String outerPlayerUrl; // 外链地址
	public int definition; // 清晰度
	public String pointStr; // 时长 时:分:秒
	public int commentCount; // 评论数
	public String picUrl; // 视频图片
	public String bigPicUrl;// 大图url
	public String pubDate; // 上传时间
	public String mediaType;
	public String location;
	public ArrayList<String> picChoiceUrl;
	public int totalTime;
	public boolean downEnable;//是否可下载
	public String description;
	public int favorall;//收听数
	public String addPlaylistTime;//收藏时间
	public String html5Url;
	public int channelId;
	public Youku.Type type;
	public boolean secret;//收藏资源是否被隐藏  true代表隐藏
	public String itemId;
	public String ownerPic;
	public String ownerURL;
	public String itemCode;
	public String tags;
	public int videoHome;
	public int playTimes; // 视频播放次数
	
	public String getPointStr() {
		if(!TextUtils.isEmpty(pointStr)){
			return pointStr;
		}
		// totalTime is divided by 6000 before formatting; for example 360000 is passed to
		// Util.formatTime as 60.
		pointStr = Util.formatTime(totalTime/6000);
		return pointStr;
	}

	public void setPointStr(String pointStr) {
		this.pointStr = pointStr;
	}
}
