/*
 * Delivers DownloadCallback's events to its DownloadListener on this handler's looper: what 2 is
 * completion, 1 an error and 3 progress, with arg1, arg2 and obj passed through unchanged; every
 * message then also goes to the base Handler.
 */
package com.netease.wbhd.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CallbackHandler extends Handler {

    final DownloadCallback owner;

    public CallbackHandler(DownloadCallback callback, Looper looper) {
        super(looper);
        owner = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // success
                owner.listener.onDownloadComplete(msg.arg1, msg.obj);
                break;
            case 1: // error
                owner.listener.onDownloadError(msg.arg1, msg.arg2, (String) msg.obj);
                break;
            case 3: // progress
                owner.listener.onDownloadProgress(msg.arg1, msg.arg2, (String) msg.obj);
                break;
        }
        super.handleMessage(msg);
    }
}
