// Stand-in for the AMap SDK's marker icon: a bitmap, or a drawable resource drawn when first asked for.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			Drawable d = resId == 0 || BitmapDescriptorFactory.context == null ? null
					: BitmapDescriptorFactory.context.getResources().getDrawable(resId, null);
			int w = d == null || d.getIntrinsicWidth() <= 0 ? 48 : d.getIntrinsicWidth();
			int h = d == null || d.getIntrinsicHeight() <= 0 ? 48 : d.getIntrinsicHeight();
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			if (d == null) {
				b.eraseColor(Color.RED);
			} else {
				d.setBounds(0, 0, w, h);
				d.draw(new Canvas(b));
			}
			bitmap = b;
		}
		return bitmap;
	}

	/**
	 * Does nothing here; AMap's recycle frees the descriptor's bitmap.
	 */
	public void recycle() {
	}
}
