package com.netease.util;

/**
 * String, format and device helpers for the screens.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
