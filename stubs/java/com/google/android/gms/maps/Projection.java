// Stand-in for the Google Maps Android API's Projection (com.google.android.gms.maps), part of a map
// renderer that is not rebuilt: converts between map points and screen pixels for one camera, with
// the Web Mercator projection (a world 256 dp wide at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final double mCenterX;
    private final double mCenterY;
    private final double mWorldSize;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCenterX = worldX(camera.target.longitude);
        mCenterY = worldY(camera.target.latitude);
        mWorldSize = worldSize(camera.zoom, density);
        mWidth = width;
        mHeight = height;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85 degrees north). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    PointF toScreen(LatLng point) {
        double dx = worldX(point.longitude) - mCenterX;
        // Take the shorter way round the world.
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        return new PointF((float) (mWidth / 2.0 + dx * mWorldSize),
                (float) (mHeight / 2.0 + (worldY(point.latitude) - mCenterY) * mWorldSize));
    }

    public Point toScreenLocation(LatLng location) {
        PointF point = toScreen(location);
        return new Point(Math.round(point.x), Math.round(point.y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mCenterX + (point.x - mWidth / 2.0) / mWorldSize;
        double y = mCenterY + (point.y - mHeight / 2.0) / mWorldSize;
        return fromWorld(x - Math.floor(x), Math.max(0, Math.min(1, y)));
    }
}
