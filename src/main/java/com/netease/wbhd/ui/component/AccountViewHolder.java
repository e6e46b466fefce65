/*
 * Caches the three text views of one account row so that AccountCursorAdapter.bindView can skip
 * repeated view lookups.
 */
package com.netease.wbhd.ui.component;

import android.widget.TextView;

class AccountViewHolder {
    TextView defaultText;
    TextView accountText;
    TextView deleteButton;
    final AccountCursorAdapter outer;

    AccountViewHolder(AccountCursorAdapter outer) {
        this.outer = outer;
    }
}
