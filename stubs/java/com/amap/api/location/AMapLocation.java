// Stand-in for the AMap location SDK's fix: an android.location.Location with province and city.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Always code 0 here, so every fix counts as error-free.
	 */
	public AMapLocException getAMapException() {
		return exception;
	}
}
