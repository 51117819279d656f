// Stand-in for the AMap SDK's drive-route overlay (the renderer): the route shows as an end marker,
// plus a start marker when node icons are visible.
package com.amap.api.maps.overlay;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLng start, end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean nodeIcons = true;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return null;
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIcons = visible;
	}

	public void setThroughPointIconVisibility(boolean visible) {
	}

	public void addToMap() {
		if (nodeIcons) {
			markers.add(map.addMarker(new MarkerOptions().position(start).icon(getDriveBitmapDescriptor())));
		}
		markers.add(map.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((start.latitude + end.latitude) / 2,
				(start.longitude + end.longitude) / 2), map.getCameraPosition().zoom));
	}
}
