/*
 * Handler for the search layout. Message 100 hides the soft keyboard if the input method manager
 * reports it active, then moves focus to the result list. Every message, including any other what
 * value, is then passed on to the base Handler.
 */
package com.netease.wbhd.ui;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.netease.common.log.Logger;

class SearchHandler extends Handler {
    final SearchLayout searchLayout;

    SearchHandler(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE. A null manager is
                // only logged, and focus still moves below.
                InputMethodManager imm = (InputMethodManager) searchLayout.context.getSystemService("input_method");
                if (imm != null) {
                    if (imm.isActive()) {
                        Logger.debug("SearchActivity", "fillUserList() isActive ");
                        // The keyboard is hidden for the window holding the input field; flag 0
                        // passes no hide options.
                        imm.hideSoftInputFromWindow(searchLayout.views.inputEdit.getWindowToken(), 0);
                    }
                } else {
                    Logger.debug("SearchActivity", "fillUserList() imm==null ");
                }
                // Moving focus to the result list keeps the search input from holding focus once the
                // keyboard is gone.
                searchLayout.views.resultList.requestFocus();
                break;
        }
        super.handleMessage(msg);
    }
}
