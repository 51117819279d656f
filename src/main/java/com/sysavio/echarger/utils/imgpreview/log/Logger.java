/*
 * Leveled logging interface: verbose, debug, info, warn and error each take a tag and a message,
 * optionally a throwable, and return an int.
 */
package com.sysavio.echarger.utils.imgpreview.log;

/**
 * An interface for a simple log
 */
public interface Logger {

	int v(String tag, String msg);

	int v(String tag, String msg, Throwable tr);

	int d(String tag, String msg);

	int d(String tag, String msg, Throwable tr);

	int i(String tag, String msg);

	int i(String tag, String msg, Throwable tr);

	int w(String tag, String msg);

	int w(String tag, String msg, Throwable tr);

	int e(String tag, String msg);

	int e(String tag, String msg, Throwable tr);
}
