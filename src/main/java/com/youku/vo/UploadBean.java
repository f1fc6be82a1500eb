/*
 * Carries the metadata of a video upload and turns it into a key/value table. The constructor
 * fills title, content, tags, channel and file path, and setters can change them. getUpLoadHashMap
 * then copies the current values under the public key constants. The message constants are fixed
 * user-facing Chinese strings.
 */
package com.youku.vo;

import java.util.HashMap;

public class UploadBean {
	public static final String MSG_UPLOAD_FINISHED = "视频上传已完成";
	public static final String MSG_DOWNLOAD_FINISHED = "下载完成";
	public static final String MSG_DELETE_DOWNLOAD_SUCCESS = "删除视频成功";
	public static final String MSG_NOT_YET_DOWNLOAD = "您尚未下载视频";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String TAGS = "tags";
	public static final String IMAKE = "imake";
	public static final String CHANNELID = "channelid";
	public static final String PASSWORD = "password";

	/* 视频的路径 */
	public static final String FILEPATH = "filepath";
	/* md5 */
	public static final String MD5 = "md5";
	/* 视频类型 */
	public static final String TYPE = "type";
	/* 用户 */
	public static final String USER = "user";
	/** 上传的 URL. */
	public static final String UPLOADURL = "uploadurl";
	/* 视频标题 */
	private String title;
	/* 视频简介 */
	private String content;
	/* 视频标签 */
	private String tags;
	/**
	 * iMake has a getter and a setter, but getUpLoadHashMap writes "1" under IMAKE regardless of
	 * its value.
	 */
	private String iMake;
	/* 视频频道 */
	private String channelId;
	/* 视频的路径 */
	private String filePath;
	/**上传的URL**/
	private String uploadUrl;
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getiMake() {
		return iMake;
	}

	public void setiMake(String iMake) {
		this.iMake = iMake;
	}

	/**
	 * The getter and setter are spelled Chanel but read and write channelId, the value placed
	 * under CHANNELID.
	 */
	public String getChanelId() {
		return channelId;
	}

	public void setChanelId(String chanelId) {
		this.channelId = chanelId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * uploadUrl is kept only in this field; getUpLoadHashMap does not copy it into the table.
	 */
	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	
	/**
	 * iMake and uploadUrl are not set here and stay null until their setters run.
	 */
	public UploadBean(String aTitle, String aContent, String aTags,
			String aChannelId, String aFilePath) {
		super();
		this.title = aTitle;
		this.content = aContent;
		this.tags = aTags;
		this.channelId = aChannelId;
		this.filePath = aFilePath;
	}

	/**
	 * Builds a new map on each call with six entries: title, content, tags, channelId and filePath
	 * under their key constants, plus IMAKE set to "1". Null fields are stored as null values,
	 * which HashMap permits.
	 */
	public HashMap<String, String> getUpLoadHashMap() {
		HashMap<String, String> uploadTable = new HashMap<String, String>();
		uploadTable.put(TITLE, title);
		uploadTable.put(CONTENT, content);
		uploadTable.put(TAGS, tags);
		uploadTable.put(IMAKE, "1");
		uploadTable.put(CHANNELID, channelId);
		uploadTable.put(FILEPATH, filePath);
		return uploadTable;
	}

}
