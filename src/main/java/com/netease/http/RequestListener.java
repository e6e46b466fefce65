package com.netease.http;

import com.netease.common.Response;

import java.io.InputStream;

/**
 * Callbacks of one HTTP exchange run by the RequestPool, each with the request's id. They arrive on
 * the pool's worker thread.
 */
public interface RequestListener {

    /** Bytes sent or received so far, and the whole size (-1 when not known) */
    public void onProgress(int id, int pos, int size);

    /** The exchange finished with this HTTP status, or was cancelled (completed false) */
    public void onStatus(int id, int code, boolean completed);

    /**
     * A non-2xx status with the error body, or a network failure with 6001 to 6004 and no body or
     * response.
     */
    public void onResult(int id, int code, byte[] data, Response resp);

    /** A 2xx reply of an async request: the body stream, read by the listener, and its length */
    public void onStream(int id, InputStream in, long len, Response resp);

    /** A 2xx reply with its whole body */
    public void onData(int id, byte[] data, Response resp);
}
