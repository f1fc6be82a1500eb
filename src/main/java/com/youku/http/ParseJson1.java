package com.youku.http;

import com.youku.phone.Youku;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.HomeChannel;
import com.youku.vo.Poster;
import com.youku.vo.VideoInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the home response and stores the result in Youku's static fields rather than returning
 * it.
 */
public class ParseJson1 {
	private String jsonString;// Response data as a String
	private Channel channel;
	protected JSONObject jsonObject;

	public void setJsonString(String jsonString){
		this.jsonString = jsonString;
	}

	public ParseJson1(String jsonString, Channel channel) {
		this.channel = channel;
		this.jsonString = jsonString;
	}

	public ParseJson1(String jsonString) {
		this.jsonString = jsonString;
	}

	// These two methods parse the responses of two different home interfaces
	public boolean parseHome() {
		try {
			jsonObject = new JSONObject(jsonString);
			String jsonTemp;

			// This format reads banners from "img", "tid" and "vid", and also builds menuChannels
			// from "channel".
			JSONArray bannerArray = jsonObject.getJSONArray("banner");
			Youku.POSTER_IMAGE_COUNT = bannerArray.length();// The number of banner
			Youku.poster.clear();// Initialization

			for (int j = 0; j < bannerArray.length(); j++) {
				JSONObject objectTemp = bannerArray.getJSONObject(j);

				Poster p = new Poster();
				p.title = JsonUtils.getJsonString(objectTemp, "title");// Title
				p.imgUrl = JsonUtils.getJsonString(objectTemp, "img"); // Original picture
				p.tid = JsonUtils.getJsonString(objectTemp, "tid");
				p.vid = JsonUtils.getJsonString(objectTemp, "vid"); // VID
				p.type = JsonUtils.getJsonString(objectTemp, "type");// type
				p.url = JsonUtils.getJsonString(objectTemp, "url");// URL

				Youku.poster.add(p);
				// Each banner image starts loading at once on its own thread.
				new LoadPosterThread(p, null).start();// Load the picture asynchronously
			}
			// Must run after Youku.poster is refilled, since it keeps only files matching the
			// current posters.
			cleanPosterTrash();// Clean up the rubbish

			JSONArray channelArray = jsonObject.getJSONArray("channel");// Channel_array
			Youku.menuChannels = new Channel[channelArray.length()];
			for (int j = 0; j < channelArray.length(); j++) {
				JSONObject objectTemp = channelArray.getJSONObject(j);// The information of each channels

				jsonTemp = JsonUtils.getJsonString(objectTemp, "title");// Title
				String _channel_type = JsonUtils.getJsonString(objectTemp, "type");// type
				String cid= JsonUtils.getJsonString(objectTemp, "cid");

				Youku.menuChannels[j] = new Channel(jsonTemp);
				Youku.menuChannels[j].channelType = _channel_type;
				Youku.menuChannels[j].channelCid = cid;
			}
			
			JSONArray firstPagerDataArray = jsonObject.getJSONArray("datalist");// The information of each HomeChannel.
			Youku.homeChannels = new ArrayList<HomeChannel>();

			for (int j = 0; j < firstPagerDataArray.length(); j++) {
				JSONObject objectTemp = firstPagerDataArray.getJSONObject(j);// The information of each HomeChannel

				jsonTemp = JsonUtils.getJsonString(objectTemp, "title");// Title
				String _channel_type = JsonUtils.getJsonString(objectTemp, "type");// type
				String cid = JsonUtils.getJsonString(objectTemp, "cid");
				int title_line = JsonUtils.getJsonInt(objectTemp, "title_line");
				int more = JsonUtils.getJsonInt(objectTemp, "more");// 1 表示有更多

				// Only the value 1 means more items exist; a missing or other value gives false.
				boolean hasMore = more == 1;
				
				HomeChannel homeChannel = new HomeChannel(jsonTemp);
				homeChannel.channelType = _channel_type;
				homeChannel.channelCid = cid;
				homeChannel.title_line = title_line;
				homeChannel.hasMore = hasMore;
				Youku.homeChannels.add(homeChannel);

				//For each HomeChannel will arrange the array of VideoInfo
				JSONArray videoArray = objectTemp.getJSONArray("result");
				for (int k = 0; k < videoArray.length(); k++) {
					objectTemp = videoArray.getJSONObject(k);
					
					VideoInfo vi = new VideoInfo();
					vi.title = JsonUtils.getJsonString(objectTemp, "title");
					vi.imageUrl = JsonUtils.getJsonString(objectTemp, "img");
					// The video id comes from the "tid" key.
					vi.vid = JsonUtils.getJsonString(objectTemp, "tid");
					vi.starNum = JsonUtils.getJsonInt(objectTemp, "reputation");
					vi.type = JsonUtils.getJsonString(objectTemp, "type");
					vi.stripe_top = JsonUtils.getJsonString(objectTemp, "stripe_top");
					vi.duration = JsonUtils.getJsonString(objectTemp, "stripe_bottom");// the duration of the video show in stripe bottom
					vi.vv = JsonUtils.getJsonString(objectTemp, "pv");
					vi.comments = JsonUtils.getJsonString(objectTemp, "comments");
					
					// homeChannels is new for this call, so index j is the channel just added.
					Youku.homeChannels.get(j).videoList.add(vi);
				}
			}
			return true;

		} catch (JSONException e) {
			Logger.e("ParseJson.parseHome()", jsonString);
			Logger.e("ParseJson.parseHome()", e);
			return false;
		}
	}
	
	/**
	 * Second home format: banners use "video_id", "albumId", "big_image" and "small_image", there
	 * is no channel array, and type and img_type go through setters.
	 */
	public boolean parseHome1() {
		try {
			jsonObject = new JSONObject(jsonString);
			String jsonTemp;

			JSONArray bannerArray = jsonObject.getJSONArray("banner");
			Youku.POSTER_IMAGE_COUNT = bannerArray.length();// The number of banner
			Youku.poster.clear();// Initialization

			for (int j = 0; j < bannerArray.length(); j++) {
				JSONObject objectTemp = JsonUtils.getJsonObject(bannerArray, j);// The information of each banner

				Poster p = new Poster();
				p.title = JsonUtils.getJsonString(objectTemp, "title");// Title
				p.vid= JsonUtils.getJsonString(objectTemp, "video_id");
				p.tid = JsonUtils.getJsonString(objectTemp, "albumId"); // Album ID
				p.setType(JsonUtils.getJsonString(objectTemp, "type"));// type
				p.imgUrl = JsonUtils.getJsonString(objectTemp, "big_image"); // Original picture
				p.imgUrlSmall = JsonUtils.getJsonString(objectTemp, "small_image");// Small picture
				
				Youku.poster.add(p);
				LoadPosterThread l = new LoadPosterThread(p, null);
				l.start();// Load the picture asynchronously
			}
			cleanPosterTrash();// Clean up the rubbish

			JSONArray firstPagerDataArray = jsonObject.getJSONArray("datalist");// The information of each HomeChannel.
			Youku.homeChannels = new ArrayList<HomeChannel>();

			for (int j = 0; j < firstPagerDataArray.length(); j++) {
				JSONObject objectTemp = JsonUtils.getJsonObject(firstPagerDataArray, j);// The information of each HomeChannel

				jsonTemp = JsonUtils.getJsonString(objectTemp, "title");// Title
				String cid = JsonUtils.getJsonString(objectTemp, "cid");
				int title_line = JsonUtils.getJsonInt(objectTemp, "title_line");
				String _channel_type = JsonUtils.getJsonString(objectTemp, "type");// type
				int more = JsonUtils.getJsonInt(objectTemp, "more");// 1 表示有更多
				
				boolean hasMore = more == 1;
				
				HomeChannel channel = new HomeChannel(jsonTemp);
				channel.setType(_channel_type);;
				channel.channelCid = cid;
				channel.title_line = title_line;
				channel.hasMore = hasMore;
				Youku.homeChannels.add(channel);

				//For each HomeChannel will arrange the array of VideoInfo
				JSONArray videoArray = objectTemp.getJSONArray("result");// The information of each video
				for (int k = 0; k < videoArray.length(); k++) {
					objectTemp = videoArray.getJSONObject(k);
					
					VideoInfo vi = new VideoInfo();
					vi.title = JsonUtils.getJsonString(objectTemp, "title");// Title
					vi.imageUrl = JsonUtils.getJsonString(objectTemp, "img");// 封面
					vi.stripe_top = JsonUtils.getJsonString(objectTemp, "stripe_top");
					vi.comments = JsonUtils.getJsonString(objectTemp, "comments");
					vi.starNum = JsonUtils.getJsonInt(objectTemp, "reputation");
					vi.vid = JsonUtils.getJsonString(objectTemp, "tid");
					vi.setType(JsonUtils.getJsonString(objectTemp, "type"));
					vi.duration = JsonUtils.getJsonString(objectTemp, "stripe_bottom");// the duration of the video show in stripe bottom
					vi.vv = JsonUtils.getJsonString(objectTemp, "pv");
					vi.setImageType(JsonUtils.getJsonString(objectTemp, "img_type"));

					Youku.homeChannels.get(j).videoList.add(vi);
				}
			}
			return true;

		} catch (JSONException e) {
			Logger.e("ParseJson.parseHome()", jsonString);
			Logger.e("ParseJson.parseHome()", e);
			return false;
		}
	}

	// Delete saved poster pictures that no current poster uses
	private void cleanPosterTrash() {
		try {
			int bannerImgCount = Youku.POSTER_IMAGE_COUNT;
			ArrayList<String> trash = new ArrayList<String>();
			String pics[] = Youku.DIRECTORY_PICTURES.list();
			for (int i = 0; i < bannerImgCount; i++) {
				boolean isContainInPoster = false;
				for (int j = 0; j < bannerImgCount; j++) {
					Poster p = Youku.poster.get(j);
					String pic_name = Util.getPosterImgUrlTrait(p);
					// A file counts as used when its name equals some poster's vid_filename key, the
					// name LoadPosterThread saves it under.
					if (pics.length > i && pics[i].equals(pic_name)) {
						isContainInPoster = true;
					}
				}
				if (pics.length > i && !isContainInPoster) {
					trash.add(Youku.DIRECTORY_PICTURES.getAbsolutePath() + File.separator + Youku.DIRECTORY_PICTURES.list()[i]);
				}
			}
			for (int i = 0; i < trash.size(); i++) {
				File file = new File(trash.get(i));
				file.delete();
			}
			trash.clear();
		} catch (Exception e) {
			Logger.e("ParseJson.cleanPosterTrash()", e);
		}
	}

	/**
	 * Cache file name, tid plus the URL after the last "/": tid "42" and URL "a/b/pic.jpg" give
	 * "42_pic.jpg". A URL without "/" is used whole.
	 */
	public static String getPosterImgUrlTrait(Poster p) {
		return p.tid + "_" + p.imgUrl.substring(p.imgUrl.lastIndexOf("/") + 1);
	}
}
