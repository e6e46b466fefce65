package com.netease.wbhd.image;

/**
 * Told by DownloadCallback, on its handler's thread, how a download went.
 */
public interface DownloadListener {

    /** type is the request type; response is ImageDownloader's {key, data} array */
    public void onDownloadComplete(int type, Object response);

    /** type is the request type, code the HTTP code or -1, url the cache key */
    public void onDownloadError(int type, int code, String url);

    public void onDownloadProgress(int bytes, int total, String key);
}
