// Stand-in for the AMap navigation SDK's navigator: "calculates" a drive route between the given
// points (a straight line at 40 km/h, as RouteSearch's), keeps it as getNaviPath(), and tells the
// listener on the main thread (success when both ends are given).
package com.amap.api.navi;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	public static final int DrivingDefault = 0;

	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;
	private AMapNaviPath path;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		final boolean found = from != null && !from.isEmpty() && to != null && !to.isEmpty();
		path = null;
		if (found) {
			float distance = AMapUtils.calculateLineDistance(
					new LatLng(from.get(0).getLatitude(), from.get(0).getLongitude()),
					new LatLng(to.get(0).getLatitude(), to.get(0).getLongitude()));
			path = new AMapNaviPath(Math.round(distance), Math.round(distance / (40 / 3.6f)));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (found) {
					listener.onCalculateRouteSuccess();
				} else {
					listener.onCalculateRouteFailure(1);
				}
			}
		});
		return found;
	}

	/** The route last calculated, null if none. */
	public AMapNaviPath getNaviPath() {
		return path;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		instance = null;
	}
}
