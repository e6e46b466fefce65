/*
 * Expands or collapses a ViewMicrolifeHead's rows when a check box toggles, and records the new
 * state in pending. When checked, every row is shown and the check boxes in the last row are shown
 * and checked. When unchecked, those check boxes are hidden and unchecked, and every row from
 * index 2 on is hidden, so rows 0 and 1 stay. The head and its parent then request layout.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class MicrolifeHeadLastCheckListener implements CompoundButton.OnCheckedChangeListener {
	MicrolifeHeadLastCheckListener(ViewMicrolifeHead head) {
		this.head = head;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean bchecked = isChecked;
		ViewMicrolifeHead topic = head;
		// MicrolifeHeadRefresher later copies pending into lastRowChecked.
		topic.pending = bchecked;
		if(bchecked) {
			int n = topic.getChildCount();
			for(int i=0; i<n; ++i) {
				if(i == (n-1)) {
					// The last child must be a LinearLayout for this cast.
					LinearLayout ll = (LinearLayout)topic.getChildAt(i);
					int m = ll.getChildCount();
					for(int j=0; j<m; ++j) {
						if(ll.getChildAt(j) instanceof CheckBox) {
							ll.getChildAt(j).setVisibility(View.VISIBLE);
							((CheckBox)(ll.getChildAt(j))).setChecked(true);
						}
					}
				}
				topic.getChildAt(i).setVisibility(View.VISIBLE);
			}
		} else {			
			int n = topic.getChildCount();
			for(int i=0; i<n; ++i) {
				if(i == (n-1)) {
					LinearLayout ll = (LinearLayout)topic.getChildAt(i);
					int m = ll.getChildCount();
					for(int j=0; j<m; ++j) {
						if(ll.getChildAt(j) instanceof CheckBox) {
							ll.getChildAt(j).setVisibility(View.GONE);
							((CheckBox)(ll.getChildAt(j))).setChecked(false);
						}
					}
				}
				if(i > 1) {
					topic.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
		
		topic.getParent().requestLayout();
		topic.requestLayout();
	}

	final ViewMicrolifeHead head;
}
