/*
 * Told after each page move with its offset and the layout.
 */
package com.netease.wbhd.ui.manager;

public interface PageMoveListener {
	void onPageMove(int seperator, PageFlyLayout pageFileLayout);
}
