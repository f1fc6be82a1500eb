/*
 * Carries one video or album entry for lists and history, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a Parcel is read back sequentially with no field names. A new field
 * must go at the same position in both. setType derives videotype from type, and setImageType
 * derives isHorizon from an image type string.
 */
package com.youku.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.phone.Youku;

public class VideoInfo implements Parcelable {
	public String title;
	public String showid;
	public String imageUrl;
	public String vid;
	public String duration;
	public Youku.Type videotype;
	public String stripe_top;
	public int playTime;
	public float starNum;
	public double  rating;
	public int state;
	public int isStage;
	public int videoHome;
	public String vcode;
	public String comments;
	public long lastPlayTime;
	public String type;//type albums 专辑
	public String vv;//播放量
	public int stage;

	/**
	 * horizontal
	 * vertial
	 */
	public boolean isHorizon;
	public String imageVUrl;
	public VideoInfo(){
		
	}
	public void setType(String type) {
		this.type = type;
		if ("album".equals(type)) {
			videotype = Youku.Type.SHOWID;
		} else {
			videotype = Youku.Type.VIDEOID;
		}
	}

	/**
	 * Only the exact string "horizon" sets isHorizon; null or any other value clears it.
	 */
	public void setImageType(String type) {
		if ("horizon".equals(type)) {
			isHorizon = true;
		} else {
			isHorizon = false;
		}
	}

	/**
	 * CREATOR is the static field the Android framework looks up to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel source) {
			return new VideoInfo(source);
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
	public VideoInfo(Parcel source) {
		stripe_top = source.readString();
		title = source.readString();
		imageUrl = source.readString();
		duration = source.readString();
		vid = source.readString();
		showid = source.readString();
		// type is restored directly, not through setType; videotype is restored separately
		// below.
		type = source.readString();
		playTime = source.readInt();
		starNum = source.readFloat();
		state = source.readInt();
		vv = source.readString();
		comments = source.readString();
		videoHome = source.readInt();
		// Read as Serializable to match writeSerializable in writeToParcel; a null written there
		// comes back as null.
		videotype = (Youku.Type) source.readSerializable();
		rating = source.readDouble();
		isStage = source.readInt();
		vcode = source.readString();
		lastPlayTime = source.readLong();
		stage = source.readInt();
		// The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads as
		// true.
		isHorizon = source.readByte() != 0;
		imageVUrl = source.readString();
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel carries no special objects such as file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All 21 instance fields are written here, in the exact order the Parcel constructor reads
		// them.
		dest.writeString(this.stripe_top);
		dest.writeString(this.title);
		dest.writeString(this.imageUrl);
		dest.writeString(this.duration);
		dest.writeString(this.vid);
		dest.writeString(this.showid);
		dest.writeString(this.type);
		dest.writeInt(this.playTime);
		dest.writeFloat(this.starNum);
		dest.writeInt(this.state);
		dest.writeString(this.vv);
		dest.writeString(this.comments);
		dest.writeInt(this.videoHome);
		dest.writeSerializable(this.videotype);
		dest.writeDouble(this.rating);
		dest.writeInt(this.isStage);
		dest.writeString(this.vcode);
		dest.writeLong(this.lastPlayTime);
		dest.writeInt(this.stage);
		dest.writeByte((byte) (this.isHorizon ? 1 : 0));
		dest.writeString(this.imageVUrl);
	}
}
