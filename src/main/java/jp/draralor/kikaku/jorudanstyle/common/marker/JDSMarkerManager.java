/*
 * Groups a singleton's map markers into a grid of 0.05-degree blocks that covers the bounding box
 * of the supplied markers. Only markers in the 3x3 blocks around the camera target are put on the
 * GoogleMap. initialize() must supply the map before update() runs. set() rebuilds the grid, takes
 * the previous grid's markers off the map, and files each option with its paired object into a
 * block without drawing anything. Each update() finds the camera's block and swaps the loaded
 * neighbourhood when that block changes; the markers show only above zoom 14 and are hidden
 * otherwise.
 */
package jp.draralor.kikaku.jorudanstyle.common.marker;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import jp.draralor.kikaku.jorudanstyle.activity.landmark.LandmarkData;
import jp.draralor.kikaku.jorudanstyle.common.CommonUtil;
import jp.draralor.kikaku.jorudanstyle.common.LogManager;
import jp.draralor.kikaku.jorudanstyle.common.StringUtil;
import jp.draralor.kikaku.jorudanstyle.common.WGSLatLon;

public class JDSMarkerManager {
    /**
     * Block edge in degrees on both axes; a block index is the offset from the SW corner divided
     * by this and cast to int.
     */
    private static final double APP_BLOCK_UNIT = 0.05;

    /**
     * Bit in mUpdateFlag that BlockUpdate sets when the camera enters another block; MarkerUpdate
     * reads it in the same update() call.
     */
    static final byte APP_UPDATE_FLAG_POINT = 1 << 0;
    private enum MarkerState {
        Visible,
        InVisible,
    }

    /**
     * Markers show only when the zoom is strictly above this value, so at exactly 14 they stay
     * hidden.
     */
    private static final float APP_ZOOM_LIMIT = 14;
    private static final JDSMarkerManager ourInstance = new JDSMarkerManager();

    public static JDSMarkerManager getInstance() {
        return ourInstance;
    }

    private GoogleMap mMap;

    /**
     * Flat list of blocks indexed by lonNo * mBlockNumLat + latNo; each block holds the markers
     * whose position falls in it.
     */
    private ArrayList<ArrayList<JDSMarker>> mBlockArray;
    /**
     * Blocks now loaded (the camera neighbourhood); markers of blocks dropped from this list are
     * removed from the map.
     */
    private ArrayList<Point> mBlockAddedArray;
    /**
     * In every block Point, x is the latitude index and y the longitude index.
     */
    private Point mBlockPointCurrent;
    private LatLng mBlockEndCoordNE;
    private LatLng mBlockEndCoordSW;
    private int mBlockNum;
    private int mBlockNumLat;
    private int mBlockNumLng;
    /**
     * Null until the first MarkerUpdate, so that first call always applies a state.
     */
    private MarkerState mState;
    private byte mUpdateFlag;

    private JDSMarkerManager() {
    }

    public void initialize(GoogleMap map){
        mMap = map;
    }

    /**
     * BlockInit must run first, because it builds the grid that MarkerInit files markers into.
     */
    public void set(JDSMarkerManagerArgument argument){
        BlockInit(argument.mMarkerOptions);
        MarkerInit(argument.mMarkerOptions, argument.mObjects);
    }

    public void update(){
        // Cleared on each call, so only a block change within this call forces MarkerUpdate to
        // walk the markers.
        mUpdateFlag = 0;
        if(!CommonUtil.isListEmpty(mBlockArray)) {
            BlockUpdate();
            MarkerUpdate();
        }
    }

    private void BlockInit(ArrayList<MarkerOptions> markerOptions){
        // Runs on the old grid sizes, so markers from an earlier set() leave the map; on the first
        // call both counts are zero and the loop visits nothing.
        ArrayList<JDSMarker> array = MarkerArray();
        for (JDSMarker elm : array) {
            MarkerRemove2MapIfNeed(elm);
        }

        mBlockAddedArray = new ArrayList<>();
        // No camera position gives this block, so the first update() always sets the neighbourhood.
        mBlockPointCurrent = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        ArrayList<LatLng> endPointArray = MarkerArray2EndPoint(markerOptions);
        mBlockEndCoordNE = endPointArray.get(0);
        mBlockEndCoordSW = endPointArray.get(1);

        // One extra block per axis so that markers on the NE edge get their own block
        mBlockNumLat = (int)(Math.abs(mBlockEndCoordNE.latitude - mBlockEndCoordSW.latitude) / APP_BLOCK_UNIT) + 1;
        mBlockNumLng = (int)(Math.abs(mBlockEndCoordNE.longitude - mBlockEndCoordSW.longitude) / APP_BLOCK_UNIT) + 1;
        // Example: spans of 0.12 latitude and 0.07 longitude give 2+1=3 and 1+1=2 blocks, 6 in
        // total.
        mBlockNum = mBlockNumLat * mBlockNumLng;
        LogManager.d(String.format("blockNumLat[%d] blockNumLng[%d]", mBlockNumLat, mBlockNumLng));

        mBlockArray = new ArrayList<>();

        // Longitude is the outer loop, which matches the index order that BlockPoint2No uses.
        for(int i = 0; i < mBlockNumLng; i++) {
            for(int j=0; j < mBlockNumLat; j++) {
                mBlockArray.add(new ArrayList<JDSMarker>());
            }
        }
    }

    private void BlockUpdate(){
        // Needs mMap from initialize().
        final float zoom = mMap.getCameraPosition().zoom;
        final LatLng pos = mMap.getCameraPosition().target;
        LogManager.d(String.format("zoom[%.3f] pos[%s]", zoom, new WGSLatLon(pos).toString()));

        // The camera target may lie outside the grid and give negative or too-large indices;
        // BlockAroundArray drops the neighbours that fall outside.
        final Point p = BlockCoordinate2No(pos);
        // Point.equals compares x and y, so the neighbourhood is rebuilt only when the camera
        // crosses a block edge.
        if (!mBlockPointCurrent.equals(p)) {
            mBlockPointCurrent = p;
            mUpdateFlag |= APP_UPDATE_FLAG_POINT;

            final ArrayList<Point> array = BlockAroundArray(mBlockPointCurrent);

            BlockAddedArraySet(array);
        }
    }

    private int BlockPoint2No(final Point blockPoint) {
        // Example: with mBlockNumLat 3, block (x 2, y 1) is 1*3+2=5; the clamp maps any
        // out-of-grid point onto an end block instead of throwing.
        int res = blockPoint.y * mBlockNumLat + blockPoint.x;
        res = CommonUtil.clampInt(res, 0, mBlockNum - 1);
        return res;
    }

    /**
     * Returns up to nine blocks of the 3x3 square centred on point, in the order sw, s, se, w,
     * center, e, nw, n, ne, skipping any outside the grid; a corner block yields four, and a point
     * two or more blocks outside the grid yields none.
     */
    ArrayList<Point> BlockAroundArray(final Point point) {
        Point sw;
        Point s;
        Point se;
        Point w;
        Point center;
        Point e;
        Point nw;
        Point n;
        Point ne;

        ArrayList<Point> res = new ArrayList<>();

        if ((point.x - 1 >= 0) && (point.x - 1 < mBlockNumLat)
                && (point.y - 1 >= 0) && (point.y - 1 < mBlockNumLng)) {
            sw = new Point(point.x - 1, point.y - 1);
            res.add(sw);
        }
        if ((point.x - 1 >= 0) && (point.x - 1 < mBlockNumLat)
                && (point.y >= 0) && (point.y < mBlockNumLng)) {
            s = new Point(point.x - 1, point.y);
            res.add(s);
        }
        if ((point.x - 1 >= 0) && (point.x - 1 < mBlockNumLat)
                && (point.y + 1 >= 0) && (point.y + 1 < mBlockNumLng)) {
            se = new Point(point.x - 1, point.y + 1);
            res.add(se);
        }
        if ((point.x >= 0) && (point.x < mBlockNumLat)
                && (point.y - 1 >= 0) && (point.y - 1 < mBlockNumLng)) {
            w = new Point(point.x, point.y - 1);
            res.add(w);
        }
        if ((point.x >= 0) && (point.x < mBlockNumLat)
                && (point.y >= 0) && (point.y < mBlockNumLng)) {
            center = new Point(point.x, point.y);
            res.add(center);
        }
        if ((point.x >= 0) && (point.x < mBlockNumLat)
                && (point.y + 1 >= 0) && (point.y + 1 < mBlockNumLng)) {
            e = new Point(point.x, point.y + 1);
            res.add(e);
        }
        if ((point.x + 1 >= 0) && (point.x + 1 < mBlockNumLat)
                && (point.y - 1 >= 0) && (point.y - 1 < mBlockNumLng)) {
            nw = new Point(point.x + 1, point.y - 1);
            res.add(nw);
        }
        if ((point.x + 1 >= 0) && (point.x + 1 < mBlockNumLat)
                && (point.y >= 0) && (point.y < mBlockNumLng)) {
            n = new Point(point.x + 1, point.y);
            res.add(n);
        }
        if ((point.x + 1 >= 0) && (point.x + 1 < mBlockNumLat)
                && (point.y + 1 >= 0) && (point.y + 1 < mBlockNumLng)) {
            ne = new Point(point.x + 1, point.y + 1);
            res.add(ne);
        }
        return res;
    }

    private Point BlockCoordinate2No(final LatLng position ){
        final LatLng coord = new LatLng(
                position.latitude - mBlockEndCoordSW.latitude, position.longitude - mBlockEndCoordSW.longitude);
        // The int cast truncates toward zero, so any offset in (-0.05, 0.05) gives index 0; a
        // camera 0.03 degrees south of the grid counts as row 0.
        int latNo = (int)(coord.latitude / APP_BLOCK_UNIT);
        int lonNo = (int)(coord.longitude / APP_BLOCK_UNIT);
        return new Point(latNo, lonNo);
    }

    private void BlockAddedArraySet(final ArrayList<Point> aroundArray) {
        // Iterates a copy because the loop removes elements from mBlockAddedArray, which would
        // otherwise throw ConcurrentModificationException.
        ArrayList<Point> addedArrayCopy = new ArrayList<>(mBlockAddedArray);
        for (Point elm : addedArrayCopy) {
            final int index = aroundArray.indexOf(elm);
            if (index < 0) {
                // Blocks leaving the neighbourhood lose their map markers, so markers from at most
                // nine blocks are on the map at once.
                final ArrayList<JDSMarker> markers = MarkerArray(elm);
                for (JDSMarker marker : markers) {
                    MarkerRemove2MapIfNeed(marker);
                }
                mBlockAddedArray.remove(elm);
            }
        }

        // New blocks are only recorded here; their markers reach the map in MarkerUpdate.
        for (Point elm : aroundArray) {
            final int index = mBlockAddedArray.indexOf(elm);
            if (index < 0) {
                mBlockAddedArray.add(elm);
            }
        }
    }

    /**
     * The two lists pair by index, so objects needs at least as many entries as markerOptions.
     */
    private void MarkerInit(ArrayList<MarkerOptions> markerOptions, ArrayList<Object> objects){
        for (int i = 0; i < markerOptions.size(); i++) {
            final MarkerOptions options = markerOptions.get(i);
            final Object object = objects.get(i);
            // This only files markers into blocks; none reaches the map until update().
            MarkerAdd(options, object);
        }
    }

    private void MarkerUpdate(){
        final float zoom = mMap.getCameraPosition().zoom;
        MarkerState needState = MarkerState.InVisible;

        if (zoom > APP_ZOOM_LIMIT) {
            needState = MarkerState.Visible;
        }
        // Walks the loaded markers only when the camera changed block or the zoom crossed the
        // threshold; otherwise the map is left as it is.
        if(((mUpdateFlag & APP_UPDATE_FLAG_POINT) != 0) || (mState != needState)) {
            mState = needState;
            final ArrayList<JDSMarker> array = MarkerAddedArray();
            if(mState == MarkerState.Visible) {
                for (JDSMarker elm : array) {
                    // Markers from newly loaded blocks get their map object here the first time
                    // they are visible; later passes only toggle visibility.
                    MarkerAdd2MapIfNeed(elm);
                    elm.mMarker.setVisible(true);
                }
            } else {
                for (JDSMarker elm : array) {
                    // Markers in blocks loaded while hidden have no map object yet and are
                    // skipped.
                    if (elm.mMarker != null)
                        elm.mMarker.setVisible(false);
                }
            }
        }
    }

    private ArrayList<LatLng> MarkerArray2EndPoint(final ArrayList<MarkerOptions> markerOptions) {
        LogManager.d("start");
        // NE starts at the minimum and SW at the maximum, so the first valid position sets both
        // corners.
        WGSLatLon coordNE = new WGSLatLon(-90.0, -180.0);
        WGSLatLon coordSW = new WGSLatLon(90.0, 180.0);

        for (MarkerOptions elm : markerOptions) {
            WGSLatLon coord = new WGSLatLon(elm.getPosition());
            // Positions that fail WGSLatLon.isValid do not widen the box, yet MarkerAdd still
            // files those markers, and BlockPoint2No clamps them into the grid.
            if (WGSLatLon.isValid(coord)) {
                if (coord.Lat > coordNE.Lat)
                    coordNE.Lat = coord.Lat;
                if (coord.Lon > coordNE.Lon)
                    coordNE.Lon = coord.Lon;

                if (coord.Lat < coordSW.Lat)
                    coordSW.Lat = coord.Lat;
                if (coord.Lon < coordSW.Lon)
                    coordSW.Lon = coord.Lon;
            }
        }

        // Index 0 is the NE corner and index 1 the SW corner, matching the order BlockInit reads
        // them in.
        ArrayList<LatLng> res = new ArrayList<LatLng>(){
            {
                add(coordNE.toLatLng());
                add(coordSW.toLatLng());
            }
        };

        return res;
    }

    /**
     * Collects the markers of every block in block-index order, whether or not they are on the
     * map.
     */
    public ArrayList<JDSMarker> MarkerArray() {
        final ArrayList<JDSMarker> res = new ArrayList<>();
        for(int lon = 0; lon < mBlockNumLng; lon++) {
            for (int lat = 0; lat < mBlockNumLat; lat++) {
                res.addAll(MarkerArray(new Point(lat, lon)));
            }
        }
        return res;
    }

    private ArrayList<JDSMarker> MarkerArray(final Point blockPoint){
        final int no = BlockPoint2No(blockPoint);
        return mBlockArray.get(no);
    }

    private ArrayList<JDSMarker> MarkerAddedArray() {
        final ArrayList<JDSMarker> res = new ArrayList<>();
        for (Point p :  mBlockAddedArray) {
            final ArrayList<JDSMarker> array = MarkerArray(p);
            res.addAll(array);
        }
        return res;
    }

    private void MarkerAdd(final MarkerOptions options, final Object object){
        // Markers inside the bounding box always get in-range indices, because each axis has one
        // extra block.
        final Point p = BlockCoordinate2No(options.getPosition());
        final ArrayList<JDSMarker> array = MarkerArray(p);
        JDSMarker marker = new JDSMarker();
        marker.mOptions = options;
        marker.mObject = object;
        array.add(marker);
    }

    public void MarkerAdd2MapIfNeed(JDSMarker marker) {
        if (marker.mMarker == null) {
            marker.mMarker = mMap.addMarker(marker.mOptions);
            // The tag carries the paired object, so code that holds only the map Marker can get it
            // back.
            marker.mMarker.setTag(marker.mObject);
        }
    }

    private void MarkerRemove2MapIfNeed(JDSMarker marker)
    {
        if (marker.mMarker != null)
        {
            // Clearing mMarker lets a later MarkerAdd2MapIfNeed create a fresh map marker.
            marker.mMarker.remove();
            marker.mMarker = null;
        }
    }

    /**
     * Scans every block in turn and returns the first marker whose object is a LandmarkData whose
     * ItemId matches key by StringUtil.isEqualIgnoreCase, or null if none does; the result's
     * mMarker is null if its block is not loaded.
     */
    public JDSMarker MarkerLandmarkID2Marker(String key) {
        JDSMarker res = null;

        for (JDSMarker elm :  MarkerArray()) {
            final Object obj = elm.mObject;
            if (!(obj instanceof LandmarkData))
                continue;

            final LandmarkData landmark = (LandmarkData)obj;
            if (StringUtil.isEqualIgnoreCase(landmark.ItemId, key)) {
                res = elm;
                break;
            }
         }
        return res;
    }

}
