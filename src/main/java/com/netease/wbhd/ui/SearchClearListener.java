/*
 * Click handler that hides the search layout's title text and then sets its input field to an
 * empty string.
 */
package com.netease.wbhd.ui;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final SearchLayout searchLayout;

    SearchClearListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        searchLayout.views.titleText.setVisibility(View.GONE);
        searchLayout.views.inputEdit.setText("");
    }
}
