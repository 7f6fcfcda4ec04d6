/*
 * Drives the marker manager the way a map screen would. It initializes the manager with a map and
 * hands it four landmark markers in one set() call. After each camera move it calls update() and
 * prints which markers are on the map and whether each is shown. It then looks up "l1", in a
 * different case from the stored "L1", puts that marker on the map, and prints the lookup of an ID
 * that no landmark has.
 */
package jp.draralor.kikaku.jorudanstyle.activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.draralor.kikaku.jorudanstyle.activity.landmark.LandmarkData;
import jp.draralor.kikaku.jorudanstyle.common.marker.JDSMarker;
import jp.draralor.kikaku.jorudanstyle.common.marker.JDSMarkerManager;
import jp.draralor.kikaku.jorudanstyle.common.marker.JDSMarkerManagerArgument;

/** The README's example: a map screen calling the marker manager. */
@RunWith(RobolectricTestRunner.class)
public class MarkerManagerExample {
    private final GoogleMap map = new GoogleMap();
    private final JDSMarkerManager manager = JDSMarkerManager.getInstance();

    @Test
    public void run() {
        manager.initialize(map);
        // L1 to L3 a block or more apart; L4 far from the rest.
        final double[][] at = {{35.0, 139.0}, {35.075, 139.075}, {35.175, 139.0}, {35.5, 139.5}};
        final JDSMarkerManagerArgument arg = new JDSMarkerManagerArgument();
        for (int i = 0; i < at.length; i++) {
            final LandmarkData landmark = new LandmarkData();
            landmark.ItemId = "L" + (i + 1);
            // Options and objects share index i, and that shared index is how set() pairs them.
            arg.mMarkerOptions.add(new MarkerOptions().position(new LatLng(at[i][0], at[i][1])));
            arg.mObjects.add(landmark);
        }
        manager.set(arg);

        moveAndUpdate("near L1, zoom 15", 35.0, 139.0, 15);
        moveAndUpdate("near L1, zoom 12", 35.0, 139.0, 12);
        moveAndUpdate("near L4, zoom 15", 35.5, 139.5, 15);

        final JDSMarker marker = manager.MarkerLandmarkID2Marker("l1");
        manager.MarkerAdd2MapIfNeed(marker);
        print("l1 found and put on the map");
        System.out.println("unknown ID X9: " + manager.MarkerLandmarkID2Marker("X9"));
    }

    private void moveAndUpdate(String what, double lat, double lon, float zoom) {
        // moveCamera only records the new camera, so update() must follow before the manager can
        // show or hide any marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
        manager.update();
        print(what);
    }

    private void print(String what) {
        final StringBuilder line = new StringBuilder(what + ":");
        for (Marker m : map.getMarkers()) {
            // The cast holds because every object given to set() here is a LandmarkData, and the
            // manager tags each map marker with its object.
            line.append(' ').append(((LandmarkData) m.getTag()).ItemId)
                    .append(m.isVisible() ? " shown" : " hidden");
        }
        System.out.println(line);
    }
}
