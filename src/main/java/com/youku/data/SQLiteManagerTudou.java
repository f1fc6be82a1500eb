/*
 * Adds a search-history table and a favorite table to the SQLiteManager database, along with
 * static helpers that keep cached lists in step with those tables. Most helpers open the shared
 * `db` handle through openSQLite, run their query or change, and then close it again with
 * closeSQLite. Search rows are read newest first by ID, and at most 30 are kept in the cached
 * list. addTudouPlayHistory copies watched_video rows into play_history with fixed defaults, then
 * reloads the playHistory list through readNewPlayHistory.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.vo.DownloadInfo;
import com.youku.vo.FavouriteVideoResult;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;

public class SQLiteManagerTudou extends SQLiteManager {
	/**
	 * Singleton created lazily by getInstance and closed by closeSQLite. Every static helper works
	 * through the handle it hands out.
	 */
	private static SQLiteManagerTudou instanceTudou;
	
	/** 收藏表名**/
	public final static String TABLE_NAME_FAVORITE = "myfavorite";
	/** 创建收藏表的sql语句*/
	private static final String sql_create_table_favorite =
			" CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVORITE + " ( "
			+ "itemId VARCHAR PRIMARY KEY, "
			+ "title VARCHAR, "
			+ " picUrl VARCHAR, "
			+ " stripe_bottom VARCHAR, "
			+ " totalTime INTEGER, "
			+ " videoHome INTEGER, "
			+ " redundancy_1 INTEGER,"
			+ " redundancy_2 INTEGER,"
			+ " redundancy_3 VARCHAR,"
			+ " redundancy_4 VARCHAR)";


	/** 搜索历史表的表名*/
	public final static String TABLE_NAME_SEARCH_HISTORY = "search_history";	
	
	/**
	 * ID is an INTEGER PRIMARY KEY, so SQLite gives each new row a larger ID. Ordering by ID
	 * therefore gives insertion order, which the readers use to find the newest searches.
	 */
	private static final String sql_create_table_search_history = 
		" CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SEARCH_HISTORY + " ( "
		+ "ID INTEGER PRIMARY KEY, "
		+ "title VARCHAR, "
		+ " redundancy_1 INTEGER,"
		+ " redundancy_2 INTEGER,"
		+ " redundancy_3 VARCHAR,"
		+ " redundancy_4 VARCHAR)";
	
	/**
	 * Cached search titles, newest first. getSearchHistory creates the list lazily, and
	 * readSearchHistory and getAllSearchHistory fill it.
	 */
	private static ArrayList<String> searchHistory;
	
	private static ArrayList<FavouriteVideoResult> favoritelist;	
	
	private static ArrayList<DownloadInfo> downloadHistory;
	
	public SQLiteManagerTudou(Context context) {
		super(context);
	}
	

	/**
	 * Creates this class's two tables and then hands off to the superclass. A SQLException is
	 * logged, and the superclass onCreate still runs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d("Tudou....SQLManager.....oncreate");
		try{
			db.execSQL(sql_create_table_search_history);			
			db.execSQL(sql_create_table_favorite);			
		}catch(android.database.SQLException e){
			Logger.e("SQLiteManagerTudou", "SQLiteManagerTudou.onCreate()...searchHistoryManarger", e);
		}
		super.onCreate(db);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d("Tudou....SQLManager.....onUpgrade");
		// Only search_history is dropped. The favorite table survives because its CREATE statement
		// uses IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS search_history");
		onCreate(db);
		super.onUpgrade(db, oldVersion, newVersion);
	}

	public static void openSQLite(Context context){	
		try{
			SQLiteManagerTudou sql = (SQLiteManagerTudou) SQLiteManagerTudou.getInstance(context);
			// Stores the writable handle in the static db field that every helper here reads.
			db = sql.getWritableDatabase();
		}catch(Exception e){
			Logger.e("SQLiteManagerTudou.openSQLite()", e);
		}
	}
	
	/**
	 * 获取当前SQLiteManager类的自身实例
	 * @param context 上下文
	 * @return SQLiteManager类的自身实例
	 */
    public static SQLiteManager getInstance(Context context){    
    	// The first context passed creates the instance. Later calls return that same instance
    	// whatever context they pass.
    	if(instanceTudou == null){
    		instanceTudou = new SQLiteManagerTudou(context);    		
    	}
        return instanceTudou;    
    }
    
	
	/** 关闭数据库句柄 **/
	public static void closeSQLite() {
		// 将SqliteDatabase 关闭
		try{
			// Closing the helper closes the handle stored in db, so later work must call
			// openSQLite again.
			instanceTudou.close();
		}catch(Exception e){
			Logger.e("SQLiteManagerTudou", "SQLiteManagerTudou.closeSQLite()", e);
		}
	}
    
   /**
    * 添加搜索记录
    * @param vid 搜索记录
    */
	public static void addToSearchHistory(String vid) {		
		try{
			// Removing an equal title first makes a repeated search move to a new, higher ID
			// instead of being stored twice. That helper closes the database, which is why it is
			// reopened on the next line.
			deleteSearchHistoryByVid(vid);
			openSQLite(Youku.context);
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("title", vid);
			Logger.d("createContentValue", "title"+vid);
			db.replaceOrThrow(TABLE_NAME_SEARCH_HISTORY, null, cv);
			cv.clear();
		}catch( android.database.SQLException e){
			Logger.e("SQLiteManagerTudou.addToSearchHistory()", e);
		}
		
		// The cached list is cleared and then reread from the table, so it mirrors the table
		// including the new title.
		if (searchHistory != null && searchHistory.size() !=0)	{
			searchHistory.clear();
		}
		
		readSearchHistory();
        db.setTransactionSuccessful();
		db.endTransaction();
		closeSQLite();
	}
	
	/**
	 * 删除相同搜索记录
	 * @param vid 搜索记录
	 * @return  true：删除成功，false：删除失败
	 */
	public static boolean deleteSearchHistoryByVid(String vid){
		openSQLite(Youku.context);
		boolean success = false;
		try {
			// The result is true only when exactly one row is removed. If the title was stored
			// twice, two rows go, the result is false, and the cached list is left as it was.
			success = db.delete(TABLE_NAME_SEARCH_HISTORY, "title=?", new String[] { vid }) == 1;
			
			if (success) {
				int size = searchHistory.size();
				for (int i = 0; i<size; i++) {
					if (vid.equals(searchHistory.get(i))) {
						searchHistory.remove(i);
					}
				}
			}
		}catch (Exception e) {
		}
		closeSQLite();
		
		return success;
	}
	
	/**
	 * 删除所有搜索历史
	 */
	public static void dropSearchHistory(){
		openSQLite(Youku.context);
		// Dropping and re-creating the table empties it and restarts the ID sequence.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_SEARCH_HISTORY);
		db.execSQL(sql_create_table_search_history);
		closeSQLite();
	}
	
   /**
    * 读取最近30条搜索历史
    * @return 是否读取成功
    */
	public static boolean readSearchHistory() {
		// Does not open the database itself, so db must already be open, as it is inside
		// addToSearchHistory.
		try {
			getSearchHistory();

			// Reads the newest rows first. Appending each keeps the list newest-first:
			// IDs 5, 4, 3 become [5, 4, 3].
			Cursor c = db.query(TABLE_NAME_SEARCH_HISTORY, null,
					null, null, null, null, "id desc");
			c.moveToFirst();
			int i = 0;
			// Stops after 30 rows even if the table holds more. Column 1 is title, because the
			// CREATE statement puts ID first.
			while(!c.isAfterLast() && i<30 ){
				i++;
					searchHistory.add(c.getString(1));
					c.moveToNext();
			}
			c.close();				
		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.readSearchHistory()", e);
			return false;
		}
		return true;
	}
	
   /**
    * 获取最近30条搜索历史
    * @return 是否读取成功
    */
	public static boolean getAllSearchHistory() {
		openSQLite(Youku.context);
		try {
			getSearchHistory();
			searchHistory.clear();
			// The inner query picks the 30 newest rows and the outer query sorts them ascending.
			// Inserting each row at index 0 then reverses them, so IDs 3, 4, 5 end up as [5, 4,
			// 3], newest first.
			Cursor c = db.rawQuery("select * from(select * from "+TABLE_NAME_SEARCH_HISTORY+" order by id desc limit 30) order by id asc", null);
			
			c.moveToFirst();
			int i = 0;
			while(!c.isAfterLast() && i<30 ){
				i++;
					searchHistory.add(0, c.getString(1));
					c.moveToNext();
			}
			c.close();				
		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.readSearchHistory()", e);
			closeSQLite();
			return false;
		}
		closeSQLite();
		return true;
	}
	
	/**
	 * 获取搜索历史列表
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getSearchHistory() {
		// Creates the shared list on first use, so callers never receive null.
		try {
			if(searchHistory == null) {
				searchHistory = new ArrayList<String>();
			}
		}catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getSearchHistory()", e);
		}
		return searchHistory;
	}
	
	
    /**
     * 获取收藏信息
     * @return 收藏信息列表
     */
	public static ArrayList<FavouriteVideoResult> getFavoriteInfo() {
		try {
			if(favoritelist == null) {
				favoritelist = new ArrayList<FavouriteVideoResult>();
			}
		}catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getSearchHistory()", e);
		}
		return favoritelist;
	}	
	
	
	/** 根据当前项id从下载列表删除
	 * @param itemid
	 * @return 是否删除成功,true: 成功,false: 失败
	 */
	public static boolean deleteDownloadByItemid(String itemid) {
		openSQLite(Youku.context);
		boolean success = false;
		try {
			// The result is true only when exactly one row with that itemid is deleted. Zero or
			// several deleted rows give false.
			success = db.delete("up_download", "itemid=?", new String[] { itemid }) == 1;
		}catch (Exception e) {
		}
		closeSQLite();
		return success;
	}
	
	/** 删除下载列表所有历史记录
	 */
	public static void deleteAllDownloadList() {
		openSQLite(Youku.context);
		// Drops the whole up_download table instead of deleting its rows.
		db.execSQL("DROP TABLE IF EXISTS up_download");
		closeSQLite();
	}
	
	public static ArrayList<DownloadInfo> getDownLoadHistory() {
		try {
			if(downloadHistory == null) {
				downloadHistory = new ArrayList<DownloadInfo>();
			}
		}catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getDownLoadHistory()", e);
		}
		return downloadHistory;
	}

	/**
	 * Copies each watched_video row into play_history, mapping itemid to vid, playingtime to
	 * playTime and totaltime to duration. It also fills fixed defaults: empty showid, lastPlayTime
	 * 0, isStage 0, stage 1.
	 */
	public static void addTudouPlayHistory() {
		try {
			openSQLite(Youku.context);
			db.beginTransaction();
			Cursor c = db.query("watched_video", null,
				null, null, null, null, null);
			c.moveToFirst();	
			while(!c.isAfterLast()){
				try {
					ContentValues cv = new ContentValues();
					cv.put("title", c.getString(c.getColumnIndex("title")));
					cv.put("vid", c.getString(c.getColumnIndex("itemid")));
					cv.put("showid", "");			
					cv.put("playTime", c.getInt(c.getColumnIndex("playingtime")));			
					cv.put("duration", c.getString(c.getColumnIndex("totaltime")));
					cv.put("lastPlayTime", 0);		
					cv.put("isStage", 0);
					cv.put("stage", 1);			
					// replaceOrThrow swaps out any row that clashes on a unique key. A row that
					// fails is logged and skipped, so the remaining rows still copy.
					db.replaceOrThrow("play_history", null, cv);
					cv.clear();
				}catch(android.database.SQLException e){
					Logger.e("SQLiteManagerTudou.addTudouPlayHistory()",e);
				}
				c.moveToNext();
			}
			c.close();				
		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.readPlayHistory()", e);
		}	
		// Clears the cached play history and rebuilds it from play_history while the database is
		// still open.
		getLocalPlayHistory().clear();
		SQLiteManagerTudou.readNewPlayHistory();
		db.setTransactionSuccessful();
        db.endTransaction();
		closeSQLite();
	}
	
	/**
	 * Needs db open already. Adding each row at index 0 reverses query order, so the last row
	 * returned becomes the first entry.
	 */
	public static boolean readNewPlayHistory() {
		try {
			getLocalPlayHistory();
			Cursor c = db.query("play_history", null, null, null, null, null, null);
			c.moveToFirst();	
			while(!c.isAfterLast()){
				VideoInfo dp = readContentValueTudou(c);
				playHistory.add(0, dp);
				c.moveToNext();
			}
			c.close();				
		} catch (Exception e) {
			Logger.e("SQLiteManager.readPlayHistory()", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds a VideoInfo from a play_history row, restoring the same fixed defaults used when
	 * copying. If a column lookup fails, the fields set so far stay and the partly filled object
	 * is returned.
	 */
	private static VideoInfo readContentValueTudou(Cursor c){
		VideoInfo vi = new VideoInfo();
		try{
			vi.title = c.getString(c.getColumnIndex("title"));
			vi.vid = c.getString(c.getColumnIndex("vid"));
			vi.showid = ""; 
			vi.playTime = c.getInt(c.getColumnIndex("playTime"));
			vi.duration = c.getString(c.getColumnIndex("duration"));
			vi.lastPlayTime = 0L;
			vi.isStage = 0;
			vi.stage = 1;
			Logger.d("readContentValueTudou", vi.title+":"+vi.playTime+":"+vi.vid +":"+vi.showid+":"+vi.duration);
		}catch(Exception e){
			Logger.e("readContentValueTudou", e.getMessage());
		}
		return vi;
	}
	
}
