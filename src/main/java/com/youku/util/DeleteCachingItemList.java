/*
 * Keeps one shared list of position strings, created on first call to getInstance and kept for the
 * life of the process. Callers queue positions, test or remove one, read them back in insertion
 * order, or clear the list. Each method locks the single instance, so every read and write is
 * serialized across threads.
 */
package com.youku.util;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteCachingItemList implements Serializable {
	private static DeleteCachingItemList instance = null;
	private ArrayList<String> deleteAbleList = new ArrayList<String>();

	public synchronized static DeleteCachingItemList getInstance() {
		if (instance == null) {
			instance = new DeleteCachingItemList();
		}

		return instance;
	}

	private DeleteCachingItemList() {

	}

	/**
	 * Returns a fresh array in insertion order, or null when the list is empty.
	 */
	public synchronized String[] getpositions() {
		if (deleteAbleList == null || deleteAbleList.isEmpty()) {
			return null;
		} else {
			String[] ids = new String[deleteAbleList.size()];
			for (int i = 0; i < deleteAbleList.size(); i++) {
				ids[i] = deleteAbleList.get(i);
			}
			return ids;
		}
	}

	/**
	 * Null and empty positions are ignored. A repeated position gets its own entry.
	 */
	public synchronized void addItems(String position) {
		if (position == null || "".equals(position)) {

		} else {
			deleteAbleList.add(position);
		}

	}

	public synchronized void clearQueue() {
		// Returns early when the list is already empty.
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return;
		} else {
			deleteAbleList.clear();
		}
	}

	// 依据position删除此项

	public synchronized void removeItem(String position) {
		if (position == null || "".equals(position)) {

		} else if (deleteAbleList == null || deleteAbleList.size() == 0) {

		} else {
			// Removes just the earliest equal entry and stops. With positions [3, 5, 3], removing
			// 3 leaves [5, 3].
			for (int i = 0; i < deleteAbleList.size(); i++) {
				if (position.equals(deleteAbleList.get(i))) {
					deleteAbleList.remove(i);
					return;
				}
			}
		}
	}

	public synchronized boolean containsItem(String position) {
		if (position == null || "".equals(position)) {
			return false;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return false;
		}
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (position.equals(deleteAbleList.get(i))) {
				return true;
			}
		}
		return false;
	}

}
