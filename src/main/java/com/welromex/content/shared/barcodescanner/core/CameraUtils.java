package com.welromex.content.shared.barcodescanner.core;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Opens the device cameras and answers questions about their features.
 */
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Returns the id of the first back-facing camera, or of the first camera when there is no
     * back-facing one, or -1 when the device has no camera.
     */
    public static int getDefaultCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int defaultCameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            defaultCameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return defaultCameraId;
    }

    /**
     * Opens the camera with the given id, or the default camera when the id is -1. Returns null
     * when the camera is missing or held by another application.
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera camera = null;
        try {
            if (cameraId == -1) {
                cameraId = getDefaultCameraId();
            }
            if (cameraId != -1) {
                camera = Camera.open(cameraId);
            }
        } catch (Exception e) {
            Log.e(TAG, "Camera " + cameraId + " is not available", e);
        }
        return camera;
    }

    public static boolean isFlashSupported(Camera camera) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getFlashMode() == null) {
            return false;
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        return supportedFlashModes != null && !supportedFlashModes.isEmpty()
                && !(supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF));
    }
}
