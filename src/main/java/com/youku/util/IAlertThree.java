/*
 * Adds a middle negative choice to the two callbacks inherited from IAlert.
 */
package com.youku.util;

public interface IAlertThree extends IAlert {
	public void alertNegativeMiddle(int what);
}
