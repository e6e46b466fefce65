/*
 * Switches the visible settings tab when a radio button is checked. It hides the soft keyboard
 * tied to feedbackEdit, shows the tab matching the checked radio, hides activity.currentTab and
 * stores the new tab there. currentTab must therefore already reference a tab when this runs.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

class SettingCheckedChangeListener implements  RadioGroup.OnCheckedChangeListener {

	final SettingPerferenceActivity activity;
	
	SettingCheckedChangeListener(SettingPerferenceActivity activity){
		this.activity = activity;
	}
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden on every change, even when the id matches no tab.
            imm.hideSoftInputFromWindow(activity.feedbackEdit.getWindowToken(), 0);
        if (checkedId == activity.messRemindRadio.getId()) {
        	activity.messTab.setVisibility(View.VISIBLE);
        	activity.currentTab.setVisibility(View.GONE);
        	activity.currentTab = activity.messTab;
        }else if(checkedId == activity.voiceRemindRadio.getId()) {
        	activity.voiceTab.setVisibility(View.VISIBLE);
        	activity.currentTab.setVisibility(View.GONE);
        	activity.currentTab = activity.voiceTab;
		}else if(checkedId == activity.aboutRadio.getId()) {
			activity.aboutTab.setVisibility(View.VISIBLE);
        	activity.currentTab.setVisibility(View.GONE);
        	activity.currentTab = activity.aboutTab;
		}else if(checkedId == activity.feedbackRadio.getId()) {
			activity.feedbackTab.setVisibility(View.VISIBLE);
        	activity.currentTab.setVisibility(View.GONE);
        	// An id matching none of the four radios leaves every tab as it was.
        	activity.currentTab = activity.feedbackTab;
		}
    }

}
