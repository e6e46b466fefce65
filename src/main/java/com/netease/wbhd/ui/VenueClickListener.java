/*
 * Click handler that opens a time-line layout for the tapped item's venue, built by venueArgs.
 * Nothing happens when the item has no blog or the blog has no venue.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class VenueClickListener implements View.OnClickListener {

	final TimeLineItem item;

	VenueClickListener(TimeLineItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item.blog != null) {
			if (item.blog.venue != null) {
				MainActivity.getInstance().openView(item.contentView,
						R.layout.time_line_layout,
						TimeLineLayout.venueArgs(item.blog.venue));
			}
		}
	}

}
