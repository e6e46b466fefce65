package com.netease.message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * String helpers for the models and the request layer.
 */
public class StringUtil {

    /** null, and JSON's null, give null; anything else its text. */
    public static String asString(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    /** null and the text "null" give null; any other text is returned as it is. */
    public static String normalize(String value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        return value;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** The link that starts at start, up to the first white space or the end of the text. */
    public static String extractUrl(String text, int start) {
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }

    /** Percent-encodes UTF-8 text as OAuth asks (RFC 3986: only A-Z a-z 0-9 - . _ ~ stay). */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
                    .replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Replaces every occurrence of target with replacement. */
    public static String replace(String text, String target, String replacement) {
        if (text == null || isEmpty(target)) {
            return text;
        }
        return text.replace(target, replacement == null ? "" : replacement);
    }

    /** The pieces of text between separators, empty pieces included. */
    public static Vector split(String text, String separator) {
        Vector parts = new Vector();
        if (text == null) {
            return parts;
        }
        int from = 0;
        int at;
        while ((at = text.indexOf(separator, from)) >= 0) {
            parts.addElement(text.substring(from, at));
            from = at + separator.length();
        }
        parts.addElement(text.substring(from));
        return parts;
    }
}
