/*
 * Holds a started service with no binding that only logs its lifecycle, and a broadcast receiver.
 * About three seconds after the receiver gets the start action, it opens this app's launcher
 * activity by posting BroadThread to the main thread.
 */
package com.eltevel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.youku.util.Logger;

public class ApplicationService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses every bind request, so the service can run only when started.
		return null;
	}
	
	public void onCreate() {
		Logger.d("YoukuBoast", "onCreate = ");		
		super.onCreate();
	}
	
	public void onStart(Intent intent, int startId) {
		Logger.d("YoukuBoast", "onStart = "); 
		super.onStart(intent, startId);
	}

	public void onDestroy() {
		Logger.d("YoukuBoast", "onDestroy = "); 
		super.onDestroy();
	}	
	
	/**
	 * On the "com.eltevel.android.start" broadcast, starts the launch activity of this app.
	 */
	public static class MyBoast extends BroadcastReceiver{
		public MyBoast() {
			Logger.d("YoukuBoast", "MyBoast = "); 			
		}
		
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			Logger.d("YoukuBoast", "action = " + action); 
			// Any other action is ignored.
			if (action.equals("com.eltevel.android.start")) {
				BroadThread b = new BroadThread(context);
				// run() is posted to the main looper for about 3 seconds later, so onReceive
				// returns at once.
				new Handler(Looper.getMainLooper()).postDelayed(b, 3000);
			}
		}
	}
	
	public static class BroadThread implements Runnable {
		Context context;
		public BroadThread(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			// The launch intent is looked up for the package of the context the receiver was
			// given, so this opens the activity that package declares as its launcher.
			final Intent LaunchIntent = context.getPackageManager().
				getLaunchIntentForPackage(context.getPackageName());
			context.startActivity(LaunchIntent);
		}
	}
}
