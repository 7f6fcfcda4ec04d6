/*
 * Tests JDSMarkerManager under Robolectric against a map that only records its camera and markers.
 * Helpers build a set() argument from IDs and coordinates, move the camera and then call update(),
 * and list the IDs of shown or hidden map markers. The assertions fix which markers set(),
 * update(), the ID lookup, adding to the map and BlockAroundArray must leave on the map.
 */
package jp.draralor.kikaku.jorudanstyle.common.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.draralor.kikaku.jorudanstyle.activity.landmark.LandmarkData;

@RunWith(RobolectricTestRunner.class)
public class JDSMarkerManagerTest {
    private final GoogleMap map = new GoogleMap();
    private final JDSMarkerManager manager = JDSMarkerManager.getInstance();

    /** Sets one marker per (lat, lon) pair, each paired with the landmark whose ID is in ids. */
    private void set(String ids, double... at) {
        manager.initialize(map);
        final JDSMarkerManagerArgument arg = new JDSMarkerManagerArgument();
        // One ID is needed per coordinate pair. For "" the split yields a single empty string,
        // which goes unused because no coordinates follow.
        final String[] idArray = ids.split(" ");
        // The coordinates come as flat lat, lon pairs, so pair i is at[2i] and at[2i+1]. Integer
        // halving drops an odd trailing value.
        for (int i = 0; i < at.length / 2; i++) {
            arg.mMarkerOptions.add(new MarkerOptions().position(new LatLng(at[2 * i], at[2 * i + 1])));
            final LandmarkData landmark = new LandmarkData();
            landmark.ItemId = idArray[i];
            arg.mObjects.add(landmark);
        }
        manager.set(arg);
    }

    private void update(double lat, double lon, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
        manager.update();
    }

    /** The IDs of the markers on the map that are shown, or hidden. */
    private List<String> onMap(boolean visible) {
        final List<String> res = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.isVisible() == visible)
                res.add(((LandmarkData) m.getTag()).ItemId);
        }
        return res;
    }

    @Test
    public void setKeepsMarkersOffTheMapAndTakesThePreviousSetOff() {
        set("a b", 35.01, 139.01, 35.06, 139.01);
        assertEquals(2, manager.MarkerArray().size());
        // set() alone puts nothing on the map, and markers appear only once update() runs.
        assertTrue(map.getMarkers().isEmpty());
        update(35.01, 139.01, 15);
        assertEquals(Arrays.asList("a", "b"), onMap(true));

        set("c", 36.01, 139.01);
        assertEquals(1, manager.MarkerArray().size());
        // The second set() replaces the first one: it counts only its own marker, and the two
        // markers that were shown are off the map.
        assertTrue(map.getMarkers().isEmpty());

        // No marker: the grid spans the globe and nothing is shown.
        set("");
        update(35.01, 139.01, 15);
        assertTrue(manager.MarkerArray().isEmpty());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void updateShowsTheCameraNeighbourhoodAboveZoom14() {
        // Blocks (0,0), (1,1) and (3,0).
        set("a b c", 35.0, 139.0, 35.075, 139.075, 35.175, 139.0);
        // Block (-1,-1), south-west of the grid: its neighbour (0,0) is shown.
        update(34.93, 138.93, 15);
        // Of the in-grid neighbours of block (-1,-1), only (0,0) holds a marker, so only a is
        // shown; b in block (1,1) is two blocks away.
        assertEquals(Arrays.asList("a"), onMap(true));
        update(35.01, 139.01, 15);
        assertEquals(Arrays.asList("a", "b"), onMap(true));

        // At zoom 14, a and b stay on the map but are hidden rather than removed.
        update(35.01, 139.01, 14);
        assertEquals(Arrays.asList("a", "b"), onMap(false));
        assertTrue(onMap(true).isEmpty());

        update(35.175, 139.0, 15);
        // The neighbours of block (3,0) exclude (0,0) and (1,1), so a and b are off the map
        // entirely, not just hidden.
        assertEquals(Arrays.asList("c"), onMap(true));
        assertTrue(onMap(false).isEmpty());
    }

    @Test
    public void landmarkIdMatchesInAnyCaseAndSkipsOtherObjects() {
        set("x n Ab1", 35.01, 139.01, 35.01, 139.01, 35.01, 139.01);
        final ArrayList<JDSMarker> markers = manager.MarkerArray();
        // Lookup must skip a non-landmark object and a null ID without failing before it reaches
        // Ab1.
        markers.get(0).mObject = "not a landmark";
        ((LandmarkData) markers.get(1).mObject).ItemId = null;
        assertSame(markers.get(2), manager.MarkerLandmarkID2Marker("aB1"));
        assertNull(manager.MarkerLandmarkID2Marker("zz"));
    }

    @Test
    public void addToMapPutsTheMarkerOnOnceWithItsObject() {
        set("a", 35.01, 139.01);
        final JDSMarker marker = manager.MarkerLandmarkID2Marker("a");
        manager.MarkerAdd2MapIfNeed(marker);
        // The second call must not add another map marker.
        manager.MarkerAdd2MapIfNeed(marker);
        assertEquals(1, map.getMarkers().size());
        assertSame(marker.mMarker, map.getMarkers().get(0));
        assertSame(marker.mObject, marker.mMarker.getTag());
    }

    @Test
    public void blockAroundArrayKeepsOnlyInGridNeighbours() {
        // A 3 x 3 grid.
        set("a b", 35.0, 139.0, 35.12, 139.12);
        assertEquals(9, manager.BlockAroundArray(new Point(1, 1)).size());
        assertEquals(Arrays.asList(new Point(0, 0), new Point(0, 1), new Point(1, 0), new Point(1, 1)),
                manager.BlockAroundArray(new Point(0, 0)));
        // The neighbours of (-1,2) span x from -2 to 0 and y from 1 to 3. Only x = 0 with y = 1 or
        // 2 fall inside the 0..2 grid.
        assertEquals(Arrays.asList(new Point(0, 1), new Point(0, 2)),
                manager.BlockAroundArray(new Point(-1, 2)));
    }
}
