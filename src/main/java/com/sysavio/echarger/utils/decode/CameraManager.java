package com.sysavio.echarger.utils.decode;

import android.hardware.Camera;

/**
 * 相机管理(扫码与闪光灯共用一个相机)
 */
public class CameraManager {

	private static CameraManager cameraManager = new CameraManager();

	private Camera camera;

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens the back camera on first use.
	 */
	public Camera getCamera() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera;
	}

	/**
	 * Frees the camera for other apps; the next getCamera opens it again.
	 */
	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}
}
