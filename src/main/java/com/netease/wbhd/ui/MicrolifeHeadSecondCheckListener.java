/*
 * Expands or collapses a ViewMicrolifeHead when a check box toggles, recording the state in
 * pending. When checked, every row is shown, and the check boxes in row 1 are hidden but set
 * checked. When unchecked, the row-1 check boxes reappear unchecked and every row from index 2 on
 * is hidden.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class MicrolifeHeadSecondCheckListener implements CompoundButton.OnCheckedChangeListener{
	MicrolifeHeadSecondCheckListener(ViewMicrolifeHead head) {
		this.head = head;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean bchecked = isChecked;
		ViewMicrolifeHead topic = head;
		topic.pending = bchecked;
		if(bchecked) {
			int n = topic.getChildCount();
			for(int i=0; i<n; ++i) {
				// Row index 1 must be a LinearLayout for this cast.
				if(i == 1) {
					LinearLayout ll = (LinearLayout)topic.getChildAt(i);
					int m = ll.getChildCount();
					for(int j=0; j<m; ++j) {
						if(ll.getChildAt(j) instanceof CheckBox) {
							ll.getChildAt(j).setVisibility(View.GONE);
							((CheckBox)(ll.getChildAt(j))).setChecked(true);
						}
					}
				}
				topic.getChildAt(i).setVisibility(View.VISIBLE);
			}
		} else {			
			int n = topic.getChildCount();
			for(int i=0; i<n; ++i) {
				if(i == 1) {
					LinearLayout ll = (LinearLayout)topic.getChildAt(i);
					int m = ll.getChildCount();
					for(int j=0; j<m; ++j) {
						if(ll.getChildAt(j) instanceof CheckBox) {
							ll.getChildAt(j).setVisibility(View.VISIBLE);
							((CheckBox)(ll.getChildAt(j))).setChecked(false);
						}
					}
				}
				if(i > 1) {
					topic.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
		
		
		// Both the parent and the head request layout so the changed rows are measured again.
		topic.getParent().requestLayout();
		topic.requestLayout();
	}

	final ViewMicrolifeHead head;
}
