/*
 * Stores per-video up/down votes in one private SharedPreferences file and keeps at most 100 vote
 * entries. setStatus saves a vote under "ud_" + vid and records the vid in a ring of slots
 * "updown0" to "updown99". The next slot to write is kept under "updownindex", and before a slot
 * is reused the vote of the vid it held is removed. getStatus reads a vote back, giving 0
 * (STATUS_NULL) when none is stored. The overloaded getValue, setValue and removeValue helpers do
 * the typed reads and writes, and each write is applied with commit.
 */
package com.eltevel.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class UpDown {
	/**
	 * SharedPreferences 名称
	 */
	public static String PREFS_NAME = "com.youkku.SharedPreferences";
	
	public static final int STATUS_NULL = 0;
	public static final int STATUS_DOWN = -1;
	public static final int STATUS_UP = 1;
	
	public static void setStatus(Context context, String vid, int status,Handler mHandler){

		//更新点赞、踩的顺序，最多保留100条，覆盖最旧的一条
		int upDownIndex = UpDown.getValue(context, "updownindex", 0);
		// Read the vid held by the slot about to be overwritten; this is null while the ring has
		// not yet wrapped around to this slot.
		String upDownVid = UpDown.getValue(context, "updown" + upDownIndex, null);
		if (upDownVid != null) {
			// Remove that older vid's vote so the number of "ud_" entries never grows past the 100
			// slots.
			UpDown.removeValue(context, "ud_" + upDownVid);
		}
		UpDown.setValue(context, "ud_" + vid, status);
		UpDown.setValue(context, "updown" + upDownIndex, vid);
		upDownIndex++;
		// Wrap the index: after slot 99 is written the index becomes 100, which resets to 0, so
		// the next call reuses slot 0.
		upDownIndex = upDownIndex >= 100 ? 0 : upDownIndex;
		UpDown.setValue(context, "updownindex", upDownIndex);
	}
	public static int getStatus(Context context, String vid){
		// Returns whatever int setStatus stored for this vid, or 0 (STATUS_NULL) when none exists.
		return UpDown.getValue(context, "ud_" + vid, 0);
	}

	/**
	 * 读取SharedPreference 中的字符串
     * @param label
     * @param Default 当读取不到返回此Default 值
     * @return 将要获得的值
     */
     public static String getValue(Context context, String label, String Default){
    	// Any exception during the read is swallowed and Default is returned. This includes the
    	// ClassCastException thrown when label holds a non-string value.
    	try{
	   		SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE); 
	   		Default = user.getString(label, Default);
    	}catch(Exception e){
     	}
   		return Default;
	}
 
      /**
       * 保存字符串到SharedPreference
       * @param label
       * @param value 将要保存的值
       */
      public static void setValue(Context context, String label, String value){
    	  // Unlike the getters, this write does not catch exceptions, so failures reach the
    	  // caller.
    	  SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    	  SharedPreferences.Editor editor = user.edit();
    	  editor.putString(label, value); 
    	  editor.commit();
      }
 
      /**
       * 读取SharedPreference 中的 int值
       * @param label
       * @param Default 当读取不到返回此Default 值
       * @return 将要获得的值
       */
       public static int getValue(Context context, String label,int Default){
    	   // Falls back to Default on any exception, such as label holding a non-int value.
    	   try{
    		 SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE); 
    	     Default = user.getInt(label, Default);
    	   }catch(Exception e){
    	   }
    	   return Default;
      }
  
       /**
        * 保存int到SharedPreference
        * @param label
        * @param value 将要保存的值
        */
       public static void setValue(Context context, String label, int value){
    	   SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    	   SharedPreferences.Editor editor = user.edit();
    	   editor.putInt(label, value); 
    	   editor.commit();
       }
       /**
        * 删除
        * @param label 要删除的
        */
       public static void removeValue(Context context, String label){
    	   // Exceptions are swallowed here, so a failed removal is silent and leaves the entry in
    	   // place.
    	   try{
	    	   SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
	    	   SharedPreferences.Editor editor = user.edit();
	    	   editor.remove(label);
	    	   editor.commit();
    	   }catch(Exception e){
    	   }
	    }
       
       /**
        * 读取SharedPreference 中的 Booleans值
        * @param label
        * @param Default 当读取不到返回此Default 值
        * @return 将要获得的值
        */
        public static Boolean getValue(Context context, String label, boolean Default){
        	try{
        		SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE); 
        		// The primitive result is boxed, and on failure the boxed Default is returned
        		// instead.
        		return Boolean.valueOf(user.getBoolean(label, Default));
        	}catch(Exception e){
        		return Boolean.valueOf(Default);
        	}
         }
   
        /**
         * 保存boolean到SharedPreference
         * @param label
         * @param value 将要保存的值
         */
        public static void setValue(Context context, String label, boolean value){
        	SharedPreferences user = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        	SharedPreferences.Editor editor = user.edit();
        	editor.putBoolean(label, value); 
        	editor.commit();
        }
}
