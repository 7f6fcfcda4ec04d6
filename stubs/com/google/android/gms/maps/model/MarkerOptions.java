package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK (not served by the registries here): what a marker is made from. */
public final class MarkerOptions {
    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
