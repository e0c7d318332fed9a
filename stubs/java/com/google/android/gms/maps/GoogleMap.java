// Stand-in for the Google Maps Android API's GoogleMap (com.google.android.gms.maps), a map renderer
// that is not rebuilt (the served play-services-maps is built on AndroidX, and the app's support
// fragments must be SupportMapFragments): it keeps the markers, lines, areas, camera and settings
// the app sets, and its MapView draws them on a plain background with the Mercator projection. It
// fetches no map tiles and has no location source.
package com.google.android.gms.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the markers, lines, areas, camera, some settings and listeners of the Maps API's GoogleMap
 * exist here, and map style, the location layer and animation durations are handled more loosely,
 * as noted below.
 */
public final class GoogleMap implements Marker.Host, Polyline.Host, Polygon.Host {

    private static final String TAG = "GoogleMap";
    private static final int DEFAULT_ANIMATION_MS = 300;

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** True when the click is handled; false lets the map show the info window and centre the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mHost;
    private final UiSettings mUiSettings;
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    final List<Polygon> mPolygons = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0, 0);
    int mMapType = MAP_TYPE_NORMAL;
    /** The land colour of the map style, or null for the map type's own. */
    Integer mStyleColor;
    boolean mMyLocationEnabled;
    boolean mTrafficEnabled;
    boolean mBuildingsEnabled = true;
    boolean mIndoorEnabled = true;
    InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private Marker mInfoWindowMarker;
    private ValueAnimator mAnimator;

    GoogleMap(MapView host) {
        mHost = host;
        mUiSettings = new UiSettings(host);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mHost.invalidateMap();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        mHost.invalidateMap();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        mPolygons.add(polygon);
        mHost.invalidateMap();
        return polygon;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mHost.mapWidth(), mHost.mapHeight(), mHost.density());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        CameraPosition target = apply(update);
        cameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        setCamera(target);
        cameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /**
     * A duration of zero or less here jumps straight to the target and reports it finished, where
     * the Maps API throws IllegalArgumentException for a duration that is not strictly positive.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateTo(apply(update), durationMs, callback, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void setMapType(int type) {
        mMapType = type;
        mHost.invalidateMap();
    }

    /** Kept as set; the stand-in has no location source to show. */
    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, where the Maps API throws SecurityException when
        // the app lacks it.
        mMyLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    /**
     * Nothing is returned here, where the Maps API's setIndoorEnabled returns whether indoor maps
     * could be turned on.
     */
    public void setIndoorEnabled(boolean enabled) {
        mIndoorEnabled = enabled;
    }

    /**
     * Takes a style whose JSON is a list of style rules, and draws the land in the colour of its
     * rule for all features' geometry, if it has one; null clears the style.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        Integer color = null;
        if (style != null) {
            try {
                // Only that one colour is used and every other rule, feature type and styler is
                // passed over, where the Maps API applies the whole style.
                JSONArray rules = new JSONArray(style.getJson());
                for (int i = 0; i < rules.length(); i++) {
                    JSONObject rule = rules.getJSONObject(i);
                    if (!rule.has("featureType") && "geometry".equals(rule.optString("elementType"))) {
                        JSONArray stylers = rule.optJSONArray("stylers");
                        for (int j = 0; stylers != null && j < stylers.length(); j++) {
                            String value = stylers.getJSONObject(j).optString("color", null);
                            if (value != null) {
                                color = Color.parseColor(value);
                            }
                        }
                    }
                }
            } catch (JSONException | IllegalArgumentException e) {
                Log.e(TAG, "Map style is not a valid JSON list of style rules", e);
                return false;
            }
        }
        mStyleColor = color;
        mHost.invalidateMap();
        return true;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    // Marker, line and area hosts.

    @Override
    public void showInfoWindow(Marker marker) {
        // the window counts as shown once its views are made, as a rendered window would
        mHost.showInfoWindow(marker);
        mInfoWindowMarker = marker;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (mInfoWindowMarker == marker) {
            mInfoWindowMarker = null;
            mHost.showInfoWindow(null);
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return mInfoWindowMarker == marker;
    }

    @Override
    public void remove(Marker marker) {
        hideInfoWindow(marker);
        mMarkers.remove(marker);
        mHost.invalidateMap();
    }

    @Override
    public void remove(Polyline polyline) {
        mPolylines.remove(polyline);
        mHost.invalidateMap();
    }

    @Override
    public void remove(Polygon polygon) {
        mPolygons.remove(polygon);
        mHost.invalidateMap();
    }

    // What the MapView's gestures and buttons do.

    void markerTapped(Marker marker) {
        boolean handled = mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
            animateTo(new CameraPosition(marker.getPosition(), mCamera.zoom, mCamera.tilt, mCamera.bearing),
                    DEFAULT_ANIMATION_MS, null, OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
    }

    void mapTapped(LatLng point) {
        if (mInfoWindowMarker != null) {
            hideInfoWindow(mInfoWindowMarker);
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    void infoWindowTapped(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Moves the camera with a drag of (dx, dy) pixels; the first step of a drag starts the move. */
    void dragBy(float dx, float dy, boolean first) {
        if (!mUiSettings.isScrollGesturesEnabled()) {
            return;
        }
        if (first) {
            cancelAnimation();
            cameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        double size = Projection.worldSize(mCamera.zoom, mHost.density());
        double x = Projection.worldX(mCamera.target.longitude) - dx / size;
        double y = Projection.worldY(mCamera.target.latitude) - dy / size;
        setCamera(new CameraPosition(Projection.fromWorld(x - Math.floor(x), Math.max(0, Math.min(1, y))),
                mCamera.zoom, mCamera.tilt, mCamera.bearing));
    }

    void dragEnded() {
        if (mUiSettings.isScrollGesturesEnabled()) {
            cameraIdle();
        }
    }

    void zoomBy(float levels) {
        float zoom = Math.max(CameraUpdateFactory.MIN_ZOOM, Math.min(CameraUpdateFactory.MAX_ZOOM, mCamera.zoom + levels));
        animateTo(new CameraPosition(mCamera.target, zoom, mCamera.tilt, mCamera.bearing), DEFAULT_ANIMATION_MS, null,
                OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private CameraPosition apply(CameraUpdate update) {
        return update.apply(mCamera, mHost.mapWidth(), mHost.mapHeight(), mHost.density());
    }

    private void setCamera(CameraPosition camera) {
        mCamera = camera;
        mHost.invalidateMap();
    }

    private void animateTo(final CameraPosition target, int durationMs, final CancelableCallback callback, int reason) {
        cancelAnimation();
        cameraMoveStarted(reason);
        if (durationMs <= 0) {
            setCamera(target);
            cameraIdle();
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        final CameraPosition start = mCamera;
        final double startX = Projection.worldX(start.target.longitude);
        final double startY = Projection.worldY(start.target.latitude);
        double endX = Projection.worldX(target.target.longitude);
        if (endX - startX > 0.5) {
            endX -= 1;
        } else if (startX - endX > 0.5) {
            endX += 1;
        }
        final double dx = endX - startX;
        final double dy = Projection.worldY(target.target.latitude) - startY;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            double x = startX + dx * f;
            setCamera(new CameraPosition(Projection.fromWorld(x - Math.floor(x), startY + dy * f),
                    start.zoom + (target.zoom - start.zoom) * f,
                    start.tilt + (target.tilt - start.tilt) * f,
                    start.bearing + (target.bearing - start.bearing) * f));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!mCancelled) {
                    setCamera(target);
                    cameraIdle();
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void cameraMoveStarted(int reason) {
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void cameraIdle() {
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }
}
