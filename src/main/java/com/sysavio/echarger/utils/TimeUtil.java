/*
 * Debounces clicks: click accepts at most one call per 3000 ms and disables the registered view
 * for that span.
 */
package com.sysavio.echarger.utils;

import android.view.View;

/**
 * 按钮防重复点击：一次有效点击后，按钮在INTERVAL内不可用
 */
public class TimeUtil {

	private static final long INTERVAL = 3000;

	private static View view;
	private static long lastClickTime = 0;

	public static void initTextView(View v) {
		view = v;
		lastClickTime = 0;
	}

	public static boolean click() {
		long now = System.currentTimeMillis();
		// Example: a click at 1000 ms after one accepted at 0 ms gives 1000 < 3000, so it is
		// rejected.
		if (now - lastClickTime < INTERVAL) {
			return false;
		}
		lastClickTime = now;
		if (view != null) {
			final View v = view;
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, INTERVAL);
		}
		return true;
	}
}
