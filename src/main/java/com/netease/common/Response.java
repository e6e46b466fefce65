package com.netease.common;

import com.netease.message.Header;

import java.util.Vector;

/**
 * The status and header fields of an HTTP reply. Header names keep the server's case, and a field
 * sent several times (Set-Cookie) gives one Header each.
 */
public class Response {

    private final int statusCode;
    private final Header[] headers;

    public Response(int statusCode, Header[] headers) {
        this.statusCode = statusCode;
        this.headers = headers == null ? new Header[0] : headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The first value of the field, matched without regard to case; null when absent */
    public String getHeader(String name) {
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equalsIgnoreCase(name)) {
                return headers[i].getValue();
            }
        }
        return null;
    }

    /** Every value of the field, in the order sent */
    public String[] getHeaderValues(String name) {
        Vector values = new Vector();
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equalsIgnoreCase(name)) {
                values.addElement(headers[i].getValue());
            }
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    public Header[] getHeaders() {
        return headers;
    }

    /** The Content-Length field, or -1 when absent or unreadable */
    public long getContentLength() {
        String length = getHeader("Content-Length");
        if (length == null) {
            return -1;
        }
        try {
            return Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
