/*
 * Callbacks the page adapter sends as entries are added or removed.
 */
package com.netease.wbhd.ui.manager;

import android.view.View;

interface PageChangeObserver {
	void onPageAdded(View previous);
	void onViewDeleted(View removed);

	void onViewDetached(View detached);
}
