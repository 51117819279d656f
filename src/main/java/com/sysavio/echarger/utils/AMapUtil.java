/*
 * Turns a view, whether laid out or not, into an ARGB_8888 bitmap.
 */
package com.sysavio.echarger.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class AMapUtil {

	/**
	 * 把控件画成图片(用作地图标记的图标)
	 */
	public static Bitmap getViewBitmap(View view) {
		// A view that was never laid out has zero size, so it is first measured without limits and
		// laid out at its natural size.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Math.max keeps each side at least 1, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
