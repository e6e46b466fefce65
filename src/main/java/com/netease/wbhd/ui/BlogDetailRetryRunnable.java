/*
 * Delayed task that BlogDetailCallback posts on a 404 load error. When run, it closes that
 * callback's blog detail view.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.activity.MainActivity;

class BlogDetailRetryRunnable implements Runnable {

	final BlogDetailCallback callback;

	BlogDetailRetryRunnable(BlogDetailCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		MainActivity.getInstance().closeView(callback.view);
	}

}
