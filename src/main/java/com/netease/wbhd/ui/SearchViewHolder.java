/*
 * Holds a SearchLayout and references to the child views of its search screen, so listeners such
 * as SearchKeyListener can reach them through that layout.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.wbhd.widget.EmotEdit;

class SearchViewHolder {
	/**
	 * This is the layout that owns these views. All other fields start as null and none is
	 * assigned here.
	 */
	final SearchLayout owner;
	EmotEdit inputEdit;
	RadioGroup typeGroup;
	/**
	 * SearchKeyListener clicks whichever of the two type radios is checked.
	 */
	RadioButton typeRadioOne;
	RadioButton typeRadioTwo;
	LinearLayout historyLayout;
	ListView resultList;
	View divider;
	LinearLayout firstRow;
	LinearLayout secondRow;
	LinearLayout thirdRow;
	LinearLayout fourthRow;
	RelativeLayout emptyLayout;
	LinearLayout footerLayout;
	TextView emptyText;
	TextView hintText;
	TextView titleText;
	ProgressBar progressBar;
	TextView loadingText;
	TextView countText;
	TextView firstRowText;
	TextView footerText;

	SearchViewHolder(SearchLayout owner) {
		this.owner = owner;
	}
}
