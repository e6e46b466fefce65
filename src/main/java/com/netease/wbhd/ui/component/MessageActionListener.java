/*
 * Handles choices from MessageSessionLayout's popup menu. Index 0 shows a deleting progress
 * message and starts deleting the session, keeping the request id in actionRequestId so its result
 * can be matched later; index 1 only closes the menu. Any other index does nothing.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;

class MessageActionListener implements IntCallback {

    final MessageSessionLayout layout;

    MessageActionListener(MessageSessionLayout messageSessionLayout) {
        layout = messageSessionLayout;
    }

    @Override
    public void onIndex(int index) {
        switch (index) {
            case 0:
                // delete session
                layout.showProgress(null, layout.getResources().getString(R.string.deleting));
                layout.actionRequestId = BlogApi.getInstance().deleteSession(
                        layout.sessionId);
                break;
            case 1:
                layout.popupMenu.dismiss();
                break;
        }
    }
}
