/*
 * Handles the confirm button of an account-delete dialog. It removes the account named by the row
 * view's tag from AccountStore. If that account was the current one, it logs in to the remaining
 * last-login account through the popup reached via owner.owner.outer, or, when none is left,
 * dismisses that popup and logs the app out.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;
import android.view.View;

import com.netease.wbhd.app.WbApp;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

class DeleteAccountClickListener implements DialogInterface.OnClickListener
{

    final AccountDeleteListener owner;

    final View                  accountView;

    DeleteAccountClickListener(AccountDeleteListener owner, View accountView)
    {
        this.owner = owner;
        this.accountView = accountView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The row view's tag must hold the account name as a String.
        String needLoginedAccountName = (String) this.accountView.getTag();

        AccountStore.getInstance(this.owner.owner.context).deleteAccount(needLoginedAccountName);
        // Only deleting the signed-in account forces a switch; removing any other account leaves
        // the session as it is.
        if (AccountStore.getInstance(owner.owner.context).getCurrentAccount().equals(needLoginedAccountName))
        {
            AccountInfo lastLoginAccount = AccountStore.getInstance(owner.owner.context).getLastLoginAccount();
            if (lastLoginAccount != null)
                this.owner.owner.outer.login(lastLoginAccount.account, lastLoginAccount.password);
            else
            {
                if (this.owner.owner.outer.popup != null)
                    this.owner.owner.outer.popup.dismiss();
                
                WbApp.initCache().logout();
            }
        }
    }
}
