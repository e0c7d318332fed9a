// Stand-in for the Google Maps Android API's MapView (com.google.android.gms.maps), a map renderer
// that is not rebuilt: draws its GoogleMap's areas, lines and markers with the Mercator projection
// on a plain background in the map type's (or style's) colour, shows a marker's info window above
// it, moves the camera by dragging, and has zoom buttons when the UiSettings ask for them.
// getMapAsync answers on the main thread once onCreate has run.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one GoogleMap and a Surface child that paints it, while UiSettings calls back through
 * package-private hooks such as updateControls; unlike the real view, camera state is neither
 * saved nor restored and no map imagery is fetched, only flat colours and overlays are painted.
 */
public class MapView extends FrameLayout {

    private final GoogleMap mMap;
    private final Surface mSurface;
    private final LinearLayout mZoomControls;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private boolean mCreated;
    private View mInfoWindow;
    private Marker mInfoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        mMap = new GoogleMap(this);
        mSurface = new Surface(context);
        addView(mSurface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mZoomControls = new LinearLayout(context);
        mZoomControls.setOrientation(LinearLayout.VERTICAL);
        mZoomControls.addView(zoomButton("+", 1f));
        mZoomControls.addView(zoomButton("\u2212", -1f));
        mZoomControls.setVisibility(GONE);
        addView(mZoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private View zoomButton(String label, final float levels) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> mMap.zoomBy(levels));
        return button;
    }

    /** Readies the map; getMapAsync callbacks waiting for it are answered next. */
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is ignored, so a camera position from before a configuration change is not
        // restored, unlike the real MapView, and there is no onSaveInstanceState to save one.
        mCreated = true;
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliver(callback);
        }
        mPendingCallbacks.clear();
    }

    /** The map shows again, redrawn from its current state. */
    public void onResume() {
        invalidateMap();
    }

    /** Nothing runs between frames in the stand-in, so there is nothing to hold while paused. */
    public void onPause() {
    }

    /** The map is gone: callbacks still waiting for it are dropped. */
    public void onDestroy() {
        mCreated = false;
        mPendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mCreated) {
            deliver(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mMainHandler.post(() -> callback.onMapReady(mMap));
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    void updateControls() {
        mZoomControls.setVisibility(mMap.getUiSettings().isZoomControlsEnabled() ? VISIBLE : GONE);
    }

    void invalidateMap() {
        mSurface.invalidate();
        placeInfoWindow();
    }

    /** Shows the info window of the marker, or none for null. */
    void showInfoWindow(Marker marker) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
        }
        mInfoWindowMarker = marker;
        if (marker == null) {
            return;
        }
        GoogleMap.InfoWindowAdapter adapter = mMap.mInfoWindowAdapter;
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null && marker.getTitle() != null) {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.BLACK);
                text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
                contents = text;
            }
            if (contents != null) {
                FrameLayout box = new FrameLayout(getContext());
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(4 * density());
                box.setBackground(background);
                int padding = (int) (8 * density());
                box.setPadding(padding, padding, padding, padding);
                detach(contents);
                box.addView(contents);
                window = box;
            }
        }
        if (window == null) {
            return;
        }
        final Marker shown = marker;
        window.setOnClickListener(v -> mMap.infoWindowTapped(shown));
        mInfoWindow = window;
        window.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> placeInfoWindow());
        detach(window);
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** An adapter may hand back the view it gave for the window shown before. */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Keeps the info window just above its marker's image. */
    private void placeInfoWindow() {
        if (mInfoWindow == null || mInfoWindowMarker == null) {
            return;
        }
        PointF point = mMap.getProjection().toScreen(mInfoWindowMarker.getPosition());
        float iconHeight = mSurface.iconSize(mInfoWindowMarker)[1];
        mInfoWindow.setTranslationX(point.x - mInfoWindow.getWidth() / 2f);
        mInfoWindow.setTranslationY(point.y - iconHeight - mInfoWindow.getHeight());
    }

    /** Draws the map and turns touches into taps and drags. */
    private class Surface extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        Surface(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Width and height the marker is drawn at; without an image, a pin 24 by 36 dp. */
        float[] iconSize(Marker marker) {
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            return icon == null ? new float[]{24 * density(), 36 * density()} : new float[]{icon.getWidth(), icon.getHeight()};
        }

        /** Where the marker is drawn: its image stands centred on top of its point. */
        RectF iconBounds(Marker marker, Projection projection) {
            // The anchor is fixed at bottom centre; a marker's own anchor, which the real map
            // honours, is not read here.
            PointF point = projection.toScreen(marker.getPosition());
            float[] size = iconSize(marker);
            return new RectF(point.x - size[0] / 2f, point.y - size[1], point.x + size[0] / 2f, point.y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mMap.mStyleColor != null ? mMap.mStyleColor : landColor());
            // This projection ignores the camera's tilt and bearing, so the map always draws flat
            // and north-up, where the real map tilts and rotates.
            Projection projection = mMap.getProjection();
            // Painting goes in fixed order (every polygon, then every polyline, then every
            // marker), with no z-index sorting and no polygon holes, unlike the real map.
            for (Polygon polygon : mMap.mPolygons) {
                tracePath(projection, polygon.getPoints(), true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(polygon.getFillColor());
                canvas.drawPath(mPath, mPaint);
                stroke(canvas, polygon.getStrokeColor(), polygon.getStrokeWidth());
            }
            for (Polyline polyline : mMap.mPolylines) {
                tracePath(projection, polyline.getPoints(), false);
                stroke(canvas, polyline.getColor(), polyline.getWidth());
            }
            for (Marker marker : mMap.mMarkers) {
                RectF bounds = iconBounds(marker, projection);
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, null, bounds, null);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(0xFFE53935);
                    float radius = bounds.width() / 2f;
                    canvas.drawCircle(bounds.centerX(), bounds.top + radius, radius, mPaint);
                    mPath.reset();
                    mPath.moveTo(bounds.left, bounds.top + radius);
                    mPath.lineTo(bounds.centerX(), bounds.bottom);
                    mPath.lineTo(bounds.right, bounds.top + radius);
                    mPath.close();
                    canvas.drawPath(mPath, mPaint);
                }
            }
        }

        private int landColor() {
            switch (mMap.mMapType) {
                case GoogleMap.MAP_TYPE_SATELLITE:
                    return 0xFF3B4A35;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    return 0xFFE4E0CF;
                default:
                    return 0xFFF2EFE9;
            }
        }

        private void tracePath(Projection projection, List<LatLng> points, boolean close) {
            mPath.reset();
            for (int i = 0; i < points.size(); i++) {
                PointF point = projection.toScreen(points.get(i));
                if (i == 0) {
                    mPath.moveTo(point.x, point.y);
                } else {
                    mPath.lineTo(point.x, point.y);
                }
            }
            if (close) {
                mPath.close();
            }
        }

        private void stroke(Canvas canvas, int color, float width) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(width);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags and taps are handled; pinch and double-tap zoom, which the
            // real map offers by default, do nothing here.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    boolean first = !mDragging;
                    if (mDragging || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                        mDragging = true;
                        mMap.dragBy(event.getX() - mLastX, event.getY() - mLastY, first);
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        mMap.dragEnded();
                    } else {
                        tap(event.getX(), event.getY());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mMap.dragEnded();
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void tap(float x, float y) {
            Projection projection = mMap.getProjection();
            // The marker drawn last is on top, so it gets the tap.
            for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
                Marker marker = mMap.mMarkers.get(i);
                if (iconBounds(marker, projection).contains(x, y)) {
                    mMap.markerTapped(marker);
                    return;
                }
            }
            mMap.mapTapped(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }
}
