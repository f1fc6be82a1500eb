/*
 * Keeps a static list of selectable images and stores each user's chosen image title in
 * preferences, under selectImage followed by the username. getSelectImageResource reads that title
 * back and matches it against the list. GetR resolves numbered drawable names to ids by
 * reflection.
 */
package com.youku.vo;

import android.graphics.Bitmap;

import com.youku.phone.Youku;
import com.youku.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ImageInfo {
	public static ArrayList<String> imagetitle;
	public static ArrayList<String> imagename;
	private static ArrayList<Image> imagelist = null;
	private static String KEY = "selectImage";

	public static class Image {

		public Image(int res, String title) {
			this.res = res;
			this.title = title;
		}

		public int res;
		public String title;
		public Bitmap bitmap;
	}

	/**
	 * Creates the list lazily; it starts empty, and nothing in this class adds to it.
	 */
	public static ArrayList<Image> getImageList() {
		if (imagelist == null) {
			initImage();
		}

		return imagelist;
	}

	public static void initImage() {
		imagelist = new ArrayList<Image>();
	}

	public static void setSelectImage(String name, String username) {
		Youku.savePreference(KEY+username, name);
	}

	public static String getSelectImagePath(String username) {
		return Youku.getPreference(KEY+username);
	}

	/**
	 * Returns the resource of the image whose title matches the saved one. With an empty saved
	 * title it falls back to the first image, and otherwise it returns -1.
	 */
	public static int getSelectImageResource(String username) {
		int result = -1;
		String title = "";

		title = Youku.getPreference(KEY+username);

		if (imagelist != null) {
			for (int i = 0; i < imagelist.size(); i++) {
				if (imagelist.get(i).title.equals(title)) {
					return imagelist.get(i).res;
				}
			}
			if (title.equals("") && !imagelist.isEmpty()) {
				result = imagelist.get(0).res;
			}
		} else {
			// initImage leaves the list empty, so this branch always ends with -1.
			initImage();
			for (int i = 0; i < imagelist.size(); i++) {
				if (imagelist.get(i).title.equals(title)) {
					return imagelist.get(i).res;
				}
			}
			if (title.equals("") && !imagelist.isEmpty()) {
				result = imagelist.get(0).res;
			}
		}

		return result;
	}

	/**
	 * 传入前缀，自增数字列表，获取所有匹配的R数组
	 * 
	 * @param Pre
	 *            前缀
	 * @param Num
	 *            前缀与序号之间的字符串
	 * @param size
	 *            数量
	 */
	public static int[] GetR(String Pre, String Num, int size) {
		String[] RName = new String[size];
		int[] RSrc = new int[size];

		for (int i = 0; i < size; i++) {
			// Names are numbered from 1, e.g. Pre "face", Num "_" and size 2 give face_1 and
			// face_2.
			RName[i] = Pre + Num + (i + 1);

			RSrc[i] = JAVA_reflex("com.eltevel.android.R",
					"com.eltevel.android.R$drawable", RName[i], "R.drawable."
							+ RName[i]);

			// A missing first id aborts with null; a later gap reuses the previous id.
			if (RSrc[i] == -1) {
				Logger.e("my", "GetR ERROR " + Pre + Num + "num = " + i);
				if (i == 0) {
					return null;
				} else {
					RSrc[i] = RSrc[i - 1];
				}
			}
		}

		return RSrc;
	}

	/**
	 * Finds the nested class whose binary name equals inName, then its field named resName, and
	 * returns that field's value. It returns -1 when nothing matched or one of the caught
	 * exceptions occurred.
	 */
	private static int JAVA_reflex(String className, String inName,
			String resName, String inResName) {
		Class cls;
		Object o = null;
		Field f = null, fs[];
		try {
			cls = Class.forName(className);
			Class iCls[] = cls.getDeclaredClasses();
			if (iCls != null) {
				for (int i = 0; i < iCls.length; i++) {
					if (iCls[i].getName().equals(inName)) {
						fs = iCls[i].getDeclaredFields();
						if (fs != null) {
							for (int j = 0; j < fs.length; j++) {
								String name = fs[j].getName();
								if (name.equals(resName)) {
									f = fs[j];
									o = f.get(inResName);
								}
							}
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (o == null) {
			Logger.e("my", "Src Error " + resName);
			return -1;
		} else {
			return (Integer) o;
		}

	}
}
