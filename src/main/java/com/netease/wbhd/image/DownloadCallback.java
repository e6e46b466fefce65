/*
 * Adapts transaction and download events for one request into CallbackHandler messages, so the
 * DownloadListener runs on the looper of the thread that built the callback. The url field holds
 * the cache key that ImageDownloader uses as the file name and that progress reports carry back.
 */
package com.netease.wbhd.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.transaction2.TransactionListener;

public class DownloadCallback implements TransactionListener {
    private static final int MSG_ERROR = 1;
    private static final int MSG_PROGRESS = 3;
    private static final int MSG_SUCCESS = 2;
    String url;
    DownloadListener listener;
    int requestType;
    Handler handler;


    public DownloadCallback(DownloadListener listener, int requestType, String url) {
        super();
        this.listener = listener;
        this.requestType = requestType;
        this.url = url;
        // A thread without a looper falls back to the main looper, so messages always have a
        // thread to run on.
        if (Looper.myLooper() == null)
            handler = new CallbackHandler(this, Looper.getMainLooper());
        else
            handler = new CallbackHandler(this, Looper.myLooper());
    }

    private void sendError(int requestId, int errorCode, String url2) {
        Message msg = handler.obtainMessage(MSG_ERROR, errorCode, requestId, url2);
        msg.sendToTarget();
    }

    private void sendProgress(int bytes, int total, String url2) {
        Message msg = handler.obtainMessage(MSG_PROGRESS, bytes, total, url2);
        msg.sendToTarget();
    }

    private void sendSuccess(int bytes, Object object) {
        Message msg = handler.obtainMessage(MSG_SUCCESS, bytes, 0, object);
        msg.sendToTarget();
    }

    public int getRequestType() {
        return this.requestType;
    }

    @Override
    public void onStatus(int id, int status, int code, int errorcode) {
        // doing nothing
    }

    @Override
    public void onResult(int id, int requestType2, int responseCode, Object response) {
        // Only the request type and the response reach the listener.
        sendSuccess(requestType2, response);
    }

    public void reportProgress(int id, int bytes, int total, String url) {
        sendProgress(bytes, total, url);
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void onEvent(int requstId, int errorCode, int localCode, Object object) {
        // ImageDownloader passes the response code first and the request type second; after
        // sendError places them in arg1 and arg2, the listener's first error argument is the
        // request type.
        sendError(requstId, errorCode,(String) object);
    }
}
