/*
 * Runs on AppTracker's timer and works out, from consecutive samples, when the app moves between
 * foreground and background. It counts foreground entries, restarts tracking after a long gap, and
 * periodically adds running time. It reads and writes AppTracker's fields directly from the timer
 * thread.
 */
package com.weldanix;

import com.weldanix.a.Log2;

import java.util.TimerTask;

final class AppTrackerTask extends TimerTask {
	
	private AppTracker outer;
	private int runCount = 0;
	
	AppTrackerTask(AppTracker outter) {
		super();
		this.outer = outter;
	}

	@Override
	public final void run() {
		this.runCount++;
		boolean isforeGroud = EventStore.isAppForeground(outer.context);
		String currentForegroundTime = EventStore.currentTime();
		Log2.log("TG", "timerTaskRun in,isforeGroud:" + isforeGroud + ",count:" + this.runCount);
		//move app to background and then return to foreground
		if (isforeGroud && !outer.bAppForeground) {
			Log2.log("TG", "background switch to foreground:" + currentForegroundTime);
			Log2.log("TG", "isForeground && !bAppForeground,mForegroundCount:" + outer.foregroundCount);
			// app's open count++
			outer.foregroundCount++;
			outer.setPref("app-fore-count", outer.foregroundCount + "");
		
			long foregroundToBackgroundDiffMs = EventStore.durationMs(outer.preBackgroundTime, currentForegroundTime);
			long sessionIntervalMs = (long) outer.configStore.getSessionInterval() * 60L * 1000L;
			Log2.log("TG", "preBackgroundTime:" + outer.preBackgroundTime + ", currentForegroundTime:" + currentForegroundTime);
			Log2.log("TG", "pre-cur duration(ms):" + foregroundToBackgroundDiffMs + ", SessionInterval(ms):" + sessionIntervalMs);
			
			if(foregroundToBackgroundDiffMs > sessionIntervalMs) {
				Log2.log("TG", "preBackground-curForeground duration > SessionInterval, session++ and then restart weldanix ");
				TGStatistics.getInstance(outer.context).onAppTerminate();
				TGStatistics.getInstance(outer.context).onAppLaunch(outer.strAppId);
				// The early return skips updating bAppForeground and the sampling below for this
				// tick.
				return;
			}
		//move app to backgroud
		} else if (!isforeGroud && outer.bAppForeground) {
			Log2.log("TG", "foreground switch to background:" + currentForegroundTime);
			outer.preBackgroundTime = currentForegroundTime;
		}
	
		// Stored after the transition checks, so the next tick compares against this tick's state.
		outer.bAppForeground = isforeGroud;
		// Uses integer division; with 60000 and 5000, every 12th tick adds 60 seconds if the app
		// is in the foreground. The end time is refreshed in the foreground and in the background
		// alike.
		if (this.runCount >= outer.sampleIntervalMs / outer.timerPeriodMs) {
			Log2.log("TG", "timer count:" + this.runCount + ",isforeGroud:" + isforeGroud);
			this.runCount = 0;
			if (isforeGroud) {
				outer.runningTimeSeconds += (outer.sampleIntervalMs / 1000);
				outer.setPref("last-RunningTime", outer.runningTimeSeconds + "");
				Log2.log("TG", "forRunningTime(s):" + outer.runningTimeSeconds);
			}
			outer.setPref("last-RunningTime|end", currentForegroundTime);
		}
	}
	
}
