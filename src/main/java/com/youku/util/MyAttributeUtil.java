/*
 * Reads int and string values from a view's XML AttributeSet, looking each name up under one
 * namespace read from app resources.
 */
package com.youku.util;

import android.util.AttributeSet;

import com.eltevel.x86.R;
import com.youku.phone.Youku;

public class MyAttributeUtil {
	/**
	 * Set once when the class loads, so Youku.context must already hold a context by then.
	 */
	public static final String NAME_SPASE = Youku.context.getString(R.string.current_namespace);

	private MyAttributeUtil() {
	}

	public static int getInt(AttributeSet attrs, String keyWord, int def) {
		return attrs.getAttributeIntValue(NAME_SPASE, keyWord, def);
	}

	/**
	 * Uses 0 when the attribute is absent.
	 */
	public static int getInt(AttributeSet attrs, String keyWord) {
		return getInt(attrs, keyWord, 0);
	}

	/**
	 * Gives null when the attribute is not present.
	 */
	public static String getString(AttributeSet attrs, String keyWord) {
		return attrs.getAttributeValue(NAME_SPASE, keyWord);
	}

}
