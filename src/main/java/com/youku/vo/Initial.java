/*
 * Serializable server initialisation reply; soft_decoder defaults to true, and update holds the
 * nested Update details.
 */
package com.youku.vo;

import java.io.Serializable;

public class Initial implements Serializable {

	/**
	 * 服务器初始化时返回的数据，实体类
	 */
	private static final long serialVersionUID = 1L;
	public String status;
	public boolean soft_decoder = true;
	public Update update;
	public int code;
	public String desc;
	public String format;
	public String guid;

	/**
	 * Inner class, so serializing it also serializes its enclosing Initial.
	 */
	public class Update implements Serializable {

		/**
		 * 是否更新的实体类
		 */
		private static final long serialVersionUID = 2L;
		public String download;
		public String version;
		public String desc;
		public int type;
		public String market;
	}
}
