// Stand-in for the AMap navigation SDK's navigator: "calculates" a drive route between the given
// points and tells the listener on the main thread (success when both ends are given).
package com.amap.api.navi;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	public static final int DrivingDefault = 0;

	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;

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

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		instance = null;
	}
}
