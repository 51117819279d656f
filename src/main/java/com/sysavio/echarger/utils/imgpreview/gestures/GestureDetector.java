/*
 * Gesture detector contract: takes touch events, reports whether it is scaling, and sends gestures
 * to its listener.
 */
package com.sysavio.echarger.utils.imgpreview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
