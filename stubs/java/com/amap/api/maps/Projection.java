// Stand-in for the AMap SDK's projection: Web Mercator (256-pixel tiles) around the camera target,
// which sits at the centre of a screen-sized view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
	private final double scale;
	private final double cx, cy;
	private final int width, height;

	/**
	 * Bearing and tilt are ignored here, unlike AMap, whose projection follows a rotated or tilted
	 * camera.
	 */
	Projection(CameraPosition camera, int width, int height) {
		scale = 256 * Math.pow(2, camera.zoom);
		cx = x(camera.target.longitude);
		cy = y(camera.target.latitude);
		this.width = width;
		this.height = height;
	}

	private double x(double longitude) {
		return (longitude + 180) / 360 * scale;
	}

	private double y(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(x(p.longitude) - cx + width / 2.0),
				(int) Math.round(y(p.latitude) - cy + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double x = p.x - width / 2.0 + cx, y = p.y - height / 2.0 + cy;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
		return new LatLng(lat, x / scale * 360 - 180);
	}
}
