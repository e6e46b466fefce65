/*
 * Selects the tab named by the clicked title row's tag. The adapter's items must be TitleItem
 * objects, or the cast fails.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.widget.AdapterView;

class TitlesItemClickListener implements AdapterView.OnItemClickListener {
	final TitlesComponent owner;

	TitlesItemClickListener(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TitleItem item = (TitleItem) owner.titlesAdapter.getItem(position);
		owner.selectTab(item.tag, null);
	}
}
