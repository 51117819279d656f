/*
 * Switches the camera flash between torch and off by getting the camera from CameraManager and
 * rewriting its flash-mode parameter. Any exception, for example when no camera is open, is
 * swallowed, so the flash simply stays as it was.
 */
package com.sysavio.echarger.utils.decode;

import android.hardware.Camera;

/**
 * 闪光灯控制
 */
public class LightControl {

    boolean m_isOn = false;
    Camera m_Camera;

    public boolean getIsOn() {
        return m_isOn;
    }

    public void turnOn() {
        try {
            // The camera is fetched again on each call, so the change applies to whatever camera
            // CameraManager holds right now.
            m_Camera = CameraManager.get().getCamera();
            Camera.Parameters mParameters = m_Camera.getParameters();
            mParameters.setFlashMode("torch");
            m_Camera.setParameters(mParameters);
        } catch (Exception e) {
        }
    }

    public void turnOff() {
        try {
            m_Camera = CameraManager.get().getCamera();
            Camera.Parameters mParameters = m_Camera.getParameters();
            mParameters.setFlashMode("off");
            m_Camera.setParameters(mParameters);
        } catch (Exception e) {
        }
    }
}
