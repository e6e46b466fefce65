/*
 * Background thread that opens a file path and passes the path and stream to
 * GifDecoder.decodeSource. If the file cannot be opened, the error is printed and the decoder is
 * never called.
 */
package com.netease.wbhd.widget;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class FileLoadThread extends Thread {

    final GifDecoder host;
    final String path;

    FileLoadThread(GifDecoder host, String path) {
        this.host = host;
        this.path = path;
    }

    @Override
    public void run() {
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            host.decodeSource(path, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
