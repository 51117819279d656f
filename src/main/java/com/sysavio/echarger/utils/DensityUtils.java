/*
 * Adds 0.5 before the int cast so the result rounds: 3 dp at density 1.5 gives 4.5, then 5.
 */
package com.sysavio.echarger.utils;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
