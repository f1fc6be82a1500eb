/*
 * Listens for the system shutdown broadcast, but onReceive is empty, so delivery has no effect.
 */
package com.youku.phone.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统关机时的广播接收器, 目前不做处理.
 */
public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
