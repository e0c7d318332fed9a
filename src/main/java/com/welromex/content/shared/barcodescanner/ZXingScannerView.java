/*
 * Decodes camera preview frames with ZXing's MultiFormatReader, set once to look for every format
 * in ALL_FORMATS. onPreviewFrame turns the frame to the display's orientation, crops it to the
 * finder rectangle through buildLuminanceSource and tries it as it is and then inverted. With no
 * result it asks BarcodeScannerView for the next single frame; with a result it posts to the main
 * thread, which clears mResultHandler, stops the preview and passes the result on. A cleared
 * handler makes later frames return early without asking for more, so scanning stays stopped until
 * resumeCameraPreview gives a handler again.
 */
package com.welromex.content.shared.barcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welromex.content.shared.barcodescanner.core.BarcodeScannerView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A scanner view that decodes the camera's preview frames with ZXing. Each frame is cut to the
 * view finder's rectangle and decoded on the camera thread; the first code found stops the
 * preview and goes to the ResultHandler on the main thread. resumeCameraPreview starts the next
 * scan.
 */
public class ZXingScannerView extends BarcodeScannerView {
    private static final String TAG = "ZXingScannerView";

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /**
     * Passed as the POSSIBLE_FORMATS hint, so the reader tries only these formats.
     */
    public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<>();

    static {
        ALL_FORMATS.add(BarcodeFormat.AZTEC);
        ALL_FORMATS.add(BarcodeFormat.CODABAR);
        ALL_FORMATS.add(BarcodeFormat.CODE_39);
        ALL_FORMATS.add(BarcodeFormat.CODE_93);
        ALL_FORMATS.add(BarcodeFormat.CODE_128);
        ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        ALL_FORMATS.add(BarcodeFormat.EAN_8);
        ALL_FORMATS.add(BarcodeFormat.EAN_13);
        ALL_FORMATS.add(BarcodeFormat.ITF);
        ALL_FORMATS.add(BarcodeFormat.MAXICODE);
        ALL_FORMATS.add(BarcodeFormat.PDF_417);
        ALL_FORMATS.add(BarcodeFormat.QR_CODE);
        ALL_FORMATS.add(BarcodeFormat.RSS_14);
        ALL_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        ALL_FORMATS.add(BarcodeFormat.UPC_A);
        ALL_FORMATS.add(BarcodeFormat.UPC_E);
        ALL_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read in onPreviewFrame on the camera's thread and written on the main thread, so the field
     * is volatile.
     */
    private volatile ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        initMultiFormatReader();
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initMultiFormatReader();
    }

    private void initMultiFormatReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, ALL_FORMATS);
        mMultiFormatReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning without calling requestNextFrame ends the chain of one-shot frames; nothing
        // more arrives until the preview is shown again.
        if (mResultHandler == null || data == null) {
            return;
        }
        Result rawResult = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            // getRotatedData turns the frame by whole quarter turns, so after one or three turns
            // width and height swap and the crop must use the swapped sizes.
            int rotationCount = getRotationCount();
            if (rotationCount == 1 || rotationCount == 3) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            data = getRotatedData(data, camera);
            LuminanceSource source = buildLuminanceSource(data, width, height);
            if (source != null) {
                rawResult = decode(source);
                if (rawResult == null) {
                    // Codes printed light on dark decode only once inverted.
                    rawResult = decode(source.invert());
                }
            }
        } catch (RuntimeException e) {
            // The camera was released while this frame was handled.
            Log.w(TAG, "Frame dropped", e);
            return;
        }

        if (rawResult != null) {
            final Result finalRawResult = rawResult;
            // The preview and the handler are reached from the main thread, not from the camera
            // thread that decoded the frame.
            mMainHandler.post(() -> {
                // The handler is taken once, so a second frame decoded meanwhile is ignored.
                ResultHandler handler = mResultHandler;
                mResultHandler = null;
                stopCameraPreview();
                if (handler != null) {
                    handler.handleResult(finalRawResult);
                }
            });
        } else {
            // Frames arrive through a one-shot callback, so each undecoded frame has to ask for
            // the next one.
            requestNextFrame(camera);
        }
    }

    private Result decode(LuminanceSource source) {
        try {
            // The hints set once in initMultiFormatReader are reused here rather than given again
            // on each call.
            return mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset whether or not decoding succeeded, so no state from one attempt carries into
            // the next, including the inverted try.
            mMultiFormatReader.reset();
        }
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        // The handler is set before the preview restarts, so the first new frame is not dropped at
        // the null check in onPreviewFrame.
        mResultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    /**
     * Cuts the frame to the finder's rectangle; null until the finder is laid out.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        try {
            // ZXing rejects a crop that does not fit within the frame with an
            // IllegalArgumentException; that frame then gives no source and is not decoded.
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
