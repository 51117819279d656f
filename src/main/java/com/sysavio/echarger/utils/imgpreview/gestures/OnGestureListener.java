package com.sysavio.echarger.utils.imgpreview.gestures;

/**
 * An interface for listening to any kind of gesture performed by fingers on the
 * screen
 */
public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * The scale applies around the given focus point.
	 */
	void onScale(float scaleFactor, float focusX, float focusY);
}
