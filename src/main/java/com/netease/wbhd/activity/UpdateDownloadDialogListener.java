/*
 * Download button of the update dialog. It opens the downloadUrl stored by MainUpdateCallback with
 * an ACTION_VIEW intent started from that callback's MainActivity, so the system picks an app that
 * can show the URL.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDownloadDialogListener implements DialogInterface.OnClickListener{

	final MainUpdateCallback activity;
	
	UpdateDownloadDialogListener(MainUpdateCallback activity){
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	    Uri uri = Uri.parse(activity.downloadUrl);
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    activity.activity.startActivity(it);
	}
}
