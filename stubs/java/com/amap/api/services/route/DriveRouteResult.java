// Stand-in for the AMap search SDK's drive route result.
package com.amap.api.services.route;

import java.util.List;

import com.amap.api.services.core.LatLonPoint;

public class DriveRouteResult {
	private final List<DrivePath> paths;
	private final LatLonPoint start, target;

	DriveRouteResult(List<DrivePath> paths, LatLonPoint start, LatLonPoint target) {
		this.paths = paths;
		this.start = start;
		this.target = target;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
