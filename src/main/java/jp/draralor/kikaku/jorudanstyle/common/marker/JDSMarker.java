package jp.draralor.kikaku.jorudanstyle.common.marker;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One managed marker: its options, the object paired with it, and the map marker while it is on
 * the map (null otherwise).
 */
public class JDSMarker {
    public Marker mMarker;
    public MarkerOptions mOptions;
    public Object mObject;
}
