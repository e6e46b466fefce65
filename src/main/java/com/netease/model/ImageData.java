/*
 * Pairs a raw response body with the value of its "Img-Id" header.
 */
package com.netease.model;

import com.netease.message.Header;

public class ImageData {
    public byte[] data;
    public String imageId;

    public ImageData(byte[] body, String imageId) {
        this.data = body;
        this.imageId = imageId;
    }

    /**
     * headers must be non-null, and responseBody must be a byte array or the cast throws
     * ClassCastException.
     */
    public static ImageData fromResponse(Object responseBody, Header[] headers) {
        String imageId = null;
        // Every header is checked, so with duplicates the last "Img-Id" wins. The name match is
        // case-sensitive, and no match leaves imageId null.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equals("Img-Id")) {
                imageId = headers[i].getValue();
            }
        }
        return new ImageData((byte[]) responseBody, imageId);
    }
}
