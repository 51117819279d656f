/*
 * Receives GPS location and satellite status events. Calling setLocationManager with a manager
 * registers this object for GPS updates every 1000 ms with no minimum distance, and attaches a new
 * GpsStatusListener. Calling it with null after that unregisters everything and drops the manager.
 * The status listener recounts satellites on every status event. onLocationChanged reads that
 * count to zero the speed of fixes taken with fewer than two satellites, then writes latitude and
 * longitude as strings into the User singleton.
 */
package com.sysavio.echarger.logic;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.sysavio.echarger.entity.model.User;

import java.util.Date;
import java.util.Iterator;

public class GpsLocationListener implements LocationListener {
	private static final String TAG = "GpsLocationListener";
	private LocationManager lm;
	/**
	 * Number of satellites used in the latest fix. GpsStatusListener writes it and
	 * onLocationChanged reads it. It stays 0 until the first satellite status event, so early
	 * fixes get their speed zeroed.
	 */
	private int satelliteCount = 0;
	private int viewSatelliteCount = 0;
	private GpsStatusListener mGpsStatusListener = null;
	private GpsNmeaListener mGpsNmeaListener = null;
	private GpsStatus mLastGpsStatus = null;
	@Override
	public void onLocationChanged(Location loc) {
		if (satelliteCount < 2) {
			loc.setSpeed(0);
		}
		// Values are stored as decimal text built by concatenation, for example 31.82 becomes
		// "31.82".
		User.getInstance().lat=loc.getLatitude()+"";
		User.getInstance().lon=loc.getLongitude()+"";
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE: 
			break;
		case LocationProvider.AVAILABLE: 
			break;
		}

	}
	/**
	 * 设置监听器，所有的事件都通过监听器来完成，定位事件不需要回调了
	 * @param locationManager
	 */
	public void setLocationManager(LocationManager locationManager){
		// A non-null argument registers and creates a fresh GpsStatusListener each time.
		if(locationManager != null){
			this.lm= locationManager;
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,0, this);
			mGpsStatusListener = new GpsStatusListener();
			lm.addGpsStatusListener(mGpsStatusListener);
			Criteria criteria = getCriteria();
			lm.getBestProvider(criteria, true);
		}
		// Teardown runs only when a manager was set earlier and null is passed now. It removes the
		// listeners in the same order they were added, then clears the manager.
		if((lm != null) && (locationManager == null)){
			lm.removeUpdates(this);
			lm.removeGpsStatusListener(mGpsStatusListener);
			mGpsStatusListener = null;
			lm.removeNmeaListener(mGpsNmeaListener);
			mGpsNmeaListener = null;
			lm = null;
		}
	}
	private Criteria getCriteria(){
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(true);
		criteria.setAltitudeRequired(true);
		criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		return criteria;
	}
	public class GpsStatusListener implements GpsStatus.Listener {
		@Override
		public void onGpsStatusChanged(int event) {
			if (lm != null) {
				if (lm != null) { 
					// Passing the previous GpsStatus lets the manager refill that object instead
					// of allocating a new one.
					mLastGpsStatus = lm.getGpsStatus(mLastGpsStatus); 
				} 
				switch (event) { 
				case GpsStatus.GPS_EVENT_FIRST_FIX: 
					break; 
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS: 
					GpsStatus gpsStatus=lm.getGpsStatus(null);
					//取当前状态
					String maxSatellites = String.valueOf(gpsStatus.getMaxSatellites());
					//获取卫星颗数的默认最大值
					//创建一个迭代器 保存所有卫星 
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					// Both counters reset on each event, so they describe only the current
					// satellite list.
					viewSatelliteCount = 0;
					satelliteCount = 0;
					// The loop ends when the list runs out or the used count passes
					// getMaxSatellites. Every visited satellite raises viewSatelliteCount, and
					// only those with usedInFix raise satelliteCount.
					while (iters.hasNext() && satelliteCount <= Integer.parseInt(maxSatellites)) { 
						GpsSatellite s = iters.next();
						viewSatelliteCount++;
						if(s.usedInFix()){
							satelliteCount++;
						}
					}
					System.out.println("搜索到："+satelliteCount+"颗卫星");
					break; 
				case GpsStatus.GPS_EVENT_STARTED: 
					break; 
				case GpsStatus.GPS_EVENT_STOPPED: 
					break;
				}
			}

		}
	}
	public class GpsNmeaListener implements GpsStatus.NmeaListener{

		@Override
		public void onNmeaReceived(long t, String nmea) {
			Date dd = new Date();
			dd.setTime(t);
		}
	}
}
