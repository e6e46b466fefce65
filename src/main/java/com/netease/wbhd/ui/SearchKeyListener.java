/*
 * Treats Enter in the search box as a repeat tap on the current search type: the checked type
 * radio is clicked again so its own click handler runs the search.
 */
package com.netease.wbhd.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {

	final SearchLayout layout;

	SearchKeyListener(SearchLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// It acts only on key release, and only when the input has text. Key-down and empty input
		// fall through and return false.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP && layout.views.inputEdit.getText().length() > 0) {
			// If neither radio is checked, the second one is clicked.
			if (layout.views.typeRadioOne.isChecked())
				layout.views.typeRadioOne.performClick();
			else
				layout.views.typeRadioTwo.performClick();
			// Returning true consumes the Enter release so no other handler sees it; every other
			// key returns false.
			return true;
		}
		return false;
	}

}
