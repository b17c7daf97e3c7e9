/*
 * Process-wide holder of a context; only the context given on the first getInstance call is kept,
 * and later arguments are ignored.
 */
package com.velmerix.core;

import android.content.Context;

public class ContextHelper {
	private Context mContext;
	private static ContextHelper instance = null;
	public static synchronized ContextHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContextHelper(context);
		}
		return instance;
	}
	private ContextHelper(Context context){
		mContext = context;
		init();
	}

	private void init(){

	}
}
