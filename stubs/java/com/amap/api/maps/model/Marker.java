// Stand-in for the AMap SDK's marker: kept in its map's marker list until the map is cleared.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
	private final List<Marker> map;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private Object object;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		position = options.position;
		icon = options.icon != null ? options.icon : BitmapDescriptorFactory.fromResource(0);
		title = options.title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public LatLng getPosition() {
		return position;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return icons;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored here; AMap draws markers of higher z-index above lower ones.
	 */
	public void setZIndex(float zIndex) {
	}

	public void remove() {
		map.remove(this);
	}
}
