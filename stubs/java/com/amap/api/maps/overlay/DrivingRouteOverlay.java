// Stand-in for the AMap SDK's drive-route overlay (the renderer): the route shows as an end marker.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLng end;
	private Marker marker;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return null;
	}

	public void setNodeIconVisibility(boolean visible) {
	}

	public void setThroughPointIconVisibility(boolean visible) {
	}

	/**
	 * Adds just an end marker, unlike AMap's overlay, which also draws the route line and start
	 * marker.
	 */
	public void addToMap() {
		marker = map.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor()));
	}

	public void removeFromMap() {
		if (marker != null) {
			marker.remove();
		}
	}

	public void zoomToSpan() {
	}
}
