// Stand-in for the AMap navigation SDK's route: the length (m) and time (s) of the route AMapNavi calculated.
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final int allLength, allTime;

	public AMapNaviPath(int allLength, int allTime) {
		this.allLength = allLength;
		this.allTime = allTime;
	}

	public int getAllLength() {
		return allLength;
	}

	public int getAllTime() {
		return allTime;
	}
}
