/*
 * ScrollView that reports each scroll position change to one optional OnScrollListener.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	OnScrollListener scrollListener;

	public MyScrollView(Context context) {
		super(context);

	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The listener runs after ScrollView's own handling and receives the new position first,
		// then the old one; a null listener is skipped.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			this.scrollListener.onScroll(x, y, oldx, oldy);
		}

	}

}
