package com.netease.wbhd.activity;

import java.util.TimerTask;

import com.netease.common.util.DateUtil;
import com.netease.util.StringUtils;
import com.netease.wbhd.api.BlogApi;

class MainRefreshTask extends TimerTask {
	final MainActivity activity;
	
	MainRefreshTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// Adds the update callback, then asks for an update check with the OS name and the
		// version name.
		BlogApi.getInstance().addListener(activity.updateCallback);
		BlogApi.getInstance().checkUpdate(DateUtil.getOsName(), StringUtils.getVersionName(activity) );
	}
	
}
