/*
 * Holds one video upload's metadata, file facts, server target and transfer state, and turns state
 * changes into listener callbacks. Progress is derived rather than set by the transfer: setSize
 * and setUploadedSize both recompute it from the current size and uploaded byte count. setFilePath
 * can fill in the size from disk. Status, progress, byte count, speed and listener are volatile so
 * a thread reading them sees the latest write. Parcel writing and reading must keep the same field
 * order.
 */
package com.eltevel.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.youku.util.JsonUtils;
import com.youku.util.Util;

import org.json.JSONObject;

import java.io.File;

/**
 * One upload task (or, from getUploadedItem, one video of the uploaded list).
 * <p>
 * Status: -1 created, 0 uploading, 1 done, 2 failed, 3 waiting, 4 deleted, 5 paused.
 * setStatus calls the listener's matching callback (0 onStart, 1 onFinish, 2 onException,
 * 3 onWait, 4 onCancel, 5 onPause); setUploadedSize calls onProgressChange when the percent
 * changes, setSpeed calls onUploadSpeedChange. Copies (clone, parcel) carry no listener.
 */
public class UploadInfo implements Parcelable, Cloneable {

	private String title;
	private String desc;
	private String tag;
	private int category;
	private String filePath;
	private String taskId;
	private long createTime;
	/**
	 * Starts at -1, so a new task counts as auto-uploadable and still changeable.
	 */
	private volatile int status = -1;
	private volatile int progress;
	private long size;
	private volatile long uploadedSize;
	private String url;
	private String targetHost;
	private String targetIpAddr;
	private String md5;
	private String uploadToken;
	private int sliceSize;
	private boolean createdFile;
	private boolean instantUpload;
	private int exceptionCode;
	private volatile int speed;
	private long startTime;
	/**
	 * Default privacy key; latitude and longitude default to empty text rather than null.
	 */
	private String privacy = "all";
	private String videoPassword;
	private String latitude = "";
	private String longitude = "";
	// uploaded-list fields
	private String itemCode;
	private String picurl;
	private long totalTime;
	// view state
	private boolean checked;
	private boolean edit;
	private volatile UploadListener uploadListener;

	public UploadInfo() {
	}

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	/** Tags joined with ",". */
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	/** Channel id. */
	public int getCategory() { return category; }
	public void setCategory(int category) { this.category = category; }
	public String getFilePath() { return filePath; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public long getCreateTime() { return createTime; }
	public void setCreateTime(long createTime) { this.createTime = createTime; }
	public int getStatus() { return status; }
	public int getProgress() { return progress; }
	public void setProgress(int progress) { this.progress = progress; }
	public long getSize() { return size; }
	public long getUploadedSize() { return uploadedSize; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTargetHost() { return targetHost; }
	public void setTargetHost(String targetHost) { this.targetHost = targetHost; }
	public String getTargetIpAddr() { return targetIpAddr; }
	public void setTargetIpAddr(String targetIpAddr) { this.targetIpAddr = targetIpAddr; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public String getUploadToken() { return uploadToken; }
	public void setUploadToken(String uploadToken) { this.uploadToken = uploadToken; }
	/** Slice size in KB. */
	public int getSliceSize() { return sliceSize; }
	public void setSliceSize(int sliceSize) { this.sliceSize = sliceSize; }
	public boolean isCreatedFile() { return createdFile; }
	public void setCreatedFile(boolean createdFile) { this.createdFile = createdFile; }
	public boolean isInstantUpload() { return instantUpload; }
	public void setInstantUpload(boolean instantUpload) { this.instantUpload = instantUpload; }
	public int getExceptionCode() { return exceptionCode; }
	public void setExceptionCode(int exceptionCode) { this.exceptionCode = exceptionCode; }
	/** KB/s. */
	public int getSpeed() { return speed; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public boolean isEdit() { return edit; }
	public void setEdit(boolean edit) { this.edit = edit; }
	public UploadListener getUploadListener() { return uploadListener; }
	public void setUploadListener(UploadListener l) { uploadListener = l; }
	/** Key of UploadConfig.PRIVACY_MAP. */
	public String getPrivacy() { return privacy; }
	public String getVideoPassword() { return videoPassword; }
	public String getLatitude() { return latitude; }
	public String getLongitude() { return longitude; }
	public String getItemCode() { return itemCode; }
	public String getPicurl() { return picurl; }
	/** Length in ms (uploaded list). */
	public long getTotalTime() { return totalTime; }
	/** When the transfer last started (status 0). */
	public long getStartTime() { return startTime; }

	/** Also takes the size of the file when it exists. */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		// A null path, a missing file or a directory leaves the previous size untouched.
		if (filePath != null) {
			File f = new File(filePath);
			if (f.isFile())
				setSize(f.length());
		}
	}

	public void setSize(long size) {
		this.size = size;
		// Progress depends on size, so a new size immediately changes the percent reported.
		updateProgress();
	}

	/** Bytes the server holds; tells the listener when the percent changes. */
	public void setUploadedSize(long uploadedSize) {
		// The old percent is kept so the listener hears only of whole-percent steps; with size
		// 1000, going from 5 to 9 bytes stays at 0% and fires nothing, while 10 bytes gives 1% and
		// fires.
		int before = progress;
		this.uploadedSize = uploadedSize;
		updateProgress();
		// The listener is read once into a local, so a concurrent setUploadListener(null) between
		// the check and the call cannot cause a null dereference.
		UploadListener l = uploadListener;
		if (l != null && progress != before)
			l.onProgressChange();
	}

	private void updateProgress() {
		// With size 0 the percent keeps its old value instead of dividing by zero; Math.min caps
		// it at 100 when more bytes are reported than the size, e.g. 2500 of 2000 gives 100, while
		// 500 of 2000 gives 25.
		if (size > 0)
			progress = (int) Math.min(100, uploadedSize * 100 / size);
	}

	public void setSpeed(int speed) {
		this.speed = speed;
		UploadListener l = uploadListener;
		if (l != null)
			l.onUploadSpeedChange();
	}

	public void setStatus(int status) {
		this.status = status;
		// startTime is stamped before the listener runs, so onStart already sees the new start
		// time.
		if (status == 0)
			startTime = System.currentTimeMillis();
		UploadListener l = uploadListener;
		if (l == null)
			return;
		switch (status) {
		case 0:
			l.onStart();
			break;
		case 1:
			l.onFinish();
			break;
		case 2:
			l.onException();
			break;
		case 3:
			l.onWait();
			break;
		case 4:
			l.onCancel();
			break;
		case 5:
			l.onPause();
			break;
		// Status -1 or any unknown value is stored without a callback.
		default:
			break;
		}
	}

	public String getFileName() {
		return filePath == null ? null : new File(filePath).getName();
	}

	/** Extension without the dot, "" when there is none. */
	public String getFilePostfix() {
		String name = getFileName();
		if (name == null)
			return "";
		// The last dot wins: "clip.tar.mp4" gives "mp4", "clip" gives "" and "clip." also gives
		// "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public String getSizeDesc() {
		return Util.formatSize(size);
	}

	public String getUploadedSizeDesc() {
		return Util.formatSize(uploadedSize);
	}

	/** May be started without the user: uploading, failed or waiting (or never started). */
	public boolean canAutoUpload() {
		// Finished, deleted and paused tasks return false; a paused task waits for the user.
		return status == -1 || status == 0 || status == 2 || status == 3;
	}

	/** Not yet finished or deleted. */
	public boolean stateMaybeChange() {
		return status != 1 && status != 4;
	}

	/** A frame of the video, or null. */
	public static Bitmap getThumbImg(Context context, String path) {
		// A null path or a path that is not a regular file returns null without asking the
		// platform for a frame.
		if (path == null || !new File(path).isFile())
			return null;
		try {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** One entry of the uploaded list: title, itemCode, picUrl, totalTime (ms). */
	public static UploadInfo getUploadedItem(JSONObject o) {
		UploadInfo info = new UploadInfo();
		// A null object yields an empty item that keeps status -1.
		if (o == null)
			return info;
		info.title = JsonUtils.getJsonString(o, "title");
		info.itemCode = JsonUtils.getJsonString(o, "itemCode");
		info.picurl = JsonUtils.getJsonString(o, "picUrl");
		info.totalTime = o.optLong("totalTime");
		// Set directly rather than through setStatus, so no listener fires; status 1 makes listed
		// items neither auto-uploadable nor changeable.
		info.status = 1;
		return info;
	}

	/** Copy without the listener. */
	@Override
	public UploadInfo clone() {
		try {
			// A shallow field copy, so the clone shares the same String references.
			UploadInfo c = (UploadInfo) super.clone();
			// Cleared so the copy's status and progress changes never reach the original's
			// listener.
			c.uploadListener = null;
			return c;
		} catch (CloneNotSupportedException e) {
			// Unreachable in practice because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// The order here must match the Parcel constructor exactly; adding a field means adding it
		// at the same position in both.
		p.writeString(title);
		p.writeString(desc);
		p.writeString(tag);
		p.writeInt(category);
		p.writeString(filePath);
		p.writeString(taskId);
		p.writeLong(createTime);
		p.writeInt(status);
		p.writeInt(progress);
		p.writeLong(size);
		p.writeLong(uploadedSize);
		p.writeString(url);
		p.writeString(targetHost);
		p.writeString(targetIpAddr);
		p.writeString(md5);
		p.writeString(uploadToken);
		p.writeInt(sliceSize);
		// Booleans travel as 1 or 0 ints and are read back as true for any non-zero value.
		p.writeInt(createdFile ? 1 : 0);
		p.writeInt(instantUpload ? 1 : 0);
		p.writeInt(exceptionCode);
		p.writeInt(speed);
		p.writeLong(startTime);
		p.writeString(privacy);
		p.writeString(videoPassword);
		p.writeString(latitude);
		p.writeString(longitude);
		p.writeString(itemCode);
		p.writeString(picurl);
		p.writeLong(totalTime);
		p.writeInt(checked ? 1 : 0);
		p.writeInt(edit ? 1 : 0);
	}

	/**
	 * The listener is not parceled, so a restored copy starts with none.
	 */
	private UploadInfo(Parcel p) {
		title = p.readString();
		desc = p.readString();
		tag = p.readString();
		category = p.readInt();
		filePath = p.readString();
		taskId = p.readString();
		createTime = p.readLong();
		// Assigned directly, bypassing setStatus, so restoring fires no callbacks and keeps the
		// parceled startTime.
		status = p.readInt();
		progress = p.readInt();
		size = p.readLong();
		// Progress and uploadedSize are restored as written rather than recomputed.
		uploadedSize = p.readLong();
		url = p.readString();
		targetHost = p.readString();
		targetIpAddr = p.readString();
		md5 = p.readString();
		uploadToken = p.readString();
		sliceSize = p.readInt();
		createdFile = p.readInt() != 0;
		instantUpload = p.readInt() != 0;
		exceptionCode = p.readInt();
		speed = p.readInt();
		startTime = p.readLong();
		privacy = p.readString();
		videoPassword = p.readString();
		latitude = p.readString();
		longitude = p.readString();
		itemCode = p.readString();
		picurl = p.readString();
		totalTime = p.readLong();
		checked = p.readInt() != 0;
		edit = p.readInt() != 0;
	}

	/**
	 * The Android Parcelable contract requires this public static CREATOR field for unparceling.
	 */
	public static final Parcelable.Creator<UploadInfo> CREATOR = new Parcelable.Creator<UploadInfo>() {
		@Override
		public UploadInfo createFromParcel(Parcel in) {
			return new UploadInfo(in);
		}

		@Override
		public UploadInfo[] newArray(int n) {
			return new UploadInfo[n];
		}
	};
}
