// Stand-in for the AMap SDK's camera update factory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate zoomBy(final float amount) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c) {
				// Zoom is unbounded here; AMap keeps it within the map's zoom limits.
				return new CameraPosition(c.target, c.zoom + amount, 0, c.bearing);
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return zoomBy(1);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1);
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c) {
				return new CameraPosition(target, zoom, 0, c.bearing);
			}
		};
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c) {
				return position;
			}
		};
	}
}
