/*
 * Static helpers for date-time text, a network-type check passed on to SysHandler, and a distance
 * parser used for sorting.
 */
package com.sysavio.echarger.utils;

import android.content.Context;

import com.sysavio.echarger.logic.system.SysHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LorsalioUtil {

	/**
	 * 时间格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String dataTimeFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * 网络类型：0 无网络，1 WIFI，2 cmwap，3 其他
	 */
	public static int isNetworkAvailable(Context context) {
		return SysHandler.getInstance().setNetWork(context);
	}

	/**
	 * 距离排序用：距离文本转为数字，不是数字的文本（无位置）排在最后
	 */
	public static double sortDistance(String distance) {
		try {
			return Double.parseDouble(distance);
		} catch (NumberFormatException e) {
			// "1.2" gives 1.2, while text that is not a number gives Double.MAX_VALUE, which
			// places it after every real distance.
			return Double.MAX_VALUE;
		}
	}
}
