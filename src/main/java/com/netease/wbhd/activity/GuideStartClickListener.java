/*
 * Click handler that leaves the guide by calling enterMain on the owning GuideActivity, whatever
 * view was clicked.
 */
package com.netease.wbhd.activity;

import android.view.View;

class GuideStartClickListener implements  View.OnClickListener {

	final GuideActivity activity;
	
	GuideStartClickListener(GuideActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
		activity.enterMain();
    }

}
