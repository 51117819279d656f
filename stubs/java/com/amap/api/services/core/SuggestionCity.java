// Stand-in for the AMap search SDK's suggested city (the stand-in search suggests none).
package com.amap.api.services.core;

public class SuggestionCity {
	private String cityName, cityCode, adCode;

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
