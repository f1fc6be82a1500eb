/*
 * Hides the full-screen controller after MAX_CONTROLLER_SHOWTIME ms without input. userAction
 * restarts the popupHide timer on the shared Handler. When the timer fires it either waits for the
 * remaining time or hides the controller and dismisses ph.
 */
package com.eltevel.player.plugin.fullscreen;

import android.os.Handler;

public class FullScreenUserAction {
	private PluginFullScreenPlay pluginFullScreenPlay;
	private Handler mHandler;
	protected final int MAX_CONTROLLER_SHOWTIME = 5000;
	protected long lastInteractTime = 0;
	public FullScreenUserAction(Handler mHandler,
			PluginFullScreenPlay pluginFullScreenPlay) {
		this.mHandler = mHandler;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
	}
	protected void userAction() {
		if (mHandler != null) {
			mHandler.removeCallbacks(popupHide);
			mHandler.postDelayed(popupHide, MAX_CONTROLLER_SHOWTIME);
		}
	}
	// popup 自动隐藏
	private Runnable popupHide = new Runnable() {
		@Override
		public void run() {
			// Example: with the last input 2000 ms ago, it reposts after 3000 ms and clears
			// lastInteractTime, so the next run hides.
			if (lastInteractTime!=0&&mHandler != null) {
				mHandler.postDelayed(this, MAX_CONTROLLER_SHOWTIME
						- (System.currentTimeMillis() - lastInteractTime));
				lastInteractTime = 0;
			} else {
				try {
					if(!pluginFullScreenPlay.stopUserAction){
						pluginFullScreenPlay.hideControllerAndSystemUI();
					}

					if (pluginFullScreenPlay.ph != null) {
						pluginFullScreenPlay.ph.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}
	};
}
