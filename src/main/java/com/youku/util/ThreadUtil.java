/*
 * Lazily creates two shared executors and hands one out according to the flag: a cached pool, or a
 * fixed pool of five threads. The method is synchronized on the class, so concurrent first calls
 * create each pool only once.
 */
package com.youku.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装获得ThreadPool
 *
 */
public class ThreadUtil {
	
	private static ExecutorService mCached = null;
	private static ExecutorService mFixed = null;
	private static final int THREAD_COUNT = 5;
	
	public synchronized static ExecutorService getTheadPool(boolean isCached) {
		if (isCached) {
			if (mCached == null) {
				mCached = Executors.newCachedThreadPool();
			}
			return mCached;
		} else {
			if (mFixed == null) {
				mFixed = Executors.newFixedThreadPool(THREAD_COUNT);
			}
			return mFixed;
		}
		
	}
}
