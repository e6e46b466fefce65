/*
 * Background thread that opens a raw resource by id and passes the id and stream to
 * GifDecoder.decodeStream, so the resource is read off the calling thread.
 */
package com.netease.wbhd.widget;

import java.io.InputStream;

class ResourceLoadThread extends Thread {

    final GifDecoder host;
    final int resId;

    ResourceLoadThread(GifDecoder host, int resId) {
        this.host = host;
        this.resId = resId;
    }

    @Override
    public void run() {
        InputStream stream = host.context.getResources().openRawResource(resId);
        host.decodeStream(resId, stream);
    }

}
