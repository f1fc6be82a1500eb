/*
 * Page of comments with paging fields (hasmore, pg, pz, total) and a status; comment is a
 * non-static inner class, so each instance belongs to an enclosing TudouComment.
 */
package com.youku.vo;

import java.util.ArrayList;

/*系统评论对象的集合*/
public class TudouComment {
	public ArrayList<comment> data;
	public boolean hasmore;
	public int pg;
	public int pz;
	public int total;
	public String status;
	
	public class comment {
		public String userid;
		public String username;
		public String id;
		public int post_source;
		public String content;
		public int create_at;
		public String videoid;
		public String avatar;
		public String nickname;
		public String commentId;
		public String time;
		public String uid;
		public String vid;
		
	}
}
