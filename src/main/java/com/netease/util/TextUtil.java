package com.netease.util;

/**
 * Text of statuses as the server sends it, made ready to show.
 */
public class TextUtil {

    /** Unescapes the HTML entities the server sends and trims the text. */
    public static String formatText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&").trim();
    }

    /** The label of a source link such as &lt;a href="..."&gt;Web&lt;/a&gt;; other text as it is. */
    public static String parseSource(String source) {
        if (source == null) {
            return null;
        }
        int open = source.indexOf('>');
        int close = source.lastIndexOf("</a>");
        if (source.startsWith("<a") && open >= 0 && close > open) {
            return source.substring(open + 1, close);
        }
        return source;
    }
}
