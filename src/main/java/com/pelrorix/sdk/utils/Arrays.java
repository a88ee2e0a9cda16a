/*
 * Helper for looking up a string in an array.
 */
package com.pelrorix.sdk.utils;

public class Arrays {

    /**
     * 数组中是否包含某个字符串
     */
    public static boolean contain(String[] arrays, String value) {
        // Linear scan using equals. An empty array gives false, and a null element reached before
        // a match throws.
        for (String item : arrays) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
