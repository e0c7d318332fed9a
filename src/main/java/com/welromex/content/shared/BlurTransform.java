/*
 * Turns a Picasso bitmap into a smaller, blurred copy. transform first shrinks the picture so its
 * longer edge is at most MAX_SIDE, then runs boxBlur in horizontal and vertical pairs over an int
 * pixel array, and finally builds a new ARGB bitmap from that array. The two arrays swap roles
 * within each pair, so the finished pixels always end up back in the first one.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that blurs the loaded picture, for use as a soft background. The
 * picture is scaled down, box-blurred three times (close to a gaussian blur) and handed back at the
 * small size; the ImageView scales it up again.
 */
public class BlurTransform implements Transformation {
    /**
     * Blur radius in pixels of the small picture, before transform scales it by density; it is
     * also the only value in the cache key.
     */
    private static final int RADIUS = 8;
    private static final int MAX_SIDE = 200;
    private final float mDensity;

    public BlurTransform(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The scale never exceeds 1, so small pictures are not enlarged: 800x400 gives 200/800 =
        // 0.25 and a 200x100 copy, while 150x100 stays as it is.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(source.getWidth(), source.getHeight()));
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius shrinks on low-density screens and never drops below 1: density 1.5 gives
        // round(8 × 0.75) = 6, and density 3 keeps 8.
        int radius = Math.max(1, Math.round(RADIUS * Math.min(1f, mDensity / 2)));
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        // When no scaling was needed, small can be the source itself, which is recycled just
        // below.
        if (small != source) {
            small.recycle();
        }
        // Picasso expects the input bitmap to be recycled whenever a different bitmap is returned.
        source.recycle();
        return result;
    }

    /**
     * Averages each pixel with its neighbours within the radius along one direction, with a
     * running sum per channel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // Per-channel sums of the current window. count is how many in-range pixels the window
            // holds, so rows near an edge average fewer pixels instead of reading outside the
            // array.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, width, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step: with radius 2, after i = 0 is written from positions
                // 0..2, pixel 3 enters and nothing leaves, so i = 1 averages 0..3.
                int leaving = i - radius;
                int entering = i + radius + 1;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, width, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (entering < length) {
                    int p = in[index(line, entering, width, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String key() {
        return "blur(" + RADIUS + ")";
    }
}
