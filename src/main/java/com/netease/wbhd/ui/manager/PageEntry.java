/*
 * One adapter page: a view given directly, or a layout id or class name to build it from later,
 * with its creation arguments and any saved state.
 */
package com.netease.wbhd.ui.manager;

import android.os.Bundle;
import android.view.View;

class PageEntry {

	final PageViewAdapter owner;
	Bundle savedState;

	public PageEntry(PageViewAdapter owner, int viewId,
                     Bundle arguments) {
		this(owner, viewId, null, null, arguments);
	}

	private PageEntry(PageViewAdapter owner, int viewId, View v,
			String className, Bundle arguments) {
		this.owner = owner;
		this.restored = false;
		this.viewId = viewId;
		this.view = v;
		this.arguments = arguments;
		this.className = className;
	}

	public PageEntry(PageViewAdapter owner, View v, Bundle arguments) {
		this(owner, 0, v, null, arguments);
	}

	public PageEntry(PageViewAdapter owner, String className,
                     Bundle arguments) {
		this(owner, 0, null, className, arguments);
	}

	int viewId;
    Bundle arguments;
	String className;
	View view;
	/**
	 * True from ensureInflated until the layout drops the view; onLowMemory only releases entries
	 * where it is false.
	 */
	boolean restored;

}
