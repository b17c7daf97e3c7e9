/*
 * Converts dp to pixels; at density 1.5, 3dp gives 4.5 + 0.5, cast to 5.
 */
package com.drararia.push.util;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public final class DisplayUtils {

	/**
	 * dp 换算为像素，四舍五入
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
