/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package jp.draralor.kikaku.jorudanstyle.common;

import android.util.Log;

public class LogManager {
    private static final String TAG = "JDS";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
