// Stand-in for the AMap location SDK's location manager (the location device). Each request reports
// one fix, on the main thread, read from the system property "amap.location"
// ("latitude,longitude,province,city"; default a point in Hefei); nothing after removeUpdates/destroy.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String[] s = System.getProperty("amap.location", "31.8206,117.2272,安徽省,合肥市").split(",");
		final AMapLocation fix = new AMapLocation(provider);
		fix.setLatitude(Double.parseDouble(s[0]));
		fix.setLongitude(Double.parseDouble(s[1]));
		fix.setProvince(s[2]);
		fix.setCity(s[3]);
		handler.postAtTime(new Runnable() {
			public void run() {
				listener.onLocationChanged(fix);
			}
		}, listener, android.os.SystemClock.uptimeMillis());
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(listener);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		destroy();
	}
}
