/*
 * Hands out one lazily built, synchronized DeviceManagerImpl; later calls ignore their context
 * argument.
 */
package com.youku.service.device;

import android.content.Context;

public abstract class DeviceManager implements IDevice{
	private static DeviceManagerImpl instance = null;

	public final synchronized static DeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceManagerImpl(context);
		}
		return instance;
	}
}
