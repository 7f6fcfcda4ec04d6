package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for the Maps SDK (not served by the registries here): a marker on a map, made by GoogleMap.addMarker. */
public final class Marker {
    private final List<Marker> mShownOn;
    private boolean mVisible = true;
    private Object mTag;

    /** shownOn: the map's list of markers, which remove() takes this one off. */
    public Marker(List<Marker> shownOn) {
        mShownOn = shownOn;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void remove() {
        mShownOn.remove(this);
    }
}
