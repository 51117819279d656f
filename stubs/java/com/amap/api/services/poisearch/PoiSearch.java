// Stand-in for the AMap POI search server: the places in the stand-in place list of the category
// asked for ('|' separates several), in the city, within the bound around its centre (nearest first
// when asked), one page of them, reported on the main thread with code 0.
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class PoiSearch {
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * The matching runs on the calling thread and only the callback is posted; AMap sends the
	 * search over the network in the background.
	 */
	public void searchPOIAsyn() {
		List<String> categories = Arrays.asList(query.ctgr.split("\\|"));
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (int i = 0; i < Places.ALL.size(); i++) {
			String[] place = Places.ALL.get(i);
			LatLonPoint p = Places.point(place);
			int distance = bound == null ? -1 : Math.round(AMapUtils.calculateLineDistance(
					new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
					new LatLng(p.getLatitude(), p.getLongitude())));
			// A keyword matches here only as a substring of the name; AMap's keyword search is
			// fuzzier than that.
			if (categories.contains(place[2]) && Places.inCity(place, query.city)
					&& place[0].contains(query.query) && (bound == null || distance <= bound.radius)) {
				found.add(new PoiItem("P" + i, place[0], place[1], p, distance));
			}
		}
		if (bound != null && bound.isDistanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		final PoiResult result = new PoiResult(query,
				new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	public static class Query {
		final String query, ctgr, city;
		int pageSize = 20, pageNum;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
			this.isDistanceSort = isDistanceSort;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
