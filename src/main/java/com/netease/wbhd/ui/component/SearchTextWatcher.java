package com.netease.wbhd.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the search field of the follower picker: the names listed are filtered by the typed
 * text, the footer follows the text, and the list goes back to its first row.
 */
class SearchTextWatcher implements TextWatcher {

    final FollowersNameSelect owner;

    SearchTextWatcher(FollowersNameSelect owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        String keyword = text.toString();
        owner.adapter.search(keyword);
        owner.onSearchChanged(keyword);
        owner.listView.post(new ResetSelectionRunnable(this));
    }
}
