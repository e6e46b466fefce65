/*
 * Applies server replies to the message group layout. Conversation loads and load errors go
 * straight to the layout, and a deleted conversation removes its matching rows from the adapter.
 * The mail-setting replies are accepted only when their id equals layout.requestId. A successful
 * account lookup replaces requestId with the id of a new mail-setting request, so the later status
 * replies must match that new id.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.widget.Toast;

import com.netease.model.Conversation;
import com.netease.model.DirectMessage;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.service.NotificationBarManager;

import java.util.LinkedList;

class MessageGroupCallback extends MessageDispatcher
{
    MessageGroupCallback(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    /**
     * This overload does not change the setting: it closes the progress dialog and shows the info
     * text.
     */
    @Override
    public void onEvent5890(int id, int requestCode, String info)
    {
        if (layout.requestId == id)
        {
            if (layout.progressDialog != null)
            {
                layout.progressDialog.dismiss();
            }
            Toast.makeText(layout.context, info, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent1537(int id, DirectMessage item)
    {
        // A direct-message event reloads the list and ends the refresh indicator.
        layout.loadMore(false);
        layout.listView.refreshComplete(0L);
    }

    @Override
    public void onEvent1547(int id, Conversation cons)
    {

        // The loop walks backwards so that removeAt does not shift rows still to be visited. A row
        // matches when its id ends with the deleted id, so more than one row can be removed.
        LinkedList cur = layout.adapter.getItems();
        for (int i = cur.size() - 1; i >= 0; i--)
        {
            if (((Conversation) cur.get(i)).id.endsWith(cons.id))
            {
                layout.adapter.removeAt(i);
            }
        }

        // Once no rows remain, the footer and its divider are hidden.
        if (layout.adapter == null || layout.adapter.getCount() == 0)
        {
            layout.footerView.setVisibility(View.GONE);
            layout.listView.setFooterDividersEnabled(false);
        }
        layout.updateEmptyView();
    }

    @Override
    public void onEvent1543(int id, Conversation[] array)
    {
        // This load also clears the message notification; it passes false to onMessagesLoaded,
        // while the 1544 load passes true.
        NotificationBarManager.getInstance(layout.getContext()).clearMessage();
        layout.onMessagesLoaded(array, false);
    }

    @Override
    public void onEvent1544(int id, Conversation[] array)
    {
        layout.onMessagesLoaded(array, true);
    }

    @Override
    public void onEvent5633(int id, String account)
    {
        if (layout.requestId == id)
        {
            AccountStore store = AccountStore.getInstance(layout.context);
            String userId = store.getDisplayName();
            if (userId != null)
            {
                // From here on requestId tracks the mail-setting request. With no display name, no
                // request is sent and the progress dialog is not dismissed here.
                layout.requestId = BlogApi.getInstance().requestMailSetting(userId, account);
            }
        }
    }

    @Override
    public void onEvent5889(int messageID, String status)
    {
        if (layout.requestId == messageID)
        {
            if (layout.progressDialog != null)
            {
                layout.progressDialog.dismiss();
            }
            // Only the exact status "200" counts as success and records new-email notification as
            // enabled for the current display name. Any other status, null included, shows a
            // failure toast.
            if (status != null && status.equals("200"))
            {
                String userId = AccountStore.getInstance(layout.context).getDisplayName();
                AppSettings.setNewEmailEnabled(layout.context, userId, true);
            }
            else
            {
                Toast.makeText(layout.context, R.string.setting_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEvent5890(int messageID, String status)
    {
        if (layout.requestId == messageID)
        {
            if (layout.progressDialog != null)
            {
                layout.progressDialog.dismiss();
            }
            // This is the same as the 5889 reply, except that success records new-email
            // notification as disabled.
            if (status != null && status.equals("200"))
            {
                String userId = AccountStore.getInstance(layout.context).getDisplayName();
                AppSettings.setNewEmailEnabled(layout.context, userId, false);
            }
            else
            {
                Toast.makeText(layout.context, R.string.setting_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Load errors are passed on without checking the request id.
     */
    @Override
    public void onEvent1543(int requestId, int errorCode, String errorMessage)
    {
        layout.onLoadError(errorCode, errorMessage);
    }

    @Override
    public void onEvent1544(int requestId, int errorCode, String errorMessage)
    {
        layout.onLoadError(errorCode, errorMessage);
    }

    @Override
    public void onEvent5633(int requestId, int errorCode, String errorMessage)
    {
        // An error on the pending request closes the progress dialog and shows the server's
        // message.
        if (layout.requestId == requestId)
        {
            if (layout.progressDialog != null)
            {
                layout.progressDialog.dismiss();
            }
            Toast.makeText(layout.context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent5889(int requestId, int errorCode, String errorMessage)
    {
        if (layout.requestId == requestId)
        {
            if (layout.progressDialog != null)
            {
                layout.progressDialog.dismiss();
            }
            Toast.makeText(layout.context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

}
