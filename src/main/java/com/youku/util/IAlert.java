/*
 * Adds a negative-choice callback to the inherited positive one, both taking an int code.
 */
package com.youku.util;

public interface IAlert extends IAlertPositive {
	public void alertNegative(int what);
}
