/*
 * Handles a choice from the type popup menu by moving the chosen type into the last visible tab
 * slot, then selecting that slot.
 */
package com.netease.wbhd.ui;

import android.widget.RadioButton;

import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

class TimeLinePageSelectListener implements IntCallback {

	final TimeLineLayout layout;
	final ListPopupMenu menu;

	TimeLinePageSelectListener(TimeLineLayout layout, ListPopupMenu menu) {
		this.layout = layout;
		this.menu = menu;
	}

	@Override
	public void onIndex(int index) {
		int old_index = index;
		// Each pass calls swapTypes on the adjacent pair, walking down from index to
		// visibleTypeCount. With visibleTypeCount 4 and index 6 it calls swapTypes(6,5), (5,4) and
		// (4,3), then stops at 3. An index below visibleTypeCount makes no swap calls.
		while (old_index >= layout.visibleTypeCount) {
			layout.swapTypes(old_index, old_index - 1);
			old_index--;
		}
		// The texts are refreshed after all swaps, so the tabs show the new order before the page
		// changes.
		layout.refreshTypeTexts();
		menu.dismiss();
		// The last visible slot is always the one selected, whatever index was chosen, and the
		// page change uses that slot's stored position.
		layout.onPageSelected(layout.typeItems[layout.visibleTypeCount - 1].position);
		((RadioButton) layout.typeGroup.getChildAt(layout.visibleTypeCount - 1)).setChecked(true);
	}

}
