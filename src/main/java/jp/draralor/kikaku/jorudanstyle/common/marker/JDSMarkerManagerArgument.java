package jp.draralor.kikaku.jorudanstyle.common.marker;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * What a map screen hands to JDSMarkerManager.set(): marker options and their objects, paired by
 * index.
 */
public class JDSMarkerManagerArgument {
    public ArrayList<MarkerOptions> mMarkerOptions = new ArrayList<>();
    public ArrayList<Object> mObjects = new ArrayList<>();
}
