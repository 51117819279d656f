// Stand-in for the AMap SDK's camera change: maps the current camera to the new one.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition from);
}
