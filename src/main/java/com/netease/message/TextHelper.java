package com.netease.message;

/**
 * Cleans user-written text for display.
 */
public class TextHelper {

    /** Drops markup tags, joins lines and trims. */
    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("<[^>]*>", "").replaceAll("[\\r\\n]+", " ").trim();
    }
}
