/*
 * When the type radio selection changes, hides the title text and starts a search of the chosen
 * kind: the first radio searches users, the second searches blogs.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.RadioGroup;

class SearchRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SearchLayout searchLayout;

    SearchRadioListener(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        searchLayout.views.titleText.setVisibility(View.GONE);
        if (checkedId == searchLayout.views.typeRadioOne.getId()) {
            searchLayout.searchUsers();
        } else if (checkedId == searchLayout.views.typeRadioTwo.getId()) {
            searchLayout.searchBlogs();
        }
    }
}
