package com.netease.wbhd.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the search field of the location popup. The typed text becomes the layout's search
 * keyword, used by the next nearby search, and filters the places already listed.
 */
class AddressSearchWatcher implements TextWatcher {

    final SendBlogLayout layout;

    AddressSearchWatcher(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        layout.searchKeyword = text.toString();
        if (layout.poiProvider != null) {
            layout.poiProvider.filter(layout.searchKeyword);
        }
    }
}
