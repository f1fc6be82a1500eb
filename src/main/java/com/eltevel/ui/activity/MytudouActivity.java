/*
 * Hosts one of three account fragments in the topland container, chosen by the launching intent's
 * "target_id" extra. Its running instance is kept in a static field so other screens can close it
 * through finishActivity. An image picked under request 4004 is kept when Util.issave allows it;
 * its path is then written to saved state under "path", and onCreate reads it back after
 * recreation.
 */
package com.eltevel.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.MyTudouFragment;
import com.eltevel.ui.fragment.RegistFragment;
import com.eltevel.x86.R;
import com.youku.util.Util;

public class MytudouActivity extends BaseActivity {
	Fragment myFragment;
	public static MytudouActivity sMyFavoriteActivity;
	Context context;
	private int targetFragment=0;
	private String targetActivity;
	Intent saveintent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onDestroy and finishActivity clear this reference.
		sMyFavoriteActivity = this;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(R.style.tudou_detail_dialog);
		setContentView(R.layout.activity_mytudou);
		Intent intent=getIntent();
		if(intent!=null){
			// If the extra is missing, target_id stays 0, which shows the MyTudouFragment.
			targetFragment=intent.getIntExtra("target_id",0);
			targetActivity=intent.getStringExtra("targetActivity");
			
		}

		manageFragement(targetFragment);
		context=this;
		if(savedInstanceState!=null){
			String path=savedInstanceState.getString("path");
			if(path!=null){
				try {
					BitmapDrawable mdraw=new BitmapDrawable(path);
				} catch (Exception e) {
				}
			}
			
		}
	}
	
	
	
	/**
	 * 打开指定fragment,默认展示
	 */
	private void manageFragement(int targetFragement) {
		// 0 shows MyTudouFragment, 1 a LoginFragment that receives target_id and targetActivity as
		// arguments, and 2 a RegistFragment. Any other value adds no fragment and leaves
		// myFragment null.
		switch (targetFragement) {
		case 0:
			myFragment = (MyTudouFragment) Fragment.instantiate(this,
					MyTudouFragment.class.getName(), null);
			getSupportFragmentManager().beginTransaction().replace(R.id.topland, myFragment)
					.commit();
			break;
		case 1:
			Bundle bundle=new Bundle();
			bundle.putInt("target_id", targetFragment);
			bundle.putString("targetActivity", targetActivity);
			myFragment = (LoginFragment)Fragment.instantiate(this,
					LoginFragment.class.getName(), bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.topland, myFragment)
			.commit();
			break;
		case 2:
			myFragment = (RegistFragment) Fragment.instantiate(this,
					RegistFragment.class.getName(), null);
			getSupportFragmentManager().beginTransaction().replace(R.id.topland, myFragment)
			.commit();
			break;
		}
	}
	
	public void onLoginOut(){
		// Reports logout to the caller with result code 1009 before closing.
		setResult(1009);
		finish();
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == 4004 && resultCode == RESULT_OK){
			// When Util.issave returns true, the result intent is kept so onSaveInstanceState can
			// store the picked image's path.
			if(Util.issave(context)){saveintent=intent;}
			else{
				Uri selectedImage = intent.getData();
				ContentResolver resolver = getContentResolver();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(saveintent!=null){
			// This runs only after a pick result was kept, and the stored path may be null when
			// none could be resolved.
			outState.putString("path", getPathFromUri(saveintent.getData()));

		}
	
	}
	/**
	 * Reads the MediaStore DATA column from the first row returned for the kept intent's data URI,
	 * and closes the cursor afterwards.
	 */
	public String getPathFromUri(Uri uri){
		String picturePath=null;
	    ContentResolver cr = getContentResolver();
	    String[] filePathColumn = { MediaStore.Images.Media.DATA };
	    Cursor cursor = cr.query(saveintent.getData(),
	            filePathColumn, null, null, null);
	  
	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            if (columnIndex >= 0) {
	                picturePath = cursor.getString(columnIndex);
	            }
	        }
	        cursor.close();
	    }
	    // Null when the resolver returns no cursor, no row or no data column.
	    return picturePath;
	}
	public void onClickBackground(View v) {
		finish();
	}

	protected void onDestroy() {
		sMyFavoriteActivity = null;
		super.onDestroy();
	}

	public static void finishActivity() {
		// Clearing the field makes repeat calls do nothing until another instance is created.
		if (sMyFavoriteActivity != null) {
			sMyFavoriteActivity.finish();
			sMyFavoriteActivity = null;
		}
	}


}
