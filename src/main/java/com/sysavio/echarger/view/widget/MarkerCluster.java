/*
 * Collects map markers into one cluster. The constructor projects the first marker to screen
 * pixels, widens that point by gridSize in each direction, and converts it back into a
 * LatLngBounds that getBounds exposes. addMarker appends a marker without checking those bounds.
 * getOptions starts as a new MarkerOptions with the first marker's title, position and icon.
 * setpositionAndIcon, called after the members are added, replaces the position and icon when
 * there are two or more members.
 */
package com.sysavio.echarger.view.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.AMapUtil;

/**
 * 电站标记的聚类：第一个站点周围 gridSize 像素（屏幕上）以内的站点归为一组，
 * 组里不止一个站点时，标记放在它们的平均位置，图标上写站点个数。
 * 标记的 title 是站点编号，站点从 SystemConfig.stationMap 中取。
 */
public class MarkerCluster {

	private Context context;
	private MarkerOptions options;
	private LatLngBounds bounds;
	private List<MarkerOptions> includeMarkers = new ArrayList<MarkerOptions>();

	public MarkerCluster(Context context, MarkerOptions firstMarker, Projection projection, int gridSize) {
		this.context = context;
		// The bounds depend on the camera at construction time; a later zoom or pan does not
		// update them.
		Point point = projection.toScreenLocation(firstMarker.getPosition());
		// Screen y grows southwards.
		bounds = new LatLngBounds(projection.fromScreenLocation(new Point(point.x - gridSize, point.y + gridSize)),
				projection.fromScreenLocation(new Point(point.x + gridSize, point.y - gridSize)));
		// The title stays the first marker's station code even after the position is averaged.
		options = new MarkerOptions().title(firstMarker.getTitle()).position(firstMarker.getPosition())
				.icon(firstMarker.getIcon());
		// The first marker is a member too, so size counts start at 1.
		includeMarkers.add(firstMarker);
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public void addMarker(MarkerOptions markerOptions) {
		includeMarkers.add(markerOptions);
	}

	public MarkerOptions getOptions() {
		return options;
	}

	/** The stations of the group, in the order they joined; a code the map doesn't know is left out. */
	public List<StationInfo> getStations() {
		List<StationInfo> stations = new ArrayList<StationInfo>();
		for (MarkerOptions op : includeMarkers) {
			StationInfo station = SystemConfig.stationMap.get(op.getTitle());
			if (station != null) {
				stations.add(station);
			}
		}
		return stations;
	}

	public void setpositionAndIcon() {
		int size = includeMarkers.size();
		// A single-member cluster keeps the first marker's own position and icon.
		if (size == 1) {
			return;
		}
		// Plain arithmetic mean: (30.0, 120.0) and (30.2, 120.4) give a position of (30.1, 120.2).
		double lat = 0, lng = 0;
		for (MarkerOptions op : includeMarkers) {
			lat += op.getPosition().latitude;
			lng += op.getPosition().longitude;
		}
		options.position(new LatLng(lat / size, lng / size));
		// The inflated count view is rendered to a bitmap by AMapUtil.getViewBitmap and becomes
		// the marker icon showing the member count.
		View view = LayoutInflater.from(context).inflate(R.layout.my_car_cluster_view, null);
		view.findViewById(R.id.my_car_bg).setBackgroundResource(R.drawable.marker_cluster);
		((TextView) view.findViewById(R.id.my_car_num)).setText(String.valueOf(size));
		options.icon(BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(view)));
	}
}
