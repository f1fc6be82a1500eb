/*
 * Builds every API URL as BASE, then a path, then a query string. Text and id values go through
 * enc, which form-encodes them in UTF-8 and turns null into an empty value. Ints and booleans are
 * appended as their plain text. Each call reads BASE at that moment, so reassigning BASE redirects
 * all later URLs, including the one URLContainer builds.
 */
package com.youku.http;

import com.eltevel.upload.UploadInfo;
import com.youku.phone.Youku;
import com.youku.util.NetUtils;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Page;
import com.youku.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口地址。所有地址都是 BASE + 路径 + 由参数拼出的查询串；BASE 可由系统属性 api.base 或直接赋值改写。
 */
public class TudouURLContainer {

	/**
	 * Server root, ending with "/". Defaults to the mobile API host of NetUtils.
	 */
	public static String BASE = System.getProperty("api.base", NetUtils.FORMAL_HOST);

	/**
	 * UTF-8 form encoding; null gives "".
	 */
	static String enc(String s) {
		// Null becomes "", so a missing value yields "key=" rather than "key=null".
		if (s == null) {
			return "";
		}
		try {
			// Form encoding turns a space into "+" and, for example, "a&b" into "a%26b", so a
			// value cannot split the query.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getAdStartpageUrl() {
		// Reads DeviceInfo.WIDTH and HEIGHT as they are at call time, so they need to be set
		// before this URL is built.
		return BASE + "startpage?width=" + DeviceInfo.WIDTH + "&height=" + DeviceInfo.HEIGHT;
	}

	public static String getHomeV3_1() {
		return BASE + "home?v=3.1";
	}

	public static String getHomeURL() {
		return BASE + "home?v=1";
	}

	public static String getAboutUrl() {
		return BASE + "page/about";
	}

	public static String getPromoteUrl() {
		return BASE + "page/recommend";
	}

	public static String getFeedBackUrl() {
		return BASE + "page/feedback";
	}

	public static String getHotWordsUrl() {
		return BASE + "search/hotwords";
	}

	public static String getSuggestWordsUrl(String keyword) {
		return BASE + "search/suggest?keyword=" + enc(keyword);
	}

	/**
	 * ob and filter may be null or empty, meaning default order and no filter.
	 */
	public static String searchVideoUrlTudou(String keyword, int page, String ob, String filter) {
		// With ob and filter null, enc gives "", which produces "&order=&filter=".
		return BASE + "search?keyword=" + enc(keyword) + "&page=" + page + "&order=" + enc(ob)
				+ "&filter=" + enc(filter);
	}

	/**
	 * filter is "key:value|key:value" with each value already URL-encoded by ChannelFilterAndOrder.
	 */
	public static String getUGCChannelVedios(String cid, String filter, String page, String size, String order) {
		// Every argument, the filter included, goes through enc, so its "|" and ":" separators are
		// encoded and each "%" of its pre-encoded values becomes "%25", e.g. "%20" turns into
		// "%2520".
		return BASE + "channel/videos?cid=" + enc(cid) + "&filter=" + enc(filter) + "&page=" + enc(page)
				+ "&size=" + enc(size) + "&order=" + enc(order);
	}

	public static String getFilterChannelVedios(String cid) {
		return BASE + "channel/filters?cid=" + enc(cid);
	}

	public static String getLoginUrl(UserBean user) {
		return BASE + "login?user=" + enc(user.getEmail()) + "&password=" + enc(user.getPassWord());
	}

	/**
	 * param is a ready query string such as "email=..&nickname=..&password=..".
	 */
	public static String getRegistUrl(String param) {
		// param is appended unencoded, so it must already be a valid query string; null gives just
		// "register?".
		return BASE + "register?" + (param == null ? "" : param);
	}

	public static String getUserInfo() {
		return BASE + "user/info";
	}

	/**
	 * The latest entry only.
	 */
	public static String getPlayHistoryUrl() {
		// Page 1, size 1.
		return getPlayHistoryUrl(1, 1);
	}

	public static String getPlayHistoryUrl(int page, int count) {
		return BASE + "user/history?page=" + page + "&size=" + count;
	}

	public static String getAddPlayHistoryUrl(String vid, int playedSeconds) {
		return BASE + "user/history/add?vid=" + enc(vid) + "&time=" + playedSeconds;
	}

	/**
	 * op "del" removes the comma separated ids, "trunc" clears everything (ids null).
	 */
	public static String getUpdatePlayHistoryUrl(String op, String ids) {
		// With ids null, as for "trunc", the query ends in "&ids=".
		return BASE + "user/history/update?op=" + enc(op) + "&ids=" + enc(ids);
	}

	public static String getAddMyFavouriteUrl(int pageNo, int pageSize) {
		return BASE + "user/favourites?page=" + pageNo + "&size=" + pageSize;
	}

	/**
	 * op is "add" or "del".
	 */
	public static String getUpdateMyFavouriteUrl(String id, String op) {
		return BASE + "user/favourites/update?id=" + enc(id) + "&op=" + enc(op);
	}

	public static String getVideoDetailURL(String id, boolean isShowid) {
		// isShowid is written as the literal text true or false.
		return BASE + "detail/full?id=" + enc(id) + "&isShowid=" + isShowid;
	}

	public static String getVideoNewDetailURL(String id, boolean isShowid) {
		return BASE + "detail?id=" + enc(id) + "&isShowid=" + isShowid;
	}

	public static String getSeriesListURL(String id, int page, int desc) {
		return BASE + "series?id=" + enc(id) + "&page=" + page + "&desc=" + desc;
	}

	public static String getVideoRecomment(String id, int page) {
		return BASE + "related?id=" + enc(id) + "&page=" + page;
	}

	public static String getVideoUrlTudou(String vid, int tudouFormat, int format) {
		return BASE + "play?vid=" + enc(vid) + "&tudouFormat=" + tudouFormat + "&format=" + format;
	}

	public static String getCommentListURL(String vid, int page) {
		return BASE + "comments?vid=" + enc(vid) + "&page=" + page;
	}

	public static String getAddCommentURL(String vid, String content) {
		return BASE + "comments/add?vid=" + enc(vid) + "&content=" + enc(content);
	}

	public static String getReplayCommentURL(String vid, String commentId, String content) {
		return BASE + "comments/reply?vid=" + enc(vid) + "&commentId=" + enc(commentId) + "&content="
				+ enc(content);
	}

	public static String getUploadedUrl(String email, Page page) {
		// page must be non-null; its page number and size are read at call time.
		return BASE + "user/uploads?email=" + enc(email) + "&page=" + page.getPageNo() + "&size="
				+ page.getPageSize();
	}

	public static String getUploadUrl(UploadInfo info) {
		// channelId and size are appended as UploadInfo returns them, without enc; the other
		// values are encoded.
		return BASE + "uploadaddress?title=" + enc(info.getTitle()) + "&content=" + enc(info.getDesc())
				+ "&tags=" + enc(info.getTag()) + "&channelId=" + info.getCategory() + "&md5=" + enc(info.getMd5())
				+ "&size=" + info.getSize() + "&filename=" + enc(info.getFileName());
	}

	/**
	 * query is the "&key=value..." text a play report carries.
	 */
	public static String getVVUrl(String query) {
		// query is appended unencoded after the guid, so it must begin with "&"; null adds
		// nothing.
		return BASE + "stat/vv?guid=" + enc(Youku.GUID) + (query == null ? "" : query);
	}
}
