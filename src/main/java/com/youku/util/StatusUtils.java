/*
 * Defines integer and string status codes for network replies, login, registration field checks
 * and server responses, each paired with a Chinese message. It also builds NET_INFO, a lookup from
 * integer code to message. The same numbers recur across groups: 0, 1, -1 and -2 appear in the
 * login, registration, email, nickname and password sets. A code therefore has meaning only
 * together with the request that produced it. NET_INFO is filled once, in the static block, with
 * the network, login and server entries. The private constructor limits the class to static use.
 */
package com.youku.util;

import java.util.HashMap;

/**
 * 业务状态定义以及相应错误描述
 * 
 */
public class StatusUtils {
	
	/** 网络异常  */
	public static final int ERROR = 144;
	/** 请求连接超时  */
	public static final int TIME_OUT = 169;
	/** 服务器正常响应  */
	public static final int SUCESS = 200;
	/** 网络连接异常，请稍候重试  */
	public static final String MSG_NETWORK_NO_RESPONSE = "网络连接异常，请稍候重试";
	/** 请求连接超时，请稍候重试  */
	public static final String MSG_NETWORK_TIME_OUT = "请求连接超时，请稍候重试" ;
	/** 获取数据成功 */
	public static final String MSG_NETWORK_SUCESS = "获取数据成功";
	/** 您已经被列入黑名单 */
	public static final int USER_RESULT_IN_BLACK_LIST = -2;
	/** 您已经被列入黑名单 */
	public static final String MSG_BLACK_ERROR = "您已经被列入黑名单";
	/** 密码错误 */
	public static final int USER_RESULT_INVALID_PASS = -1;
	/** 密码错误 */
	public static final String MSG_PASSWORD_ERROR = "密码错误";
	/** Email或用户名不存在 */
	public static final int USER_RESULT_NO_USER_NAME = 0;
	/** Email或用户名不存在 */
	public static final String MSG_USERNAME_ERROR = "Email或用户名不存在";
	/** 登录成功 */
	public static final int USER_RESULT_OK = 1;
	/** 登录成功 */
	public static final String MSG_LOGIN_SUCESS = "登录成功";

	/**
	 * Maps an integer status to the message to show. Only the static block fills it, so a key
	 * holds at most one message. Registration and field-check codes that share a number with a
	 * login code return the login text. For example, USER_RESULT_FAIL (0) returns
	 * MSG_USERNAME_ERROR. Codes such as USER_NAME_TOO_LONG (-3) or USER_INVALID_AUTHCODE (2)
	 * return null.
	 */
	public static HashMap<Integer, String> NET_INFO = new HashMap<Integer, String>();
	
	// regist
	/** 注册失败 */
	public static final int USER_RESULT_FAIL = 0;
	/** 注册失败 */
	public static final String MSG_USER_RESULT_FAIL = "土豆网的注册功能暂时不能用，请稍后再试";
	/** 注册成功 */
	public static final int USER_REGIST_OK = 1;
	/** 注册成功 */
	public static final String MSG_USER_RESULT_OK = "注册成功";
	
	
	// invalid parameter 
	/** 参数无效 */
	public static final int USER_INVALID_PARAMETER = -1;
	
	
	// invalid authcode
	/**  验证码无效 */
	public static final int USER_INVALID_AUTHCODE = 2;
	/** 验证码无效 */
	public static final String MSG_USER_INVALID_AUTHCODE = "验证码无效";
	
	// email
	/** Email是必填的 */
	public static final int USER_EMAIL_NEED = 0;
	/** Email是必填的 */
	public static final String MSG_USER_EMAIL_NEED = "Email是必填的";
	/** 邮箱已经被注册了，换个别的吧 */
	public static final String MSG_USER_EMAIL_EXISTED = "邮箱已经被注册了，换个别的吧";
	/** 邮箱已经被注册了，换个别的吧 */
	public static final int USER_EMAIL_EXISTED = -1;
	/** 不正确的Email格式 */
	public static final String MSG_USER_EMAIL_ERROR_FORMAT = "不正确的Email格式";
	/** 不正确的Email格式 */
	public static final int USER_EMAIL_ERROR_FORMAT = -2;
	/** Email通过*/
	public static final int USER_EMAIL_OK = 1;
	
	// user name
	/** 昵称是必填的 */
	public static final int USER_NAME_NEED = 0;
	/** 昵称是必填的 */
	public static final String MSG_USER_NAME_NEED = "昵称是必填的";
	/** 昵称只支持中英文、数字、_和- */
	public static final int USER_NAME_CONTAIN_BRACE = -2;
	/** 昵称只支持中英文、数字、_和- */
	public static final String MSG_USER_NAME_CONTAIN_BRACE = "昵称只支持中英文、数字、_和-";
	/** 昵称太长了，最多7个汉字或14个英文数字*/
	public static final int USER_NAME_TOO_LONG = -3;
	/** 昵称太长了，最多7个汉字或14个英文数字*/
	public static final String MSG_USER_NAME_TOO_LONG = "昵称太长了，最多7个汉字或14个英文数字";
	/** 这个昵称已经被人用了，换个别的吧*/
	public static final int USER_NAME_EXISTED = -16;
	/** 这个昵称已经被人用了，换个别的吧*/
	public static final String MSG_USER_NAME_EXISTED = "这个昵称已经被人用了，换个别的吧";
	/** 这个昵称已经被人用了，换个别的吧*/
	public static final int USER_NAME_EXISTED_2 = -1;
	/** 这个昵称已经被人用了，换个别的吧*/
	public static final String MSG_USER_NAME_EXISTED_2 = "这个昵称已经被人用了，换个别的吧";
	/** 昵称含有非法词汇*/
	public static final int USER_NAME_CONTAIN_INVALID_LETTER = -4;
	/** 昵称含有非法词汇*/
	public static final String MSG_USER_NAME_CONTAIN_INVALID_LETTER = "昵称含有非法词汇";
	
	// user passwd
	/** 密码必填的 */
	public static final int USER_PSW_NEED = 0;
	/** 密码必填的 */
	public static final String MSG_USER_PSW_NEED = "密码是必填的";
	/** 密码只能是英文、数字或符号噢 */
	public static final int USER_PSW_ONLY_ASC = -2;
	/** 密码只能是英文、数字或符号噢 */
	public static final String MSG_USER_PSW_ONLY_ASC = "密码只能是英文、数字或符号噢";
	/** 密码最多12个字符 */
	public static final int USER_PSW_TOO_LONG = -3;
	/** 密码最多12个字符 */
	public static final String MSG_USER_PSW_TOO_LONG = "密码最多12个字符";
	/** 密码至少4个字符 */
	public static final int USER_PSW_TOO_SHORT = -4;
	/** 密码至少4个字符 */
	public static final String MSG_USER_PSW_TOO_SHORT = "密码至少4个字符";
	/** 密码通过 */
	public static final int USER_PSW_OK = 1;
	
	
	/** 业务代码    */
	public static final String BUSSINESS_CODE = "business_code";
	/** 系统代码    */
	public static final String SYSTEM_CODE = "sys_code";
	
	/**
	 * String values read under the SYSTEM_CODE key. They are strings, so compare them with equals,
	 * not ==. "000" here is the same text as BUSINESS_CODE_NOBUSINESS, so the key a value came
	 * from decides which set it belongs to.
	 */
	public static String SYSTEM_CODE_OK = "000";
	public static String SYSTEM_CODE_INPUTERROR = "001";
	public static String SYSTEM_CODE_SERVERERROR = "002";
	public static String SYSTEM_CODE_SERVERNORESOURCE = "003";
	
	/** 服务器异常 */
	public static int SERVER_ERROR = 11;
	/** 服务器异常 */
	public static String MSG_SERVER_ERROR = "服务器异常";
	/** 没有相关数据 */
	public static String MSG_NOT_EXIST_ERROR = "没有相关数据";
	/** 服务器返回正常 */
	public static int SERVER_OK = -11;
	
	/**
	 * String values read under the BUSSINESS_CODE key, kept apart from the system codes even
	 * though the texts "000" to "003" overlap.
	 */
	public static String BUSINESS_CODE_NOBUSINESS = "000";
	public static String BUSINESS_CODE_INVALIDCI = "001";
	public static String BUSINESS_CODE_INVALIDSESSIONID = "002";
	public static String BUSINESS_CODE_SUGGESTINGUPGRADE = "003";
	public static String BUSINESS_CODE_FORCEUPGRADE = "004";
	public static String BUSINESS_CODE_CHARGERULEUPDATE = "005";
	
	/** 业务错误 */
	public static int BUSSINESS_ERROR = 12;
	/** 没有相关数据 */
	public static int NOT_EXIST_ERROR = 13;
	
	static {
		
		// Runs once, when the class loads. The ten keys put here (200, 144, 169, 1, 0, -1, -2, 11,
		// 12, 13) are all distinct, so none overwrites another.
		StatusUtils.NET_INFO.put(SUCESS, MSG_NETWORK_SUCESS);
		StatusUtils.NET_INFO.put(ERROR, MSG_NETWORK_NO_RESPONSE);
		StatusUtils.NET_INFO.put(TIME_OUT, MSG_NETWORK_TIME_OUT);
		
		// The login results take the keys 1, 0, -1 and -2. That is why those numbers resolve to
		// login messages whatever group they came from.
		StatusUtils.NET_INFO.put(USER_RESULT_OK, MSG_LOGIN_SUCESS);
		StatusUtils.NET_INFO.put(USER_RESULT_NO_USER_NAME, MSG_USERNAME_ERROR);
		StatusUtils.NET_INFO.put(USER_RESULT_INVALID_PASS, MSG_PASSWORD_ERROR);
		StatusUtils.NET_INFO.put(USER_RESULT_IN_BLACK_LIST, MSG_BLACK_ERROR);
		StatusUtils.NET_INFO.put(SERVER_ERROR, MSG_SERVER_ERROR);
		// A business error shows the same text as a server error. Only NOT_EXIST_ERROR gets its
		// own "no data" message.
		StatusUtils.NET_INFO.put(BUSSINESS_ERROR, MSG_SERVER_ERROR);
		StatusUtils.NET_INFO.put(NOT_EXIST_ERROR, MSG_NOT_EXIST_ERROR);
		
	}
	
	/**
	 * utils 不允许实例化
	 */
	private StatusUtils() {
		
	}
	
	
}
