package com.youku.YKAnTracker.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.DataStat;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's own database: one row per statistics record waiting for the timed upload, kept as
 * the record's JSON.
 */
public class SQLiteManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "ykantracker.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "stat";

	private static SQLiteManager instance;

	private final Context context;

	/** Highest row id returned by the last getAllStat; delAll removes rows up to it. */
	private long lastReadId = -1;

	private SQLiteManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/** One per application. */
	public static synchronized SQLiteManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SQLiteManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public synchronized void add(DataStat stat) {
		if (stat == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("data", JSON.toJSONString(stat));
			getWritableDatabase().insert(TABLE, null, values);
		} catch (Exception e) {
			if (BaseTracker.DEBUG) {
				Log.d("数据库", "add failed: " + e);
			}
		}
	}

	/**
	 * All stored records, oldest first; null if the database cannot be read.
	 */
	public synchronized List<DataStat> getAllStat() {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "data" },
					null, null, null, null, "_id");
			List<DataStat> list = new ArrayList<DataStat>();
			while (cursor.moveToNext()) {
				lastReadId = cursor.getLong(0);
				DataStat stat = JSON.parseObject(cursor.getString(1), DataStat.class);
				if (stat != null) {
					list.add(stat);
				}
			}
			return list;
		} catch (Exception e) {
			if (BaseTracker.DEBUG) {
				Log.d("数据库", "getAllStat failed: " + e);
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Deletes what the last getAllStat read, i.e. what was just uploaded; records stored while the
	 * upload ran stay for the next one.
	 */
	public synchronized void delAll() {
		try {
			getWritableDatabase().delete(TABLE, "_id <= ?",
					new String[] { String.valueOf(lastReadId) });
		} catch (Exception e) {
			if (BaseTracker.DEBUG) {
				Log.d("数据库", "delAll failed: " + e);
			}
		}
	}
}
