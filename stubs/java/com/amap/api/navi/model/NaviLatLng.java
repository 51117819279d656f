// Stand-in for the AMap navigation SDK's point; Serializable, as the app passes lists of them in bundles.
package com.amap.api.navi.model;

import java.io.Serializable;

public class NaviLatLng implements Serializable {
	private double latitude;
	private double longitude;

	public NaviLatLng() {
	}

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
