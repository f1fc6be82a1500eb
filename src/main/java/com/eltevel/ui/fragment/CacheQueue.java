/*
 * Keeps one shared, ordered list of cache entries, each holding a vid, a title and a position, and
 * hands out parallel arrays of those values in insertion order. Every method locks the single
 * instance. Adding an entry needs a non-empty vid and title. Removal and lookup match on the vid
 * alone, and the title only has to be non-empty.
 */
package com.eltevel.ui.fragment;

import java.util.ArrayList;

class CacheQueue {
	private static CacheQueue instance = null;
	private ArrayList<CacheItem> queue = new ArrayList<CacheItem>();

	/**
	 * The instance is created on the first call. The method locks on the class, so two threads
	 * calling at once still get the same object.
	 */
	public static synchronized CacheQueue getInstance() {
		if (instance == null) {
			instance = new CacheQueue();
		}
		return instance;
	}

	private CacheQueue() {

	}

	/**
	 * Each getter takes the lock on its own. Arrays from two getter calls line up by index only if
	 * no add or remove happens between the calls. An empty queue gives null, not an empty array.
	 */
	public synchronized String[] getVids() {
		if (queue != null && !queue.isEmpty()) {
			String[] vids = new String[queue.size()];
			for (int i = 0; i < queue.size(); i++) {
				vids[i] = queue.get(i).vids;
			}
			return vids;
		} else {
			return null;
		}
	}

	public synchronized int[] getPositions() {
		if (queue != null && !queue.isEmpty()) {
			int[] positions = new int[queue.size()];
			for (int i = 0; i < queue.size(); i++) {
				positions[i] = queue.get(i).position;
			}
			return positions;
		} else {
			return null;
		}
	}

	public synchronized String[] getTitles() {
		if (queue != null && !queue.isEmpty()) {
			String[] titles = new String[queue.size()];
			for (int i = 0; i < queue.size(); i++) {
				titles[i] = queue.get(i).titles;
			}
			return titles;
		} else {
			return null;
		}
	}

	/**
	 * Null or empty input is dropped silently. The vid is not checked against existing entries, so
	 * one vid can be queued twice.
	 */
	public synchronized void addCacheItems(String vid, String title, int position) {
		if (vid != null && !"".equals(vid) && title != null && !"".equals(title)) {
			CacheItem item = new CacheItem();
			item.vids = vid;
			item.titles = title;
			item.position = position;
			queue.add(item);
		}
	}

	public synchronized void clearCacheQueue() {
		queue.clear();
	}

	/**
	 * Only the first entry whose vid matches is removed. A duplicate vid queued by addCacheItems
	 * stays behind.
	 */
	public synchronized void removeCacheItem(String vid, String title) {
		if (vid == null || "".equals(vid) || title == null || "".equals(title)
				|| (queue == null || queue.size() == 0)) {
			return;
		}
		for (int i = 0; i < queue.size(); i++) {
			if (vid.equals(queue.get(i).vids)) {
				queue.remove(i);
				return;
			}
		}
	}

	/**
	 * Like removeCacheItem, this returns false for a null or empty title even when the vid is
	 * queued.
	 */
	public synchronized boolean containsCacheItem(String vid, String title) {
		boolean result = false;
		if (vid == null || "".equals(vid) || title == null || "".equals(title)
				|| (queue == null || queue.size() == 0)) {
			return result;
		}
		for (int i = 0; i < queue.size(); i++) {
			if (vid.equals(queue.get(i).vids)) {
				return true;
			}
		}
		return result;
	}

	public synchronized boolean isEmpty() {
		return queue == null || queue.size() == 0;
	}
}
