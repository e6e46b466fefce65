/*
 * Finishes the send-blog activity on both onShow and onHide, so any reported state change closes
 * the screen.
 */
package com.netease.wbhd.activity;

import com.netease.wbhd.ui.component.ViewStateListener;

class SendBlogFinishListener implements ViewStateListener {

	final SendBlogActivity activity;
	
	SendBlogFinishListener(SendBlogActivity activity){
		this.activity = activity;
	}
        @Override
        public void onShow() {
            activity.finish();
        }

        @Override
        public void onHide() {
            activity.finish();
        }
    }
