/*
 * Holds one row of the field list: text and image views plus an optional embedded MapView that
 * draws the field's location. The constructor drives the map's lifecycle and requests the map
 * asynchronously. onMapReady then styles it and calls showOnMap for the field at the row's current
 * adapter position, at zoom 17. Taps on the row and on the map both reach onClick, which asks a
 * hosting FieldListActivity to edit the field at that position.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class FieldHolders extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Package-visible so the adapter can fill these views when it binds the row.
     */
    ImageView thumbnail_imageView;
    ImageView background_imageView;
    TextView name_textView;
    TextView description_textView;
    TextView address_textView;
    MapView map;
    /**
     * Assigned in onMapReady and null before it, so showOnMap only works once the map is ready.
     */
    GoogleMap mGoogleMap;

    private Context mContext;

    /**
     * The list that adapter positions index into; it is read only in onMapReady.
     */
    private List<Field> mFields;

    public FieldHolders(View itemView, Context context, List<Field> fields) {
        super(itemView);
        itemView.setOnClickListener(this);

        mFields = fields;
        mContext = context;
        thumbnail_imageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        background_imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
        name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        description_textView = (TextView) itemView.findViewById(R.id.description_textView);
        address_textView = (TextView) itemView.findViewById(R.id.address_textView);
        map = (MapView) itemView.findViewById(R.id.mapImageView);
        // Layouts without mapImageView skip all map setup.
        if (map != null){
            // The MapView gets onCreate with no saved state and then onResume by hand, since no
            // lifecycle owner forwards these calls to it; getMapAsync later calls onMapReady.
            map.onCreate(null);
            map.onResume();
            map.getMapAsync(this);
        }
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION (-1) happens while the row is being removed or has not been laid out yet,
        // and such clicks are ignored.
        int pos = getAdapterPosition();
        // Only a FieldListActivity context is handled; any other context makes taps do nothing.
        if (mContext instanceof FieldListActivity && pos != RecyclerView.NO_POSITION) {
            ((FieldListActivity) mContext).editField(pos);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        MapsInitializer.initialize(mContext);
        mGoogleMap = googleMap;
        // Falls back to satellite imagery when setGoogleMapColor returns false.
        if (!Utils.setGoogleMapColor(mGoogleMap, mContext)){
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        // With scroll gestures off, dragging over the map does not pan it.
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
        if (mGoogleMap!= null) {
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the marker tap, so the map's default reaction of
                    // moving the camera and opening an info window does not happen.
                    return true;
                }
            });
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Map taps are routed to the row click, and the null view is never read by
                    // onClick.
                    onClick(null);
                }
            });

            // If the map becomes ready before the row is bound, pos is -1 and the bounds check
            // skips drawing.
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < mFields.size()) {
                showOnMap(mFields.get(pos), 17);
            }
        }
    }

    /**
     * Reads only the first location's points. With points, it centers the camera on the polygon's
     * center, adds a marker titled with the field name and draws the outline. With no points but a
     * non-empty address, it geocodes the address and adds a marker, and draws nothing if geocoding
     * returns null.
     */
    public void showOnMap(Field field, float zoom){
        List<LatLng> latLngs = field.locations.get(0).getLatLngs();
        if (!latLngs.isEmpty()) {
            LatLng latLng = Utils.getPolygonCenterPoint(latLngs);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            mGoogleMap.addMarker(new MarkerOptions().title(field.name).position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(NailSpaApplication.getInstance().resizeDrawbleIcon(R.drawable.ic_farm_marker,
                            mContext.getResources().getDimensionPixelSize(R.dimen.marker_size_small),
                            mContext.getResources().getDimensionPixelSize(R.dimen.marker_size_small)))));
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(latLngs);
            polygonOptions.strokeColor(ContextCompat.getColor(mContext, R.color.LimeGreen));
            // The outline is 7 pixels wide, in LimeGreen, with polygon_fill_color filling the area
            // inside it.
            polygonOptions.strokeWidth(7);
            polygonOptions.fillColor(ContextCompat.getColor(mContext, R.color.polygon_fill_color));
            mGoogleMap.addPolygon(polygonOptions);
        } else if (!field.address.isEmpty()){
            LatLng latLng = Utils.getLocationFromAddress(field.address, mContext);
            if (latLng != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                mGoogleMap.addMarker(new MarkerOptions().title(field.name).position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(NailSpaApplication.getInstance().resizeDrawbleIcon(R.drawable.ic_farm_marker,
                                mContext.getResources().getDimensionPixelSize(R.dimen.marker_size_small),
                                mContext.getResources().getDimensionPixelSize(R.dimen.marker_size_small)))));
            }
        }
    }
}
