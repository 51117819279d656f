/*
 * Singleton holding the latest GPS fix. setLocation creates a GpsItem on its first call and
 * overwrites that same item afterwards. getGpsInfo copies the fix into a new GpsViewData, with
 * latitude and longitude formatted as degrees, minutes and seconds. Before any fix it returns an
 * empty GpsViewData, and if an exception is thrown it returns whatever had been filled in so far.
 */
package com.sysavio.echarger.logic;

import android.location.Location;

/**
 * 设备配置信息
 *
 */
public class DeviceConfig {
	private static final String TAG = "DeviceConfig";


	private GpsViewData gpsDevice = null;

	private GpsItem gpsData = null;

	private DeviceConfig(){
		gpsDevice = new GpsViewData();
	}

	private static class InstanceHolder{
		private static final DeviceConfig instance = new DeviceConfig();
	}

	public static DeviceConfig getInstance(){
		return InstanceHolder.instance;
	}

	public void setLocation(Location loc, int satelliteCount, boolean gpsType, boolean gpsLocated){
		if (gpsData == null)
			gpsData = new GpsItem();
		gpsData.setGpsData(loc, satelliteCount, gpsType, gpsLocated);
	}


	public GpsViewData getGpsInfo() {
		GpsViewData tmpInfo = null;
		try {
			tmpInfo = new GpsViewData();
			GpsItem tmpLocation = gpsData;
			if (tmpLocation != null) {
				// 根据定位数据，计算经纬度数据

				tmpInfo.setLat(this.convertGps(tmpLocation.Lat));
				tmpInfo.setLng(this.convertGps(tmpLocation.Lng));
			}
		} catch (Exception e) {
		}
		return tmpInfo;
	}
	/**
	 * 计算经纬度用于页面显示
	 *
	 * @param item
	 * @return
	 */
	protected String convertGps(double item) {
		int du = (int) (item);
		int fen = (int) (((item - du) * 60));
		// Example: 31.8206 gives du 31 and fen 49 (0.8206*60 is about 49.236), and miao is about
		// 14.16, cut to its first five characters. For negative input, the int casts truncate
		// toward zero, so each part carries its own minus sign.
		double miao = ((item - du) * 60 - fen) * 60;

		String strMiao = miao + "";

		if (strMiao.length() > 5)
			strMiao = strMiao.substring(0, 5);
		String loc = du + "°" + fen + "'" + strMiao + "″";

		return loc;
	}
}
