/*
 * Runnable that commits pending into lastRowChecked, rebuilds the topic rows with layoutTopics,
 * requests layout and clears firstTime.
 */
package com.netease.wbhd.ui;

class MicrolifeHeadRefresher implements Runnable{
	MicrolifeHeadRefresher(ViewMicrolifeHead head) {
		this.head = head;
	}
	
	@Override
	public void run() {
		ViewMicrolifeHead topic = head;
		topic.lastRowChecked = topic.pending;
		topic.layoutTopics();
		topic.getParent().requestLayout();
		topic.requestLayout();

		topic.firstTime = false;
	}
	
	final ViewMicrolifeHead head;
}
