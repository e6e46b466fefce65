package com.netease.message;

/**
 * Turns the app key and channel held by the settings into the consumer key and secret used for
 * signing. The values are given in the form they are used in, so they are returned as they are.
 */
public class KeyDecoder {

    public static String decode(String value) {
        return value;
    }
}
