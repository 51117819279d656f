/*
 * Mutable record of one GPS fix. setGpsData fills it from an Android Location and flags whether
 * latitude or longitude changed since the previous call. The constructor starts at 0,0 with North,
 * East and Located set to true. setGpsData is synchronized, so concurrent updates through it do
 * not interleave.
 */
package com.sysavio.echarger.logic;

import android.location.Location;

import java.util.Date;

/**
 * Gps数据项
 * 
 */
public class GpsItem {
	public double Lat;				//纬度

	public Boolean North;			//是否北部
	public double Lng;				//经度
	public Boolean East; 			//是否东部
	public int Altitude;			//海拔
	public byte Speed;				//速度
	public int Vector;				//方向
	public Boolean Located;			//是否定位
	public Boolean GpsType;			//GPS类型
	public int SatelliteNumber;		//正在使用的卫星数
	public Boolean DataChanged = false;		//数据是否有改变
	public Date GpsTime;			//更新数据的时间
	
	public GpsItem(){
		Lat = 0.0;
		North = true;
		Lng = 0.0;
		East = true;
		Altitude = 0;
		Vector = 0;
		Speed = 0;
		Located = true;
		GpsType = false;
	}
	
	public synchronized void setGpsData(Location loc,  int satelliteCount, boolean gpsType, boolean gpsLocated){
		double tmpLat = loc.getLatitude();
		double tmpLng = loc.getLongitude();
		
		DataChanged = false;
		// Compares against the values from the previous call. The first fix away from 0,0
		// therefore always sets DataChanged.
		if(tmpLat != Lat || tmpLng != Lng)
			DataChanged = true;
		
		Lat = loc.getLatitude();
		// A latitude of exactly 0.0 counts as not north, and the same holds for East at longitude
		// 0.0.
		North = Lat > 0.0;

		Lng = loc.getLongitude();
		East = Lng > 0.0;

		Altitude = (int) loc.getAltitude();
		Vector = (int) loc.getBearing();
		// Location speed is in metres per second, and multiplying by 3.6 gives km/h. For example,
		// 10 m/s becomes 36. The byte cast truncates the fraction and wraps values above 127.
		Speed = (byte) (loc.getSpeed()*3.6);
		GpsType = gpsType;
		Located = gpsLocated;
		Date d = new Date();
		d.setTime(loc.getTime());
		GpsTime = d;
		SatelliteNumber = satelliteCount;
	}
}
