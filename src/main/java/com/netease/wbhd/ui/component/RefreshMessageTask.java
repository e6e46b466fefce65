/*
 * Runnable posted after a login that rebuilds the title list with a new adapter, selects the home
 * tab, restarts the push service and then syncs the mail binding.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.app.WbApp;

class RefreshMessageTask implements Runnable {
	final TitlesMessageListener owner;

	RefreshMessageTask(TitlesMessageListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// owner.owner is the titles component, reached through the message listener that posted
		// this task.
		owner.owner.titlesAdapter = new TitlesAdapter(owner.owner,
				owner.owner.getContext());
		owner.owner.titlesList.setAdapter(owner.owner.titlesAdapter);

		owner.owner.selectTab("home", null);

		// update push service, try close first
		WbApp.initCache().stopPushService2();
		WbApp.initCache().startPushService2();

		owner.owner.syncMailBinding();
	}
}
