// Stand-in for the AMap SDK's icon factory. Usable from static fields: a resource is drawn only when
// its bitmap is asked for, with the application context the first MapView leaves here.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static Context context;

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}
