/*
 * Turns orientation-sensor degrees into four states and calls the matching callback method only
 * when the state differs from the last one seen. The constructor seeds that state from the
 * activity's configuration and starts listening at once, so disableListener is needed to stop
 * readings.
 */
package com.youku.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * 监听设备方向传感器，方向进入另一个象限时通知回调：
 * 竖屏 -> land2Port，横屏 -> port2Land，反向横屏 -> reverseLand，反向竖屏 -> reversePort。
 */
public class DeviceOrientationHelper extends OrientationEventListener {

	public interface OrientationChangeCallback {
		public void land2Port();

		public void port2Land();

		public void reverseLand();

		public void reversePort();
	}

	private static final int PORT = 0;
	private static final int LAND = 1;
	private static final int REVERSE_PORT = 2;
	private static final int REVERSE_LAND = 3;
	/**
	 * Degrees either side of an axis that count as being on it; between the zones nothing changes.
	 */
	private static final int TOLERANCE = 30;

	private final OrientationChangeCallback callback;
	private int current;

	public DeviceOrientationHelper(Activity activity, OrientationChangeCallback callback) {
		super(activity);
		this.callback = callback;
		// Only PORT or LAND can start, so a device held in reverse landscape fires reverseLand on
		// its first reading.
		current = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? LAND : PORT;
		enableListener();
	}

	public void enableListener() {
		if (canDetectOrientation()) {
			enable();
		}
	}

	public void disableListener() {
		disable();
	}

	@Override
	public void onOrientationChanged(int degrees) {
		if (degrees == ORIENTATION_UNKNOWN || callback == null) {
			return;
		}
		int state;
		// Zones: 330..30 portrait, 60..120 reverse landscape, 150..210 reverse portrait, 240..300
		// landscape. For example, 45 lies between zones and returns with no change.
		if (degrees >= 360 - TOLERANCE || degrees <= TOLERANCE) {
			state = PORT;
		} else if (Math.abs(degrees - 90) <= TOLERANCE) {
			state = REVERSE_LAND;
		} else if (Math.abs(degrees - 180) <= TOLERANCE) {
			state = REVERSE_PORT;
		} else if (Math.abs(degrees - 270) <= TOLERANCE) {
			state = LAND;
		} else {
			return;
		}
		if (state == current) {
			return;
		}
		current = state;
		switch (state) {
		// land2Port fires on any entry into portrait, including from reverse portrait.
		case PORT:
			callback.land2Port();
			break;
		case LAND:
			callback.port2Land();
			break;
		case REVERSE_LAND:
			callback.reverseLand();
			break;
		case REVERSE_PORT:
			callback.reversePort();
			break;
		}
	}
}
