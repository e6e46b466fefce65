/*
 * Per-row holder for MessageSessionLayout that pairs a DirectMessage with its position and a
 * selection flag, which starts false.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.DirectMessage;

class SessionState {

    final MessageSessionLayout layout;
    boolean selected;
    int position;
    DirectMessage item;

    SessionState(MessageSessionLayout messageSessionLayout) {
        layout = messageSessionLayout;
        selected = false;
    }
}
