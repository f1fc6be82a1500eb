/*
 * Holds one shared list of video id strings, created on first call to getInstance and kept for the
 * life of the process. Callers add ids, check for or remove one, read a copy as an array, or clear
 * the list. Every method locks the single instance, so calls from several threads run one at a
 * time.
 */
package com.youku.util;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteAbleItemList implements Serializable {
	private static DeleteAbleItemList instance = null;
	private ArrayList<String> deleteAbleList = new ArrayList<String>();

	public synchronized static DeleteAbleItemList getInstance() {
		if (instance == null) {
			instance = new DeleteAbleItemList();
		}

		return instance;
	}

	private DeleteAbleItemList() {

	}

	/**
	 * Copies into a new array, so later changes to the list do not reach callers. Returns null,
	 * not an empty array, when nothing is stored.
	 */
	public synchronized String[] getVids() {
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
	 * Null and empty ids are dropped. Duplicates are kept, so adding "a" twice stores it twice.
	 */
	public synchronized void addItems(String vid) {
		if (vid == null || "".equals(vid)) {

		} else {
			deleteAbleList.add(vid);
		}

	}

	public synchronized void clearQueue() {
		deleteAbleList.clear();
	}

	// 根据vid删除此vidID

	public synchronized void removeItem(String vid) {
		if (vid == null || "".equals(vid)) {

		} else if (deleteAbleList == null || deleteAbleList.size() == 0) {

		} else {
			// Only the first match goes: from [a, b, a], removing a leaves [b, a].
			for (int i = 0; i < deleteAbleList.size(); i++) {
				if (vid.equals(deleteAbleList.get(i))) {
					deleteAbleList.remove(i);
					return;
				}
			}
		}
	}

	public synchronized boolean containsItem(String vid) {
		if (vid == null || "".equals(vid)) {
			return false;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return false;
		}
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (vid.equals(deleteAbleList.get(i))) {
				return true;
			}
		}
		return false;
	}

}
