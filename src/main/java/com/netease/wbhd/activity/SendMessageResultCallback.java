/*
 * Handles send-message results. Both handlers act only when requestId equals
 * activity.pendingSendId and ignore other requests. Success toasts, hides progress and finishes.
 * An error toasts the message, hides progress, restores the send label and re-enables rootLayout
 * for another try.
 */
package com.netease.wbhd.activity;

import android.view.View;

import com.netease.frame.util.ToastUtil;
import com.netease.model.DirectMessage;
import com.netease.wbhd.R;
import com.netease.wbhd.api.MessageDispatcher;

class SendMessageResultCallback extends MessageDispatcher {
	final SendMessageActivity activity;
	
	SendMessageResultCallback(SendMessageActivity activity){
		this.activity = activity;
	}
    @Override
    public void onEvent1537(int requestId, DirectMessage response) {
        if(activity.pendingSendId == requestId){
            ToastUtil.showToast(activity, R.string.send_message_success);
            activity.progressBar.setVisibility(View.GONE);

            activity.finish();
        }
    }
    @Override
    public void onEvent1537(int requestId, int type, String msg) {
        if(activity.pendingSendId == requestId){
            ToastUtil.showToast(activity, msg);
            activity.progressBar.setVisibility(View.GONE);

            activity.sendButton.setText(activity.getString(R.string.send));
            activity.rootLayout.setEnabled(true);
        }
    }

}
