/*
 * Click handler that hides the title text of the search layout and empties its input field, in
 * that order.
 */
package com.netease.wbhd.ui;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {
    final SearchLayout searchLayout;

    SearchCloseListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        searchLayout.views.titleText.setVisibility(View.GONE);
        searchLayout.views.inputEdit.setText("");
    }
}
