// Stand-in for the AMap SDK's map controller (the renderer). It draws nothing: it keeps the camera
// and the markers added, fires the camera, marker and map-click listeners, and with my-location
// enabled activates the LocationSource and centres on the first fix.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(31.8206, 117.2272), 3, 0, 0);
	private LocationSource locationSource;
	private boolean locating, traffic;
	private Location myLocation;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;

	AMap(Context context) {
		this.context = context;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Empty here, whereas the SDK rotates the my-location icon by this angle.
	 */
	public void setMyLocationRotateAngle(float angle) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null || enabled == locating) {
			return;
		}
		locating = enabled;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
					boolean first = myLocation == null;
					myLocation = location;
					if (first) {
						moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
					}
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** Moves at once; the listeners hear of it on the main thread afterwards. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		CameraPosition c = update.apply(camera);
		camera = new CameraPosition(c.target,
				Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), c.zoom)), 0, c.bearing);
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(moved);
					cameraChangeListener.onCameraChangeFinish(moved);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMaxZoomLevel() {
		return 19;
	}

	public float getMinZoomLevel() {
		return 3;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	/**
	 * keepMyLocation is ignored here; only the stored markers are cleared.
	 */
	public void clear(boolean keepMyLocation) {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns every added marker, on screen or not, unlike the SDK, which gives only those in
	 * view.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public Projection getProjection() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Projection(camera, dm.widthPixels, dm.heightPixels);
	}

	/** A tap at (x, y) on the map view: the topmost marker within 24dp of it, else the map. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		float reach = 24 * context.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).getPosition());
			if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(markers.get(i));
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}
}
