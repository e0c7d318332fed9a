package com.welromex.content.shared.barcodescanner.core;

import android.hardware.Camera;

/**
 * An opened camera together with the id it was opened with.
 */
public class CameraWrapper {
    public final Camera mCamera;
    public final int mCameraId;

    private CameraWrapper(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
    }

    /**
     * Returns null when the camera could not be opened.
     */
    public static CameraWrapper getWrapper(Camera camera, int cameraId) {
        if (camera == null) {
            return null;
        }
        return new CameraWrapper(camera, cameraId);
    }
}
