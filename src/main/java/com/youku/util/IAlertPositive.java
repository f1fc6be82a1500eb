/*
 * Callback for a positive choice, given an int code that tells which prompt answered.
 */
package com.youku.util;

public interface IAlertPositive {
	public void alertPositive(int what);

}
