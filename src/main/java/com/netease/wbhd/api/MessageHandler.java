/*
 * Runs MessageDispatcher callbacks on this handler's thread, unpacking each message according to
 * its what code.
 */
package com.netease.wbhd.api;

import android.os.Handler;
import android.os.Message;

/**
 * MessageDispatcher 的消息循环
 */
class MessageHandler extends Handler {
    final MessageDispatcher callback;
    
    MessageHandler(MessageDispatcher cb) {
        this.callback = cb;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Code 1 carries an Object[] holding the url and then an Integer method; arg1 and arg2
            // are passed through unchanged.
            String url = (String) ((Object[]) msg.obj)[0];
            int method = ((Integer) ((Object[]) msg.obj)[1]).intValue();
            callback.dispatchMessage(msg.arg1, msg.arg2, method, url);
            break;
        case 2:
            MessageDispatcher.sendPayloadFrom(this.callback, msg.arg1, msg.arg2, msg.obj);
            break;
        case 3:
            // Code 3 expects an int[] with at least two values. Unknown codes are ignored.
            int[] values = (int[]) msg.obj;
            this.callback.onIndexChanged(msg.arg2, values[0], values[1]);
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
