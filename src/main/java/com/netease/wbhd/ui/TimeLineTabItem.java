/*
 * Pairs a tab index with its label for a timeline layout. toString returns the label, so adapters
 * that rely on toString display the label.
 */
package com.netease.wbhd.ui;

class TimeLineTabItem {

	final TimeLineLayout layout;
	int index;
	String label;

	public TimeLineTabItem(TimeLineLayout layout, int index, String label) {
		this.layout = layout;
		this.index = index;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
