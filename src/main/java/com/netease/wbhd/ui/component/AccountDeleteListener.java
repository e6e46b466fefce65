/*
 * Asks for confirmation before an account is deleted. The confirm button's listener receives the
 * clicked view, and cancel goes to its own listener.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;

class AccountDeleteListener implements View.OnClickListener
{
    AccountDeleteListener(AccountCursorAdapter adapter)
    {
        this.owner = adapter;
    }

    final AccountCursorAdapter owner;

    @Override
    public void onClick(final View v)
    {
        // The dialog is built from the adapter's context, so that context must still be usable
        // when the click arrives.
        DialogUtil.createAlertBuilder(owner.context)
                .setTitle(R.string.account_manager)
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.sure, new DeleteAccountClickListener(this, v))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .show();
    }

}
