/*
 * Returns true when the given string is null or has zero length.
 */
package com.solrevo.thermometer.app.util;

public class OperateString {

    public static boolean isStringEmpty(String str) {
        if (str != null && str.length() > 0) {
            return false;
        }
        return true;
    }
}
