/*
 * Pairs a type code with matched text; parseSpans uses 1 for mention, 2 for topic and 3 for URL.
 * equals and hashCode both use type and text, so equal tokens share a hash.
 */
package com.netease.wbhd.widget;

public class TextToken {
    public String text;
    public int type;

    public TextToken(int i, String s) {
        type = i;
        text = s;
    }

    public boolean equals(Object obj) {
        if (obj instanceof TextToken) {
            TextToken textToken = (TextToken) obj;
            if (type == textToken.type && text.equals(textToken.text))
                return true;
        }
        return false;
    }

    public int hashCode() {
        return 31 * type + (text != null ? text.hashCode() : 0);
    }
}
