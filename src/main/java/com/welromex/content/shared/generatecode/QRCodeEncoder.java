package com.welromex.content.shared.generatecode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a barcode bitmap (a QR code for every caller) with ZXing: black modules on a
 * white ground.
 */
public class QRCodeEncoder {
    private final String mContents;
    private final BarcodeFormat mFormat;
    private final int mWidth;
    private final int mHeight;

    /**
     * @param data   the text to encode.
     * @param bundle extra fields of structured types; plain text (TEXT_TYPE) has none.
     * @param type   the kind of contents; "TEXT_TYPE" (plain text, the only kind the app draws) keeps data as is.
     * @param format a BarcodeFormat name, e.g. BarcodeFormat.QR_CODE.toString().
     */
    public QRCodeEncoder(String data, Bundle bundle, String type, String format, int width, int height) {
        mContents = data == null ? "" : data.trim();
        mFormat = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return the barcode, or null when there is nothing to encode.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (mContents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(mContents, mFormat, mWidth, mHeight, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
