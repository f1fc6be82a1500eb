/*
 * Wraps the Initial device snapshot that heads every statistics upload.
 */
package com.youku.YKAnTracker.data;

public class Header {
	public Initial initial;
}
