/*
 * Lifecycle hooks the adapter calls on page views that implement it.
 */
package com.netease.wbhd.ui.manager;

import android.os.Bundle;

public interface PageStateful {

	Bundle onSaveState();

	void onRestoreState(Bundle savedState);

	void onDestroyView();

	void onCreate(Bundle arguments);

}
