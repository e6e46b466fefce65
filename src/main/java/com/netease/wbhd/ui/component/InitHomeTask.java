/*
 * Runnable that links the titles component to the main activity's page layout, selects the home
 * tab, and then stops and restarts the push service.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.app.WbApp;

class InitHomeTask implements Runnable {
	final TitlesComponent owner;

	InitHomeTask(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// MainActivity.getInstance() must not return null when this runs, because its result is
		// used without a check.
		MainActivity activity = MainActivity.getInstance();
		owner.pageFlyLayout = activity.getPageFlyLayout();
		owner.selectTab("home", null);
		
        // update push service, try close first
        WbApp.initCache().stopPushService2();
        WbApp.initCache().startPushService2();
	}
}
