/*
 * Any click opens the blog composer with empty text, a null image argument and the write_blog
 * string, all resolved from the layout's context.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.SendBlogActivity;

class TimeLineWriteClickListener implements View.OnClickListener {

	final TimeLineLayout layout;

	TimeLineWriteClickListener(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		SendBlogActivity.startWithTextAndImage(layout.getContext(), "", null, layout.getContext().getString(R.string.write_blog));
	}

}
