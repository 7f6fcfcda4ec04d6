package jp.draralor.kikaku.jorudanstyle.common;

public class StringUtil {
    /**
     * Case-insensitive; two nulls are equal, and null never equals a string.
     */
    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
