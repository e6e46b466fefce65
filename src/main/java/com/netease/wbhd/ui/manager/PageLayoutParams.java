/*
 * Margin params whose leftMargin holds each page's x in the layout.
 */
package com.netease.wbhd.ui.manager;

import android.view.ViewGroup;

public class PageLayoutParams extends ViewGroup.MarginLayoutParams {


	public PageLayoutParams(int width, int height) {
		super(width, height);
	}

	
}
