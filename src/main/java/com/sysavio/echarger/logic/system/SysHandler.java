/*
 * Wraps Android system services and the AMap SDK in one process-wide object: whether GPS is
 * enabled, a formatted straight-line distance between two coordinates, the kind of connected
 * network, and a loading animation shown on views the caller supplies. The single instance keeps
 * the loaded animation between calls, so the same object both shows and hides a loading view.
 */
package com.sysavio.echarger.logic.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sysavio.echarger.R;

import java.text.DecimalFormat;

public class SysHandler implements ISysHandler {

	private static SysHandler instance = null;

	private ProgressDialog progressDialog;

	private Animation loadAnimation;

	private SysHandler() {

	}

	/**
	 * Creates the instance on the first call, and every later call returns that same object, so
	 * the cached animation is shared.
	 */
	public static SysHandler getInstance() {
		if (instance == null) {
			instance = new SysHandler();
		}

		return instance;
	}

	/**
	 * Returns true only when the GPS provider is enabled, and a null LocationManager gives false.
	 */
	@Override
	public boolean isGpsOpen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {

			// 获得所有可用的位置提供器
			boolean gps = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// 网络定位的状态被查询但不参与判断
			boolean network = false;
			locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// 检测gps、network其中一个是打开的
			if (gps || network) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns "-1" when either start coordinate is null or empty, and "-2" when either end
	 * coordinate is, otherwise the distance text; a non-numeric coordinate makes parseDouble throw
	 * NumberFormatException.
	 */
	@Override
	public String getDistance(String startLng, String startLat, String endLng,
			String endLat) {
		String distance = "";
		if (startLng != null && !startLng.equals("") && startLat != null
				&& !startLat.equals("")) {

			if (endLng != null && !endLng.equals("") && endLat != null
					&& !endLat.equals("")) {

				// LatLng takes latitude first, so each pair is passed in the reverse of the
				// parameter order.
				LatLng start = new LatLng(Double.parseDouble(startLat),
						Double.parseDouble(startLng));
				LatLng end = new LatLng(Double.parseDouble(endLat),
						Double.parseDouble(endLng));

				float tempDistance = AMapUtils.calculateLineDistance(start, end);
				DecimalFormat fnum; // DecimalFormat,可以格式化数字，使其按照一定的格式展现
				DecimalFormat fnum1; // DecimalFormat,可以格式化数字，使其按照一定的格式展现

				fnum = new DecimalFormat("##0.00");// 保留两位小数
				fnum1 = new DecimalFormat("##0.0");// 保留一位小数
				// Metres are scaled by band: 123456 m gives 123公里 because the int cast truncates,
				// 23456 m gives 23.5公里, 2500 m gives 2.50公里 and 850 m gives 850.00米.
				if (tempDistance > 100000) {
					tempDistance = tempDistance / 1000;
					distance = (int) tempDistance + "公里";
				} else if (tempDistance < 100000 && tempDistance >= 10000) {
					tempDistance = tempDistance / 1000;
					distance = fnum1.format(tempDistance) + "公里";
				} else if (tempDistance < 10000 && tempDistance >= 1000) {
					tempDistance = tempDistance / 1000;
					distance = fnum.format(tempDistance) + "公里";
				} else {
					distance = fnum.format(tempDistance) + "米";
				}
			} else {
				// 目的地信息缺失
				distance = "-2";
			}
		} else {
			// 无定位信息
			distance = "-1";
		}
		return distance;

	}

	/**
	 * 返回值：0 无网络，1 WIFI，2 cmwap，3 其他移动网络
	 */
	@Override
	public int setNetWork(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (info != null) {
				// Scans in array order and returns on the first CONNECTED entry that is Wi-Fi or
				// mobile; connected entries of other types are skipped, and finding no match
				// returns 0.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = info[i];
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							connManager.getNetworkInfo(
									ConnectivityManager.TYPE_WIFI).getState();
							return 1;
						} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							connManager.getNetworkInfo(
									ConnectivityManager.TYPE_MOBILE).getState();
							String name = netWorkInfo.getExtraInfo();
							// Calling equalsIgnoreCase on the literal copes with null extra info,
							// which then counts as another mobile network and returns 3.
							if ("cmwap".equalsIgnoreCase(name)
									|| "cmwap:gsm".equalsIgnoreCase(name)) {
								return 2;
							} else {
								return 3;
							}
						}
					}
				}

			}
		}
		return 0;
	}

	/**
	 * The animation is loaded only on the first call in the process; every call starts it on
	 * aniView and makes parentView visible.
	 */
	public void showProgressDialog(View aniView, View parentView, Context context) {
		if (loadAnimation == null) {
			loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog);
		}
		aniView.startAnimation(loadAnimation);
		parentView.setVisibility(View.VISIBLE);
	}

	public void hideProgressDialog(View parentView) {
		parentView.setVisibility(View.GONE);
	}
	
}
