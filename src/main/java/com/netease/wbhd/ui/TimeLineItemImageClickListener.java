/*
 * Opens the image viewer for one fixed image URL and uses the context of the timeline item that
 * owns the listener.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.activity.ShowImageActivity;

class TimeLineItemImageClickListener implements View.OnClickListener {

	/**
	 * The URL is set once in the constructor and reused on every click.
	 */
	private String imageUrl;

	final TimeLineItem item;

	public TimeLineItemImageClickListener(TimeLineItem item, String imageUrl) {
		this.item = item;
		this.imageUrl = imageUrl;

	}

	public void onClick(View v) {
		ShowImageActivity.start(item.context, imageUrl);
	}

}
