package jp.draralor.kikaku.jorudanstyle.activity.landmark;

/**
 * A landmark shown on the map.
 */
public class LandmarkData {
    public String ItemId;
}
