/*
 * Passes the SessionState stored as the clicked view's tag to the session layout's
 * updateItemState.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

class MessageClickListener implements View.OnClickListener
{

    final MessageSessionAdapter owner;

    MessageClickListener(MessageSessionAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        SessionState itemState = (SessionState) v.getTag();
        this.owner.sessionLayout.updateItemState(itemState);
    }

}
