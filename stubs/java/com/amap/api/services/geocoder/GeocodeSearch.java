// Stand-in for the AMap geocoding server: the places in the stand-in place list whose name contains
// the name asked for, in the city asked for, reported on the main thread. Code 0 is success (an
// empty list is no result); 24 is an invalid parameter (no name).
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		final String name = query.locationName == null ? "" : query.locationName.trim();
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (String[] place : Places.ALL) {
			if (!name.isEmpty() && Places.inCity(place, query.city) && place[0].contains(name)) {
				found.add(new GeocodeAddress(Places.point(place), place[1] + place[0]));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(name.isEmpty() ? null : new GeocodeResult(found), name.isEmpty() ? 24 : 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
