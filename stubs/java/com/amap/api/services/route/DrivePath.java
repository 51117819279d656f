// Stand-in for the AMap search SDK's drive path: distance in metres, duration in seconds, tolls.
package com.amap.api.services.route;

public class DrivePath {
	private final float distance;
	private final long duration;

	DrivePath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public float getTolls() {
		return 0;
	}
}
