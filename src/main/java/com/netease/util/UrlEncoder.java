/*
 * Form-encodes a query value as UTF-8 through URLEncoder, so a space becomes '+' and null gives an
 * empty string.
 */
package com.netease.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Form encoding of URL query values (UTF-8).
 */
public class UrlEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only satisfies the checked exception.
            throw new RuntimeException(e);
        }
    }
}
