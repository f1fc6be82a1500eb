/*
 * Stores play history, a mini-player list and old download records in one SQLite database through
 * a single helper instance kept in static fields. Methods that touch the tables mostly call
 * openSQLite, which creates the instance on first use and refreshes the shared db handle, then do
 * their work and call closeSQLite. dropPlayHistory and readPlayHistory use db without opening it,
 * so they need a handle already open. Play history is mirrored in the static playHistory list,
 * which readPlayHistory rebuilds and getVideoInfoUseID searches. Download rows are only read for
 * migration: readAllData passes them to the download service and then empties the table.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DownloadInfo;
import com.youku.vo.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteManager extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "tudouDB";
	public static final int DATABASE_VERSION = 11;

	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_NAME_NOW_VideoInfo = "VideoInfo";
	public static final String TABLE_NAME_DOWNLOAD = "download";
	public static final String TABLE_NAME_MINIPLAYER = "miniplayer";
	/**
	 * taskid is the primary key and vid must be unique, so no two download rows can share either
	 * value.
	 */
	private static final String sql_create_table_download = " CREATE TABLE IF NOT EXISTS download ( title VARCHAR,  vid VARCHAR UNIQUE,  showid VARCHAR, "
			+ "format INTEGER, seconds INTEGER, url VARCHAR,  size INTEGER, segcount INTEHER, segsize INTEGER, segsseconds VARCHAR, "
			+ "segssize VARCHAR, taskid VARCHAR PRIMARY KEY,  downloadedsize INTEGER, segdownloadedsize INTEGER, segstep INTEHER, "
			+ "createtime INTEGER, starttime INTEGER, finishtime INTEGER, savepath VARCHAR, iscreatedfile INTEGER, "
			+ "state INTEHER, exceptioninfo VARCHAR, progress INTEGER, redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR)";

	/**
	 * Shared handle used by the static methods; the constructor and openSQLite reassign it and
	 * closeSQLite closes it, so it must be reopened before each use.
	 */
	protected static SQLiteDatabase db;
	private static SQLiteManager instance;

	protected static ArrayList<VideoInfo> playHistory;
	private static ArrayList<VideoInfo> playHistoryForShow;
	/**
	 * Zero-length array used only as the monitor in getDownloadListOldVersion.
	 */
	private static final byte[] _LOCK = new byte[0];

	/**
	 * Creates the instance on the first call and returns that same one afterwards; any context
	 * passed on later calls is ignored.
	 */
	public static SQLiteManager getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteManagerTudou(context);
		}
		return instance;
	}

	public SQLiteManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here runs onCreate for a new file, so the tables exist before any
		// static method queries them.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d("SQL onCreate");
		// Every statement uses CREATE TABLE IF NOT EXISTS, so tables already present are left
		// untouched; the first SQL error skips the remaining creations and is only logged.
		try {
			createTableList(db, TABLE_NAME_PLAY_HISTORY);
			createTableList(db, TABLE_NAME_NOW_VideoInfo);
			createTableList(db, TABLE_NAME_DOWNLOAD);
			createTableList(db, TABLE_NAME_MINIPLAYER);
		} catch (SQLException e) {
			Logger.e("SQLiteManager", "SQLiteManager.onCreate()", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the versions; no table is altered or dropped when the stored version is lower.
		Logger.d("onUpgrade", oldVersion + "  :  " + newVersion);
		Logger.d("dropTableList", TABLE_NAME_PLAY_HISTORY);
	}

	public static void openSQLite(Context context) {
		try {
			getInstance(context);
			// Fetched again because closeSQLite closes the helper's database; on failure the error
			// is logged and db keeps its previous value.
			db = instance.getWritableDatabase();
		} catch (Exception e) {
			Logger.e("SQLiteManager.openSQLite()", e);
		}
	}

	public static void closeSQLite() {
		try {
			// Called before any getInstance, instance is null, and the resulting exception is
			// caught and logged.
			instance.close();
		} catch (Exception e) {
			Logger.e("SQLiteManager", "SQLiteManager.closeSQLite()", e);
		}
	}

	public static void addToPlayHistory(String vid, String picUrl, int playTime, String title, String showid,
			int duration, int isStage, int stage) {
		try {
			openSQLite(Youku.context);
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put("vid", vid);
			cv.put("picUrl", picUrl);
			cv.put("playTime", playTime);
			cv.put("title", title);
			// A null or blank showid falls back to the vid, so every history row has a showid to
			// match on, e.g. showid "  " is stored as the vid.
			if (showid == null || showid.trim().equals("")) {
				showid = vid;
			}
			cv.put("showid", showid);
			cv.put("duration", duration);
			// Whole seconds since the epoch; getLatestPlayHistory sorts on this value.
			cv.put("lastPlayTime", System.currentTimeMillis() / 1000L);
			cv.put("isStage", isStage);
			cv.put("stage", stage);
			// Because vid is UNIQUE, a vid already present has its old row deleted and a new row
			// with a fresh ID inserted, so each video keeps one entry.
			db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, cv);
			cv.clear();
			// Rebuilds the cache inside the same open transaction, so it sees the row just
			// written.
			getLocalPlayHistory().clear();
			readPlayHistory();
		} catch (Exception e) {
			Logger.e("SQLiteManager.addToPlayHistory()", e);
		} finally {
			// Commits and ends the transaction whenever the handle is still open, including after
			// a caught exception, then closes the database.
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				closeSQLite();
			}
		}
	}

	public static boolean deletePlayHistoryByVid(String vid) {
		openSQLite(Youku.context);
		boolean success = false;
		try {
			// Success means exactly one row was deleted; only then is the cache touched, and a
			// null cache or any other error is swallowed and leaves success as computed.
			success = 1 == db.delete(TABLE_NAME_PLAY_HISTORY, "vid=?", new String[] { vid });
			if (success) {
				int size = playHistory.size();
				// walk backwards so removals do not shift unvisited entries
				for (int i = size - 1; i >= 0; i--) {
					// Cache entries go when the id equals their showid or their vid, so entries
					// sharing that showid are removed too.
					if (vid.equals(playHistory.get(i).showid) || vid.equals(playHistory.get(i).vid)) {
						playHistory.remove(i);
					}
				}
			}
		} catch (Exception e) {
		}
		closeSQLite();
		return success;
	}

	public static VideoInfo getVideoInfoUseID(String id) {
		// Searches only the cache, never the table, and returns the first entry whose showid or
		// vid equals id, or null; since readPlayHistory reverses row order, the last row read is
		// checked first.
		int size = getLocalPlayHistory().size();
		for (int i = 0; i < size; i++) {
			if (id.equals(playHistory.get(i).showid) || id.equals(playHistory.get(i).vid)) {
				return playHistory.get(i);
			}
		}
		return null;
	}

	// ====================数据库读取一行数据，return一个Vo
	private static VideoInfo readContentValue(Cursor c) {
		// A missing column or failed read stops filling at that point; the error is logged and the
		// partly filled object is still returned.
		VideoInfo vi = new VideoInfo();
		try {
			vi.title = c.getString(c.getColumnIndex("title"));
			vi.imageUrl = c.getString(c.getColumnIndex("picUrl"));
			vi.vid = c.getString(c.getColumnIndex("vid"));
			vi.showid = c.getString(c.getColumnIndex("showid"));
			vi.playTime = c.getInt(c.getColumnIndex("playTime"));
			vi.duration=String.valueOf(c.getInt(c.getColumnIndex("duration")));
			vi.lastPlayTime = c.getLong(c.getColumnIndex("lastPlayTime"));
			vi.isStage = c.getInt(c.getColumnIndex("isStage"));
			vi.stage = c.getInt(c.getColumnIndex("stage"));

			vi.videoHome = c.getInt(c.getColumnIndex("videoHome"));
			vi.vcode = c.getString(c.getColumnIndex("vcode"));
			// videoHome 0 marks a show; any other value marks a single video.
			if (vi.videoHome == 0) {
				vi.videotype = Youku.Type.SHOWID;
			} else {
				vi.videotype = Youku.Type.VIDEOID;
			}
			Logger.d("readContentValue", vi.title+":"+vi.playTime+":"+vi.vid+":"+vi.showid+":"+vi.duration);
		} catch (Exception e) {
			Logger.e("readContentValue", e.getMessage());
		}
		return vi;
	}

	private static void createTableList(SQLiteDatabase db, String table_name) {
		db.execSQL(getTableSQL(table_name));
	}

	private static String getTableSQL(String table_name) {

		// The download table has its own fixed schema; every other name gets the shared history
		// layout below.
		if (table_name.equals(TABLE_NAME_DOWNLOAD)) {
			return sql_create_table_download;
		} else {

			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			sb.append(table_name);
			sb.append(" (");
			sb.append("ID INTEGER PRIMARY KEY, ");
			sb.append("title VARCHAR, ");
			sb.append("picUrl VARCHAR, ");
			// vid UNIQUE is what lets replaceOrThrow overwrite an earlier row for the same video.
			sb.append("vid VARCHAR UNIQUE, ");
			sb.append("showid VARCHAR, ");
			sb.append("playTime INTEGER, ");
			sb.append("duration INTEGER, ");
		
			sb.append("lastPlayTime INTEGER, ");
			sb.append("isStage INTEGER, ");
			sb.append("stage INTEGER, ");
			sb.append("videoHome INTEGER,");
			sb.append("vcode VARCHAR ");

			sb.append(")");
			return sb.toString();
		}
	}

	public static void dropPlayHistory() {
		// Dropping and recreating empties the table and restarts IDs, but the cached playHistory
		// list is not cleared.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PLAY_HISTORY);
		createTableList(db, TABLE_NAME_PLAY_HISTORY);
	}

	public static ArrayList<VideoInfo> getLocalPlayHistory() {
		try {
			// Created on first use; later calls return the same list object, which other methods
			// clear and refill.
			if (playHistory == null) {
				playHistory = new ArrayList<VideoInfo>();
			}
		} catch (Exception e) {
			Logger.e("SQLiteManager.getPlayHistory()", e);
		}
		return playHistory;
	}

	public static boolean readPlayHistory() {
		try {
			getLocalPlayHistory();
			if (playHistory != null) {
				playHistory.clear();
			}
			Cursor c = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				VideoInfo dp = readContentValue(c);
				// Inserting each row at index 0 reverses cursor order: rows A, B, C become C, B,
				// A.
				playHistory.add(0, dp);
				c.moveToNext();
			}
			c.close();
			return true;
		} catch (Exception e) {
			// On failure the cache may be left empty or partly filled, and false is returned.
			Logger.e("SQLiteManager.readPlayHistory()", e);
		}
		return false;
	}

	public static void readAllData() {
		// Order matters: old download rows are written out as info files before the table is
		// dropped, so they are migrated once and later calls find an empty table.
		readPlayHistory();
		IDownload download = YoukuService.getService(IDownload.class);
		List<DownloadInfo> oldInfos = getDownloadListOldVersion();
		if (oldInfos.size() > 0) {
			for (DownloadInfo downloadInfo : oldInfos) {
				download.makeDownloadInfoFile(downloadInfo);
			}
		}
		openSQLite(Youku.context);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_DOWNLOAD);
		createTableList(db, TABLE_NAME_DOWNLOAD);
		closeSQLite();
		download.getDownloadingList();
		download.getDownloadedList();
	}

	/**
	 * @param cursor
	 *            数据库查询返回的记录
	 */
	private static DownloadInfo cursor2DownloadInfo(Cursor cursor) {
		// Returns null when no SD card is present, and also when the first segment file is
		// missing, in which case that row is deleted from the table.
		DownloadInfo downloadInfo = null;

		if (Util.hasSDCard()) {
			String savePath = cursor.getString(cursor.getColumnIndex("savepath"));
			int format = cursor.getInt(cursor.getColumnIndex("format"));
			String vid = cursor.getString(cursor.getColumnIndex("vid"));
			// The first segment path is savePath, then "1.", then the postfix for this format,
			// e.g. "/v/" becomes "/v/1." plus FORMAT_POSTFIX[format]; a format outside the array
			// throws.
			File file = new File(savePath + "1." + DownloadInfo.FORMAT_POSTFIX[format]);
			if (!file.exists()) {
				openSQLite(Youku.context);
				db.delete(TABLE_NAME_DOWNLOAD, "vid=?", new String[] { vid });
				closeSQLite();
			} else {

				downloadInfo = new DownloadInfo();

				downloadInfo.savePath = savePath;
				downloadInfo.title = cursor.getString(cursor.getColumnIndex("title"));

				downloadInfo.videoid = cursor.getString(cursor.getColumnIndex("vid"));
				downloadInfo.showid = cursor.getString(cursor.getColumnIndex("showid"));
				downloadInfo.format = format;
				downloadInfo.seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
				downloadInfo.segUrl = cursor.getString(cursor.getColumnIndex("url"));
				downloadInfo.size = cursor.getInt(cursor.getColumnIndex("size"));
				// 获取每段附加信息
				downloadInfo.segCount = cursor.getInt(cursor.getColumnIndex("segcount"));
				// Per-segment values are stored as comma-separated text and split on commas before
				// conversion, e.g. "30,45,12" gives three values.
				downloadInfo.segsSeconds = Util.string2int(cursor.getString(cursor.getColumnIndex("segsseconds"))
						.split(","));
				downloadInfo.segsSize = Util
						.string2long(cursor.getString(cursor.getColumnIndex("segssize")).split(","));
				downloadInfo.taskId = cursor.getString(cursor.getColumnIndex("taskid"));

				// 下载信息
				downloadInfo.downloadedSize = cursor.getInt(cursor.getColumnIndex("downloadedsize"));

				downloadInfo.segDownloadedSize = cursor.getInt(cursor.getColumnIndex("segdownloadedsize"));
				downloadInfo.segId = cursor.getInt(cursor.getColumnIndex("segstep"));

				downloadInfo.createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
				downloadInfo.startTime = cursor.getLong(cursor.getColumnIndex("starttime"));
				downloadInfo.finishTime = cursor.getLong(cursor.getColumnIndex("finishtime"));
				downloadInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));

				downloadInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
			}
		}
		return downloadInfo;
	}

	public static List<DownloadInfo> getDownloadListOldVersion() {
		IDownload service = YoukuService.getService(IDownload.class);

		List<DownloadInfo> download_infos = new ArrayList<DownloadInfo>();

		if (download_infos.size() != 0) {
			return download_infos;
		}

		Logger.d("SQLiteManager", "SQLiteManager.getDownloadList()1");
		// Concurrent calls of this method cannot interleave their open, query and close of the
		// shared handle.
		synchronized (_LOCK) {
			Cursor cursor = null;
			DownloadInfo downloadInfo = null;

			try {
				Logger.d("SQLiteManager", "SQLiteManager.getDownloadList()2");
				openSQLite(Youku.context);

				cursor = db.query(TABLE_NAME_DOWNLOAD, null, null, null, null, null, "createtime desc");
				download_infos = new ArrayList<DownloadInfo>();
				while (cursor.moveToNext()) {
					// Rows that convert to null, from no SD card or a missing file, are not added.
					if ((downloadInfo = cursor2DownloadInfo(cursor)) != null) {
						download_infos.add(cursor2DownloadInfo(cursor));
					}				
				}
				cursor.close();
				closeSQLite();

			} catch (SQLiteException e) {
				// A missing table is created and an empty list returned; any other SQLite error
				// returns the rows collected so far.
				if (e.toString().contains("no such table")) {
					createTableList(db, TABLE_NAME_DOWNLOAD);
				}
			}
		}
		return download_infos;
	}

	public static void addToMiniPlayerTable(String vid, String title) {
		try {
			openSQLite(Youku.context);
			// IF NOT EXISTS makes this a no-op when the table is present and recreates it after a
			// drop.
			createTableList(db, TABLE_NAME_MINIPLAYER);
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("vid", vid);
			// Only title and vid are stored; a vid already listed is replaced by a new row with a
			// fresh ID.
			db.replaceOrThrow(TABLE_NAME_MINIPLAYER, null, cv);
			cv.clear();
		} catch (SQLException e) {
			Logger.e("SQLiteManager.addToMiniPlayerTable()", e);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeSQLite();
	}

	public static java.util.LinkedList<VideoInfo> readMiniPlayerList() {
		java.util.LinkedList<VideoInfo> playlist;
		openSQLite(Youku.context);
		try {
			playlist = new java.util.LinkedList<VideoInfo>();
			Cursor c = db.query(TABLE_NAME_MINIPLAYER, null, null, null, null, null, null);
			// Walks from the last row back to the first, adding each at index 0, so the list keeps
			// cursor order; an empty table leaves the cursor before the first row and the loop
			// never runs.
			c.moveToLast();
			while (!c.isBeforeFirst()) {
				VideoInfo dp = readContentValue(c);
				playlist.add(0, dp);
				c.moveToPrevious();
			}
			c.close();
			closeSQLite();
		} catch (Exception e) {
			Logger.e("SQLiteManager.readMiniPlayerList()", e);
			closeSQLite();
			// Any failure yields an empty list, never a partial one.
			playlist = new java.util.LinkedList<VideoInfo>();
		}
		return playlist;
	}

	public static boolean deletePlayListByVid(String vid) {
		openSQLite(Youku.context);
		boolean success = false;
		try {
			// True only when exactly one row with this vid was removed; errors are swallowed and
			// give false.
			success = 1 == db.delete(TABLE_NAME_MINIPLAYER, "vid=?", new String[] { vid });
		} catch (Exception e) {

		}
		closeSQLite();
		return success;
	}

	public static void deleteAllPlayList() {
		openSQLite(Youku.context);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MINIPLAYER);
		createTableList(db, TABLE_NAME_MINIPLAYER);
		closeSQLite();
	}

	public static void updapePlayList(java.util.LinkedList<VideoInfo> miniPlayerList) {
		try {
			openSQLite(Youku.context);
			// The table is rebuilt from scratch so it ends holding exactly the given list; a
			// repeated vid keeps only its last occurrence, and an empty list leaves an empty
			// table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MINIPLAYER);
			createTableList(db, TABLE_NAME_MINIPLAYER);
			// The inserts share one transaction, which is committed after the try even if a
			// replace failed.
			db.beginTransaction();
			for (int i = 0; i < miniPlayerList.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("title", miniPlayerList.get(i).title);
				cv.put("vid", miniPlayerList.get(i).vid);
				db.replaceOrThrow(TABLE_NAME_MINIPLAYER, null, cv);
				cv.clear();
			}
		} catch (SQLException e) {
			Logger.e("SQLiteManager.addToMiniPlayerTable()", e);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		closeSQLite();
	}

	// (有showid根据showid查找历史，没有则根据videoid查找)
	public static VideoInfo getLatestPlayHistory(String id) {
		// Matches id against both vid and showid and takes the row with the largest lastPlayTime;
		// returns null on no match or error, and the finally block closes cursor and database on
		// every path.
		openSQLite(Youku.context);
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME_PLAY_HISTORY, null, "vid=? or showid=?", new String[] { id, id }, null, null,
					"lastPlayTime desc");
			if (c == null || c.getCount() == 0) {
				return null;
			}

			c.moveToFirst();
			VideoInfo vi = readContentValue(c);
			c.close();
			return vi;
		} catch (Exception e) {
			Logger.e("Youku", "SQLiteManager#getLatestPlayHistory()", e);
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			closeSQLite();
		}
	}
}
