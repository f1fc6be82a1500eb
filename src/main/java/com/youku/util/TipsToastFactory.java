/*
 * Keeps one Toast per Context. A repeat call with the same Context cancels that toast and swaps in
 * the new text. A different Context replaces both stored fields. The caller still has to call
 * show().
 */
package com.youku.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 封装Toast,防止Toast堆积
 * 
 *
 */
public class TipsToastFactory {
	
	private static Toast toast = null;
	private static Context context = null;
	
	public static Toast getToast(Context aContext, String mes) {
		if (context == aContext) {
			toast.cancel();
			toast.setText(mes);
		} else {
			context = aContext;
			toast = Toast.makeText(context, mes, Toast.LENGTH_SHORT);
		}
		return toast;
	}

	
}
