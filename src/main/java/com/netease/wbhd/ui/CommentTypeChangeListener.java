/*
 * Forwards each selection change in a radio group to CommentView.selectTab, using the checked
 * button's id as the tab to show.
 */
package com.netease.wbhd.ui;

import android.widget.RadioGroup;

class CommentTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final CommentView commentView;

	CommentTypeChangeListener(CommentView commentView) {
		this.commentView = commentView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		commentView.selectTab(checkedId);
	}

}
