/*
 * Handles BlogApi's update-check reply. On either success or error it unregisters
 * activity.updateCallback. A reply beginning with "http" is kept as downloadUrl, and a dialog is
 * shown whose download and cancel buttons get listeners holding this instance.
 */
package com.netease.wbhd.activity;

import android.app.AlertDialog;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.frame.util.DialogUtil;

class MainUpdateCallback extends MessageDispatcher {

	final MainActivity activity;
	/**
	 * Set only when a reply starts with "http"; UpdateDownloadDialogListener reads it.
	 */
	String downloadUrl;
	
	MainUpdateCallback(MainActivity activity){
		this.activity = activity;
	}
	
    private void showUpdateDialog() {
        AlertDialog.Builder builder = DialogUtil.createAlertBuilder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.new_version))
                .setPositiveButton(R.string.download_new, new UpdateDownloadDialogListener(this))
                .setNegativeButton(R.string.cancel, new UpdateCancelDialogListener(this));
        builder.show();
    }
    
	@Override
	public void onEvent5121(int type, String s) {
		BlogApi.getInstance().removeListener(activity.updateCallback);
		// An empty reply, or one that does not start with "http", shows nothing.
		if (!StringUtils.isEmpty(s) && s.startsWith("http")) {
            //有新版本
            downloadUrl = s;
                showUpdateDialog();
        }
	}

	@Override
    public void onEvent5121(int requestId, int type, String msg) {
       // An error only unregisters; no dialog is shown.
       BlogApi.getInstance().removeListener(activity.updateCallback);
	}

}
