/*
 * Handler for the hot topic screen that acts only on message 100: it looks up the input method
 * service, logs when that service is missing, and then focuses the topic list. Every message also
 * goes on to Handler.handleMessage.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.netease.common.log.Logger;

class HotTopicInputHandler extends Handler {
    final HotTopicLayout layout;
    
    HotTopicInputHandler(HotTopicLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                InputMethodManager imm = (InputMethodManager) layout.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (imm.isActive()) {
                    }
                } else {
                    Logger.log("SearchActivity", "fillUserList() imm==null ");
                }
                // The focus request runs whether or not the service was found.
                layout.views.listView.requestFocus();
                break;
            }

            default:
                break;
        }
        super.handleMessage(msg);
    }

}
