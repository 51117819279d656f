// Stand-in for the AMap route server: a drive route is one straight path between the two points,
// its distance computed from them, its duration at an assumed 40 km/h, no tolls; reported on the
// main thread with code 0, or 24 (invalid parameter) when a point is missing.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final LatLonPoint from = query.fromAndTo.from, to = query.fromAndTo.to;
		final DriveRouteResult result;
		if (from == null || to == null) {
			result = null;
		} else {
			float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
					new LatLng(to.getLatitude(), to.getLongitude()));
			result = new DriveRouteResult(Collections.singletonList(new DrivePath(distance,
					Math.round(distance / (40 / 3.6)))), from, to);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, result == null ? 24 : 0);
				}
			}
		});
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
