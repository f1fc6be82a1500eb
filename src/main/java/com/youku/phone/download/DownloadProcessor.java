/*
 * Runnable whose run method does nothing when executed.
 */
package com.youku.phone.download;

public class DownloadProcessor implements Runnable {

	@Override
	public void run() {
		
	}

}
