package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Maps SDK (not served by the registries here): the map on screen, keeping its camera and markers and drawing nothing. */
public class GoogleMap {
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private final List<Marker> mMarkers = new ArrayList<>();

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
    }

    public final Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers now on the map; the stand-in's way for a caller to see what the map shows. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }
}
