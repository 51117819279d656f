/*
 * Singleton that starts location monitoring. ConnectDevice sets up a LocationManager once, hands
 * it to a GpsLocationListener, and then asks DeviceConfig for formatted coordinates, but only if
 * the GPS provider is enabled. If neither GPS nor network location is on, addLocalGpsMonitor sends
 * a broadcast to the system settings widget to try to switch GPS on. The field lm also marks
 * whether setup has already been done. A failure during setup resets it, so the next call tries
 * again.
 */
package com.sysavio.echarger.logic;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.sysavio.echarger.utils.context.App;

/**
 * 设备总控制类
 * 
 */
public class DeviceBus {

	private static final String TAG = "DeviceBus";
	/**
	 * Null until setup succeeds. Once it is non-null, addLocalGpsMonitor does nothing on later
	 * calls.
	 */
	private LocationManager lm;
	protected GpsLocationListener mGpsLocListener = null;

	private static class InstanceHolder{
		private static final DeviceBus instance = new DeviceBus();
	}

	public static DeviceBus getInstance(){
		return InstanceHolder.instance;
	}

	/**
	 * 连接设备
	 */
	public void ConnectDevice() {

		this.addLocalGpsMonitor();
		// isOPen checks only the GPS provider, so network-only location does not count as open
		// here.
		if (isOPen())
			DeviceConfig.getInstance().getGpsInfo();
	}

	/**
	 * 启动GPS定位监听
	 */
	public void addLocalGpsMonitor() {

		if (lm == null) {
			try {
				lm = (LocationManager) App.getContext().getSystemService(
						Context.LOCATION_SERVICE);
				// 是否开启GPS
				boolean gpsState = lm
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// 是否开启网络定位
				boolean netState = lm
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// The settings broadcast goes out only when both providers are off. Listener setup
				// continues in either case.
				if ((!gpsState) && (!netState)) {
					// 启动GPS设备
					openGPSHardOn(App.getContext());

				}

				mGpsLocListener = new GpsLocationListener();
				mGpsLocListener.setLocationManager(lm);
			} catch (Exception e) {
				// Cleared so that a later call sets the monitor up again.
				lm = null;
				return;
			}
		}

	}


	/**
	 * 判断是否开启GPS
	 */
	public boolean isOPen() {
		LocationManager locationManager = (LocationManager) App
				.getContext().getSystemService(Context.LOCATION_SERVICE);

		// 通过GPS卫星定位，获取经纬度
		boolean gpsState = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);


		return gpsState;
	}



	/**
	 * 强制帮用户打开GPS
	 * 
	 * @param context
	 */
	public static final void openGPSHardOn(Context context) {
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			// Uses request code 0 and flags 0. If the PendingIntent was cancelled,
			// CanceledException is printed and nothing else happens.
			PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
