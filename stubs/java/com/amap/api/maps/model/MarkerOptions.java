// Stand-in for the AMap SDK's marker options.
package com.amap.api.maps.model;

public class MarkerOptions {
	BitmapDescriptor icon;
	String title;
	LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Ignored, as are perspective and draggable; AMap applies each to the marker.
	 */
	public MarkerOptions visible(boolean visible) {
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
