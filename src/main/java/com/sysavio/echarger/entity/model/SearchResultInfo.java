/*
 * Holds one POI search hit: the id, name and description as text, distance as an int, and latitude
 * and longitude as doubles. poiId can be set but not read back here, and numbers that were never
 * set read as 0.
 */
package com.sysavio.echarger.entity.model;

/**
 * POI搜索结果
 */

public class SearchResultInfo {
	private String	poiId;
	private String	poiName;
	private String	poiDescription;
	/**
	 * Whole units only; the unit is not fixed by this class.
	 */
	private int		distance;
	private double	latitude;
	private double	longitude;

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiDescription() {
		return poiDescription;
	}

	public void setPoiDescription(String poiDescription) {
		this.poiDescription = poiDescription;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
