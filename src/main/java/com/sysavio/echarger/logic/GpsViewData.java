/*
 * Holds latitude and longitude as display text; both fields can only be set here.
 */
package com.sysavio.echarger.logic;

/**
 * 页面显示用的经纬度(度分秒文字)
 */
public class GpsViewData {

	private String lat;
	private String lng;

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
