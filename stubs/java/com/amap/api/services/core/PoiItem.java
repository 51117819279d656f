// Stand-in for the AMap search SDK's POI.
package com.amap.api.services.core;

public class PoiItem {
	private final String poiId, title, snippet;
	private final LatLonPoint point;
	private final int distance;

	/**
	 * AMap's takes (id, point, title, snippet); setDistance sets distance.
	 */
	public PoiItem(String poiId, String title, String snippet, LatLonPoint point, int distance) {
		this.poiId = poiId;
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.distance = distance;
	}

	public String getPoiId() {
		return poiId;
	}

	public int getDistance() {
		return distance;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
