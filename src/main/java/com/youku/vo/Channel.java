/*
 * Holds one channel's listing state: name, type, id, base URL, page counters and the videos loaded
 * so far. It travels between Android components as a Parcelable. Paging appends a page number to
 * url. isgetnextPage checks whether pages remain, nextPage advances nowPage and builds the request
 * URL, and rollBackPage undoes that advance when the request fails. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.phone.Youku;

import java.util.ArrayList;
import java.util.List;

/**
 * get频道的内容
 *
 */
public class Channel implements Parcelable {
	
	public String channelName        ;
	public String channelType        ;
	public String channelCid         ;     
    /**
     * -1 means the total is not yet known, and isgetnextPage then always allows another page.
     */
    public int totalVideo       = -1 ;
    public int nowPage          = 1  ; 
    public Youku.Type videotype        ;
    public String url                ;
    public int Pagesize         = 30 ;
    public List<VideoInfo> videoList     ;     
    public int type                  ;
    public int color            = 0  ;
    public int bgColor          = 0  ;
    public String icon               ;  //ICON URL
    public int clickCount       = 0  ;
    public int isFavInt                ;
    public boolean isFav        = false ;	
    public boolean isFetching   = false;
    
	public static final int MAX_ITEM = 100;


	// 当Type是video的时候，其他的type都是show
	public void setType(String type) {
		this.channelType = type;
		if ("video".equals(type)) {
			videotype = Youku.Type.VIDEOID;
		} else {
			videotype = Youku.Type.SHOWID;
		}
	}

	public Channel() {
		this.videoList = new ArrayList<VideoInfo>();
	}

	/**
	 * Mirrors writeToParcel field by field. A change to the order on either side misreads every
	 * later field. color, bgColor, type, clickCount and videotype are not carried, so they keep
	 * their defaults, and videotype is null. isFetching is reset to false, and isFav is derived as
	 * true only when isFavInt is 1.
	 */
	public Channel(Parcel source){
		channelName = source.readString();
		channelType = source.readString();
		channelCid  = source.readString();
		totalVideo  = source.readInt();
		nowPage     = source.readInt();
		url         = source.readString();
		Pagesize    = source.readInt();
		videoList   = source.readArrayList(VideoInfo.class.getClassLoader());
		isFetching = false;
		icon = source.readString();
		isFavInt = source.readInt();
		isFav = isFavInt == 1 ? true : false;
	}
	
	public Channel(String name) {
		this.channelName = name;
		this.videoList = new ArrayList<VideoInfo>();
	}

	public boolean isgetnextPage() {
		if (totalVideo == -1) {
			return true;
		}
		// Rounded-up division: with 95 videos and Pagesize 30 this is 4, so it is true only while
		// nowPage < 4. Pagesize 0 throws here unless totalVideo is -1.
		if (((totalVideo + Pagesize - 1)/Pagesize) > nowPage)
			return true;
		else
			return false;
	}
	
	// 此处为了改变后的请求 get的是下一页的内容
	// 但是也有可能get的请求失败，这个时候要rollback回到原来的页面
	public String nextPage(){
		// Pre-increments, so the counter already points at the requested page. With nowPage 1 this
		// returns url + "2" and leaves nowPage at 2. A failed fetch must call rollBackPage to
		// return to 1.
		return url + String.valueOf(++nowPage);
	}

	/**
	 * Builds the URL for the current page without changing the counter.
	 */
	public String nowPage(){
		return url + String.valueOf(nowPage);
	}
	public void rollBackPage(){
		nowPage--;
	}
	  public int describeContents()
	  {
	    return 0;
	  }
	  
	  public void writeToParcel(Parcel dest, int flags)
	  {
		  // The write order here fixes the read order in the Parcel constructor.
		  dest.writeString(channelName);
		  dest.writeString(channelType);
		  dest.writeString(channelCid);
		  dest.writeInt(totalVideo);
		  dest.writeInt(nowPage);
		  dest.writeString(url);
		  dest.writeInt(Pagesize);
		  dest.writeList(videoList);
		  dest.writeString(icon);
		  dest.writeInt(isFavInt);
	  }

	  public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
	      // 创建一个Channel类型的对象 
	      public Channel createFromParcel(Parcel source) {
	            // 从Parcel读取数据
	            return new Channel(source);
	       }

	      // 创建一个类型为Channel，长度为size的数组 
	        public Channel[] newArray(int size) {
	            return new Channel[size];   
	       }
	   };	

}
