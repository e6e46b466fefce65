/*
 * Runs SendBlogLayout UI updates on the handler's thread for two message codes. A server error
 * closes the location popup if it exists and shows a toast. A reset puts poiProvider back as the
 * drop-down list's adapter and removes the list's header view.
 */
package com.netease.wbhd.ui.component;

import android.os.Handler;
import android.os.Message;

import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;

class SendBlogHandler extends Handler
{
    public static final int MSG_SERVER_ERROR   = 1;

    public static final int MSG_RESET_ADAPTER = 2;
    final SendBlogLayout    layout;

    SendBlogHandler(SendBlogLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Message codes other than the two constants are ignored.
        switch (message.what)
        {
        case MSG_SERVER_ERROR:
            if (this.layout.locationPopup != null)
            {
                this.layout.locationPopup.dismiss();
            }
            ToastUtil.showToast(this.layout.activity,
                    this.layout.activity.getString(R.string.connect_server_error));
            break;

        case MSG_RESET_ADAPTER:
            this.layout.dropDownList.setAdapter(this.layout.poiProvider);
            this.layout.dropDownList.removeHeaderView(this.layout.listHeader);
            break;
        }
    }
}
