/*
 * Runs the camera for a barcode view in this order: startCamera asks a CameraHandlerThread to open
 * the camera, setupCameraPreview receives it on the main thread and builds a CameraPreview surface
 * with the finder over it, and stopCamera stops the preview, releases the camera and quits the
 * thread. mCameraRequested links these steps, so a repeated start is ignored and a camera that
 * arrives after a stop is released. CameraPreview starts the preview once its surface exists,
 * picks a preview size, sets the display orientation and registers a one-shot callback for one
 * frame; later frames come only through requestNextFrame. Flash and autofocus choices are stored
 * in fields, so they can be set before a camera is open and are applied when it comes.
 */
package com.welromex.content.shared.barcodescanner.core;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shows the camera preview under a view finder and hands preview frames to the subclass, which
 * decodes them in onPreviewFrame. The camera is opened on a CameraHandlerThread by startCamera and
 * released by stopCamera; the two calls must stay paired. Frames are asked for one at a time: the
 * subclass asks for the next frame by calling requestNextFrame, and stopCameraPreview stops the
 * frames until resumeCameraPreview.
 */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    private static final String TAG = "BarcodeScannerView";

    /**
     * Non-null only from setupCameraPreview until stopCamera; isCameraOpen and the flash methods
     * depend on that.
     */
    private CameraWrapper mCameraWrapper;
    private CameraPreview mPreview;
    private IViewFinder mViewFinderView;
    private CameraHandlerThread mCameraHandlerThread;
    /**
     * Set by startCamera and cleared by stopCamera; this is how a late camera from the handler
     * thread is recognised and released.
     */
    private boolean mCameraRequested;
    /**
     * The flash the caller wants, kept while no camera is open and applied again in
     * setupCameraPreview.
     */
    private boolean mFlashState;
    /**
     * Copied into each new CameraPreview, so an autofocus choice made before the camera opens
     * still holds.
     */
    private boolean mAutofocusState = true;

    public BarcodeScannerView(Context context) {
        super(context);
        init();
    }

    public BarcodeScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        // This runs in the superclass constructor, so a subclass override of createViewFinderView
        // sees its own fields not yet initialised.
        mViewFinderView = createViewFinderView(getContext());
    }

    /**
     * Subclasses return their own finder here; it must be a View.
     */
    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    private void setupLayout(CameraWrapper cameraWrapper) {
        // Each new camera rebuilds both children; without this, a second start would stack a
        // second preview and finder.
        removeAllViews();
        mPreview = new CameraPreview(getContext(), cameraWrapper, this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The finder is added as a child view over the preview, so only an IViewFinder that is
        // also a View works.
        if (!(mViewFinderView instanceof View)) {
            throw new IllegalArgumentException("IViewFinder object returned by 'createViewFinderView()' should be instance of android.view.View");
        }
        addView((View) mViewFinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startCamera() {
        startCamera(CameraUtils.getDefaultCameraId());
    }

    public void startCamera(int cameraId) {
        // A second start before stopCamera returns here, so only one camera is opened at a time.
        if (mCameraRequested) {
            return;
        }
        mCameraRequested = true;
        // stopCamera quits and drops the thread, so a start after a stop creates a new one.
        if (mCameraHandlerThread == null) {
            mCameraHandlerThread = new CameraHandlerThread(this);
        }
        mCameraHandlerThread.startCamera(cameraId);
    }

    /**
     * Called on the main thread with the camera opened by the CameraHandlerThread, or with null
     * when it could not be opened. A camera that arrives after stopCamera is released at once.
     */
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        if (cameraWrapper == null) {
            Log.e(TAG, "The camera could not be opened");
            return;
        }
        // stopCamera ran while the camera was still being opened; the view no longer wants it, so
        // it is released here instead of being shown.
        if (!mCameraRequested) {
            cameraWrapper.mCamera.release();
            return;
        }
        mCameraWrapper = cameraWrapper;
        setupLayout(cameraWrapper);
        mViewFinderView.setupViewFinder();
        // Applies a flash chosen while no camera was open.
        if (mFlashState) {
            setFlash(true);
        }
    }

    public void stopCamera() {
        mCameraRequested = false;
        if (mCameraWrapper != null) {
            // The preview is stopped and the surface detached from the camera before release, so
            // the surface callbacks cannot reach a released camera.
            mPreview.stopCameraPreview();
            mPreview.setCamera(null);
            mCameraWrapper.mCamera.release();
            mCameraWrapper = null;
        }
        // The thread is quit after the camera is released, and a new startCamera builds a new one.
        if (mCameraHandlerThread != null) {
            mCameraHandlerThread.quit();
            mCameraHandlerThread = null;
        }
    }

    public void stopCameraPreview() {
        if (mPreview != null) {
            mPreview.stopCameraPreview();
        }
    }

    protected void resumeCameraPreview() {
        if (mPreview != null) {
            mPreview.showCameraPreview();
        }
    }

    /**
     * Asks the camera for one more preview frame.
     */
    protected void requestNextFrame(Camera camera) {
        try {
            // Registers this view for exactly one more frame; the subclass calls it again after
            // each frame it could not decode.
            camera.setOneShotPreviewCallback(this);
        } catch (RuntimeException e) {
            // The camera was released while the frame was being decoded.
            Log.w(TAG, "Camera released before the next frame", e);
        }
    }

    public boolean isCameraOpen() {
        return mCameraWrapper != null;
    }

    public void setFlash(boolean flag) {
        mFlashState = flag;
        if (mCameraWrapper != null && CameraUtils.isFlashSupported(mCameraWrapper.mCamera)) {
            Camera.Parameters parameters = mCameraWrapper.mCamera.getParameters();
            String mode = flag ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // When the flash is already in the wanted mode, the parameters are not written again.
            if (mode.equals(parameters.getFlashMode())) {
                return;
            }
            parameters.setFlashMode(mode);
            mCameraWrapper.mCamera.setParameters(parameters);
        }
    }

    public boolean getFlash() {
        if (mCameraWrapper != null && CameraUtils.isFlashSupported(mCameraWrapper.mCamera)) {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(mCameraWrapper.mCamera.getParameters().getFlashMode());
        }
        return false;
    }

    public void toggleFlash() {
        // With a camera open the toggle reads the camera's actual mode; without one it flips the
        // stored choice, which is applied when the camera opens.
        setFlash(mCameraWrapper != null ? !getFlash() : !mFlashState);
    }

    public void setAutoFocus(boolean state) {
        mAutofocusState = state;
        // Before a camera is open there is no preview; the choice stays in mAutofocusState and is
        // copied into the next CameraPreview.
        if (mPreview != null) {
            mPreview.setAutoFocus(state);
        }
    }

    /**
     * Maps the finder's framing rectangle from view coordinates to a preview frame of the given
     * size, already turned to the display's orientation.
     */
    public synchronized Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect framingRect = mViewFinderView.getFramingRect();
        int viewFinderViewWidth = mViewFinderView.getWidth();
        int viewFinderViewHeight = mViewFinderView.getHeight();
        // Before the finder is laid out it has no rectangle or size, and the caller then gets null
        // and skips the frame.
        if (framingRect == null || viewFinderViewWidth == 0 || viewFinderViewHeight == 0) {
            return null;
        }
        Rect rect = new Rect(framingRect);
        // Each edge is multiplied before the integer division to keep precision, and the result is
        // truncated. Example: a finder 1080 wide with a rectangle from 140 to 940, for a rotated
        // frame 720 wide, gives left 140*720/1080 = 93 and right 940*720/1080 = 626.
        rect.left = rect.left * previewWidth / viewFinderViewWidth;
        rect.right = rect.right * previewWidth / viewFinderViewWidth;
        rect.top = rect.top * previewHeight / viewFinderViewHeight;
        rect.bottom = rect.bottom * previewHeight / viewFinderViewHeight;
        return rect;
    }

    /**
     * Number of quarter turns clockwise between the camera sensor and the display.
     */
    public int getRotationCount() {
        if (mPreview == null) {
            return 0;
        }
        // The display orientation is 0, 90, 180 or 270, so the count is 0 to 3.
        return mPreview.getDisplayOrientation() / 90;
    }

    /**
     * Turns the luminance plane of an NV21 frame as the display is turned, so that it matches
     * the view finder.
     */
    public byte[] getRotatedData(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int rotationCount = getRotationCount();
        // Only one or three quarter turns change the data; a count of 0 or 2 returns the frame
        // unchanged.
        if (rotationCount == 1 || rotationCount == 3) {
            for (int i = 0; i < rotationCount; i++) {
                // Only the first width*height bytes, the luminance plane of NV21, are copied; the
                // colour data after them is left out of the result.
                byte[] rotatedData = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Turns the plane one quarter turn clockwise: pixel (x, y) goes to row x,
                        // column height-1-y of an image height wide. Example: in a 4x2 frame,
                        // pixel (0,0) goes to index 0*2+2-0-1 = 1, the top right of the new 2x4
                        // image.
                        rotatedData[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                // A count of three repeats the quarter turn with the sizes swapped each time,
                // which gives three quarter turns in all.
                data = rotatedData;
                int tmp = width;
                width = height;
                height = tmp;
            }
        }
        return data;
    }

    /**
     * The surface that shows the preview of one camera.
     */
    private class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private static final long AUTO_FOCUS_INTERVAL = 1000L;
        private CameraWrapper mCamera;
        private final Camera.PreviewCallback mPreviewCallback;
        /**
         * A Handler built with no Looper uses the looper of the thread that creates it, and
         * doAutoFocus runs on that thread.
         */
        private final Handler mAutoFocusHandler = new Handler();
        private boolean mPreviewing;
        private boolean mSurfaceCreated;
        private boolean mAutoFocus = true;

        /**
         * Each finished autofocus, and each failed attempt, schedules the next one
         * AUTO_FOCUS_INTERVAL later, so focus repeats about once a second while the preview runs.
         * The loop stops when any of the four flags turns false.
         */
        private final Runnable doAutoFocus = new Runnable() {
            @Override
            public void run() {
                if (mCamera != null && mPreviewing && mAutoFocus && mSurfaceCreated) {
                    try {
                        mCamera.mCamera.autoFocus((success, camera) -> scheduleAutoFocus());
                    } catch (RuntimeException e) {
                        scheduleAutoFocus();
                    }
                }
            }
        };

        CameraPreview(Context context, CameraWrapper cameraWrapper, Camera.PreviewCallback previewCallback) {
            super(context);
            mCamera = cameraWrapper;
            mPreviewCallback = previewCallback;
            // Takes the outer view's stored autofocus choice, as setAutoFocus may have been called
            // before this preview existed.
            mAutoFocus = mAutofocusState;
            getHolder().addCallback(this);
            // Camera previews need this surface type on old Android versions; newer versions set
            // it themselves and ignore this call.
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        void setCamera(CameraWrapper cameraWrapper) {
            mCamera = cameraWrapper;
        }

        void setAutoFocus(boolean state) {
            mAutoFocus = state;
            if (mCamera != null && mPreviewing) {
                if (state) {
                    scheduleAutoFocus();
                } else {
                    mAutoFocusHandler.removeCallbacks(doAutoFocus);
                    mCamera.mCamera.cancelAutoFocus();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            mSurfaceCreated = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Restarting the preview here lets setupCameraParameters choose a size and orientation
            // for the surface's new size.
            if (surfaceHolder.getSurface() == null) {
                return;
            }
            stopCameraPreview();
            showCameraPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Cleared before stopping, so a doAutoFocus already posted finds the flag false and
            // does not focus.
            mSurfaceCreated = false;
            stopCameraPreview();
        }

        void showCameraPreview() {
            // Without a surface the preview cannot start yet; surfaceChanged starts it once the
            // surface exists.
            if (mCamera == null || !mSurfaceCreated) {
                return;
            }
            try {
                // Set before the camera calls, and reset in the catch if any of them fails, so the
                // autofocus loop only runs for a preview that really started.
                mPreviewing = true;
                setupCameraParameters();
                mCamera.mCamera.setPreviewDisplay(getHolder());
                mCamera.mCamera.setDisplayOrientation(getDisplayOrientation());
                // Asks for the first frame only; each later frame is asked for by
                // requestNextFrame.
                mCamera.mCamera.setOneShotPreviewCallback(mPreviewCallback);
                mCamera.mCamera.startPreview();
                if (mAutoFocus) {
                    scheduleAutoFocus();
                }
            } catch (Exception e) {
                Log.e(TAG, "The camera preview could not be started", e);
                mPreviewing = false;
            }
        }

        void stopCameraPreview() {
            if (mCamera == null) {
                return;
            }
            try {
                mPreviewing = false;
                mAutoFocusHandler.removeCallbacks(doAutoFocus);
                mCamera.mCamera.cancelAutoFocus();
                // Clearing the one-shot callback means no frame is delivered after the preview
                // stops.
                mCamera.mCamera.setOneShotPreviewCallback(null);
                mCamera.mCamera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "The camera preview could not be stopped", e);
            }
        }

        private void scheduleAutoFocus() {
            mAutoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_INTERVAL);
        }

        /**
         * Picks the supported preview size whose shape is closest to the view's, and among those
         * the one closest in height.
         */
        private void setupCameraParameters() {
            Camera.Parameters parameters = mCamera.mCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            int w = getWidth();
            int h = getHeight();
            if (sizes != null && w > 0 && h > 0) {
                // With the display turned a quarter, the sensor's width runs along the view's
                // height, so the view's sides are swapped before comparing shapes.
                if (getDisplayOrientation() % 180 != 0) {
                    int tmp = w;
                    w = h;
                    h = tmp;
                }
                double targetRatio = (double) w / h;
                Camera.Size optimal = null;
                double bestRatioDiff = Double.MAX_VALUE;
                int bestHeightDiff = Integer.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    double ratioDiff = Math.abs((double) size.width / size.height - targetRatio);
                    int heightDiff = Math.abs(size.height - h);
                    // Shapes within 0.01 of the best so far count as equal, and then the closer
                    // height wins. Example: for a target of 1920x1080 (ratio 1.778), 1280x720 and
                    // 1920x1080 both match the shape, and 1920x1080 wins with a height difference
                    // of 0; 640x480 (ratio 1.333) loses on shape.
                    if (ratioDiff < bestRatioDiff - 0.01
                            || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                        optimal = size;
                        bestRatioDiff = ratioDiff;
                        bestHeightDiff = heightDiff;
                    }
                }
                if (optimal != null) {
                    parameters.setPreviewSize(optimal.width, optimal.height);
                }
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Auto focus mode is set only when the camera lists it.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.mCamera.setParameters(parameters);
        }

        int getDisplayOrientation() {
            if (mCamera == null) {
                return 0;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCamera.mCameraId, info);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int degrees = 0;
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera's preview is mirrored, so its angle is added and then reversed.
                // Example: a front sensor at 270 with the display at 0 gives 270, then
                // (360-270)%360 = 90.
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Example: a back sensor at 90 with the display turned to 90 gives (90-90+360)%360
                // = 0; with the display at 0 it gives 90.
                result = (info.orientation - degrees + 360) % 360;
            }
            return result;
        }
    }
}
