/*
 * Holds a WGS84 latitude and longitude, converts it to and from the Maps LatLng type, checks its
 * range and formats it as "lat,lon".
 */
package jp.draralor.kikaku.jorudanstyle.common;

import com.google.android.gms.maps.model.LatLng;

/**
 * A WGS84 position in degrees.
 */
public class WGSLatLon {
    public double Lat;
    public double Lon;

    public WGSLatLon(double lat, double lon) {
        Lat = lat;
        Lon = lon;
    }

    public WGSLatLon(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    /**
     * A null position fails, and the bounds are inclusive, so (90, -180) passes.
     */
    public static boolean isValid(WGSLatLon coord) {
        return coord != null && -90.0 <= coord.Lat && coord.Lat <= 90.0
                && -180.0 <= coord.Lon && coord.Lon <= 180.0;
    }

    public LatLng toLatLng() {
        return new LatLng(Lat, Lon);
    }

    @Override
    public String toString() {
        return Lat + "," + Lon;
    }
}
