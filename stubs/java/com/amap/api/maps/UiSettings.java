// Stand-in for the AMap SDK's map UI settings; there are no on-screen controls here.
package com.amap.api.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
