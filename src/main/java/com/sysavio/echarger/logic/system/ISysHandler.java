package com.sysavio.echarger.logic.system;

import android.content.Context;

/**
 * Implemented by the SysHandler singleton. Each method reads state from the Context it is given at
 * call time and keeps none of it between calls.
 */
public interface ISysHandler {

	/**
	 * @Title: isGpsOpen
	 * @Description: 判断GPS状态
	 * @param @param context
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean isGpsOpen(Context context);

	/**
	 * @Title: getDistance
	 * @Description: 根据当前位置和目标点计算直线距离
	 * @param @param startLng
	 * @param @param startLat
	 * @param @param endLng
	 * @param @param endLat
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getDistance(String startLng, String startLat, String endLng,
			String endLat);

	/**
	 * @Title: setNetWork
	 * @Description: 获取当前网络类型
	 * @param @param mContext
	 * @param @return
	 * @return int
	 * @throws
	 */
	public int setNetWork(Context mContext);

}
