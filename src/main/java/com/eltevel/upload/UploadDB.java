/*
 * Persists upload tasks in SQLite through one helper held statically. Every public method is
 * static and synchronized on the class, as is db(), so reads and writes never overlap. values
 * turns an UploadInfo into a row by column name, while read turns a row back by column position,
 * so COLUMNS and read must agree on order. insert adds only new ids; update overwrites a whole
 * row.
 */
package com.eltevel.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload tasks, one row per task id, in the database "upload.db".
 */
public class UploadDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "upload.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "upload_task";
	/**
	 * Order matters: read addresses columns by their index in this array, e.g. index 7 is status.
	 */
	private static final String[] COLUMNS = { "taskid", "title", "descr", "tags", "category", "filepath",
			"createtime", "status", "progress", "size", "uploadedsize", "url", "targethost", "targetip", "md5",
			"uploadtoken", "slicesize", "createdfile", "instantupload", "exceptioncode" };

	private static UploadDB helper;
	private final Context context;

	private UploadDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// taskid is the primary key, which is what makes a second insert of the same id fail.
		db.execSQL("CREATE TABLE " + TABLE + " (taskid TEXT PRIMARY KEY, title TEXT, descr TEXT, tags TEXT,"
				+ " category INTEGER, filepath TEXT, createtime INTEGER, status INTEGER, progress INTEGER,"
				+ " size INTEGER, uploadedsize INTEGER, url TEXT, targethost TEXT, targetip TEXT, md5 TEXT,"
				+ " uploadtoken TEXT, slicesize INTEGER, createdfile INTEGER, instantupload INTEGER,"
				+ " exceptioncode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving to a newer version discards every stored task.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	private static synchronized SQLiteDatabase db() {
		// the database of the running application (a new one gets its own)
		if (helper == null || helper.context != UploadConfig.getContext()) {
			// The old helper's database is closed before the helper is replaced.
			if (helper != null)
				helper.close();
			helper = new UploadDB(UploadConfig.getContext());
		}
		return helper.getWritableDatabase();
	}

	/** The stored task, or null. */
	public static synchronized UploadInfo getItem(String taskId) {
		if (taskId == null)
			return null;
		Cursor c = db().query(TABLE, COLUMNS, "taskid=?", new String[] { taskId }, null, null, null);
		try {
			// The primary key allows at most one matching row.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			// The cursor is closed even when read throws.
			c.close();
		}
	}

	/** All stored tasks, oldest first. */
	public static synchronized List<UploadInfo> getAll() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		// Sorting by createtime gives the oldest-first order.
		Cursor c = db().query(TABLE, COLUMNS, null, null, null, null, "createtime ASC");
		try {
			while (c.moveToNext())
				list.add(read(c));
		} finally {
			c.close();
		}
		return list;
	}

	/** Adds a new task; false when the id is taken or the write fails. */
	public static synchronized boolean insert(UploadInfo info) {
		// A null id is refused before the database is opened; SQLiteDatabase.insert returns -1 on
		// a key conflict or other error.
		return info.getTaskId() != null && db().insert(TABLE, null, values(info)) != -1;
	}

	/** Inserts or replaces the task's row. */
	public static synchronized boolean update(UploadInfo info) {
		if (info == null || info.getTaskId() == null)
			return false;
		// CONFLICT_REPLACE deletes any row with the same id and inserts the new one, so every
		// column takes the value in info.
		return db().insertWithOnConflict(TABLE, null, values(info), SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public static synchronized boolean delete(String taskId) {
		// Also false when no row had that id.
		return taskId != null && db().delete(TABLE, "taskid=?", new String[] { taskId }) > 0;
	}

	private static ContentValues values(UploadInfo i) {
		ContentValues v = new ContentValues();
		v.put("taskid", i.getTaskId());
		v.put("title", i.getTitle());
		v.put("descr", i.getDesc());
		v.put("tags", i.getTag());
		v.put("category", i.getCategory());
		v.put("filepath", i.getFilePath());
		v.put("createtime", i.getCreateTime());
		v.put("status", i.getStatus());
		v.put("progress", i.getProgress());
		v.put("size", i.getSize());
		v.put("uploadedsize", i.getUploadedSize());
		v.put("url", i.getUrl());
		v.put("targethost", i.getTargetHost());
		v.put("targetip", i.getTargetIpAddr());
		v.put("md5", i.getMd5());
		v.put("uploadtoken", i.getUploadToken());
		v.put("slicesize", i.getSliceSize());
		// Booleans are stored as 1 and 0; read treats any non-zero value as true.
		v.put("createdfile", i.isCreatedFile() ? 1 : 0);
		v.put("instantupload", i.isInstantUpload() ? 1 : 0);
		v.put("exceptioncode", i.getExceptionCode());
		return v;
	}

	/**
	 * Fields are read by their position in COLUMNS, not by name.
	 */
	private static UploadInfo read(Cursor c) {
		UploadInfo i = new UploadInfo();
		i.setTaskId(c.getString(0));
		i.setTitle(c.getString(1));
		i.setDesc(c.getString(2));
		i.setTag(c.getString(3));
		i.setCategory(c.getInt(4));
		i.setFilePath(c.getString(5));
		i.setCreateTime(c.getLong(6));
		i.setStatus(c.getInt(7));
		i.setSize(c.getLong(9));
		i.setUploadedSize(c.getLong(10));
		i.setProgress(c.getInt(8));
		i.setUrl(c.getString(11));
		i.setTargetHost(c.getString(12));
		i.setTargetIpAddr(c.getString(13));
		i.setMd5(c.getString(14));
		i.setUploadToken(c.getString(15));
		i.setSliceSize(c.getInt(16));
		i.setCreatedFile(c.getInt(17) != 0);
		i.setInstantUpload(c.getInt(18) != 0);
		i.setExceptionCode(c.getInt(19));
		return i;
	}
}
