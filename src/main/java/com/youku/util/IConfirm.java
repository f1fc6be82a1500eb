/*
 * Callback that reports whether an action finished, as one of two Status values.
 */
package com.youku.util;

public interface IConfirm {

	 public static enum Status{
		NOTHING,FINISH;
	}

	 public void confirmExcuter(Status status);
	
}
