package com.welromex.content.ui.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welromex.nailsapp.R;

/**
 * Wraps a map so that the buttons of a marker's info window can be pressed. The map draws an info
 * window as a still image, so its views never get touches. This layout sees every touch first and,
 * while the registered marker's window is open, hands a copy of the touch to the window view,
 * shifted to where the map draws that window (above the marker, raised by the marker height given
 * to init).
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap mMap;
    /**
     * Height in pixels from the marker's anchor point up to the bottom of its info window.
     */
    private int mBottomOffsetPixels;
    private Marker mMarker;
    private View mInfoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before touches can reach an info window.
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        mMap = map;
        mBottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Registers the marker whose info window is open and the view drawn for it. The marker is also
     * kept in the window's tag, where OnInfoWindowElemTouchListener reads it.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        mMarker = marker;
        mInfoWindow = infoWindow;
        if (infoWindow != null) {
            infoWindow.setTag(R.id.info_window_marker, marker);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mMarker != null && mMarker.isInfoWindowShown() && mMap != null && mInfoWindow != null) {
            Point point = mMap.getProjection().toScreenLocation(mMarker.getPosition());
            // The window is centred over the marker and ends mBottomOffsetPixels above it.
            MotionEvent copyEv = MotionEvent.obtain(ev);
            copyEv.offsetLocation(
                    -point.x + (mInfoWindow.getWidth() / 2f),
                    -point.y + mInfoWindow.getHeight() + mBottomOffsetPixels);
            handled = mInfoWindow.dispatchTouchEvent(copyEv);
            copyEv.recycle();
        }
        // A touch the window did not use goes to the map as usual.
        return handled || super.dispatchTouchEvent(ev);
    }

    /**
     * The marker registered for the window view's tree, or null.
     */
    static Marker findMarker(View view) {
        View current = view;
        while (current != null) {
            Object tag = current.getTag(R.id.info_window_marker);
            if (tag instanceof Marker) {
                return (Marker) tag;
            }
            current = current.getParent() instanceof ViewGroup ? (View) current.getParent() : null;
        }
        return null;
    }
}
