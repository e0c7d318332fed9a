/*
 * Opens a camera away from the UI thread and passes it, wrapped together with its id, back to the
 * scanner view on the main thread.
 */
package com.welromex.content.shared.barcodescanner.core;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Class hỗ trợ mở camera trên một thread riêng
 */
public class CameraHandlerThread extends HandlerThread {
    private BarcodeScannerView mScannerView;

    /**
     * Constructor của class
     * @param scannerView view sử dụng camera
     */
    public CameraHandlerThread(BarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        mScannerView = scannerView;
        // The thread is started here, so startCamera can call getLooper() and post to a running
        // looper straight away.
        start();
    }

    public void startCamera(final int cameraId) {
        Handler localHandler = new Handler(getLooper());
        localHandler.post(() -> {
            final Camera camera = CameraUtils.getCameraInstance(cameraId);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Hands the wrapped camera back on the main looper, so setupCameraPreview runs on the
            // UI thread.
            mainHandler.post(() -> mScannerView.setupCameraPreview(CameraWrapper.getWrapper(camera, cameraId)));
        });
    }
}
