/*
 * Handles both outcomes of request 4104 for the hot topic layout. Each acts only when reqId equals
 * layout.requestId and then resets it to -1, so a reply to an older or already answered request
 * changes nothing.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.api.MessageDispatcher;
import com.netease.model.SearchResult;

class HotTopicRequestCallback extends MessageDispatcher {
    final HotTopicLayout layout;

    HotTopicRequestCallback(HotTopicLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onEvent4104(int reqId, int result, String errorMsg) {
        if (layout.requestId == reqId) {
            layout.requestId = -1;
            layout.showError(errorMsg);
            // Page 1 never moves. Above it, the page steps up when loadForward is set and down
            // otherwise, so page 3 becomes 4 or 2.
            if (layout.page > 1) {
                if (layout.loadForward) {
                    layout.page++;
                } else {
                    layout.page--;
                }
            }
        }
    }

    @Override
    public void onEvent4104(int reqId, SearchResult result) {
        if (layout.requestId == reqId) {
            layout.requestId = -1;
            layout.showResults(result.results);
            layout.hideWaiting();
            layout.noMore = false;
            if (result == null || result.results.length == 0) {
                layout.noMore = true;
            }
            layout.setLoadingState(false);
        }
    }
}
