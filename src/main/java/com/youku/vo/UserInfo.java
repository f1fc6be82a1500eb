package com.youku.vo;

/**
 * Counts and timestamps are held as int and long here, though the field notes list them as
 * varchar(20).
 */
public class UserInfo {
	// 用户名
	public String username;
	// name N varchar(200) 用户昵称
	public String nickname;
	// userpicurl N text 用户头像
	public String userpicurl;
	// gender N char(1) 用户性别，取值m（男），f（女）
	public String gender;
	// aboutmyself N text 用户自我介绍
	public String aboutMyself;
	// viewCount N varchar(20) 查看记录数
	public int viewCount;
	// favorCount N varchar(20) 收藏记录数
	public int favorCount;
	// uploadCount N varchar(20) 上传记录数
	public int uploadCount;
	// lastLoginTime N varchar(20) 用户最后一次登陆的时间戳
	public long lastLoginTime;
	// regdate N varchar(20) 注册时间戳
	public long regdate;
	// userId N varchar(20) 用户Id
	public long userId;
	// homeurl N text 用户个性主页url
	public String homeurl;
	// director N 是否是认证用户
	public boolean director;
}
