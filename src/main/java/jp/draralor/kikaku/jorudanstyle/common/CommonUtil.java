/*
 * Static helpers: a null-or-empty list check, and clamping an int into the range [min, max].
 */
package jp.draralor.kikaku.jorudanstyle.common;

import java.util.List;

public class CommonUtil {
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
