/*
 * Binds the rows of an account cursor, which has "account" and "lastlogin" columns, to inflated
 * account_mgr_item views for the account manager popup. newView inflates a row and stores an
 * AccountViewHolder in its tag, and bindView reads that holder back to fill the row. The mode and
 * selectedIndex of the owning popup decide whether each row shows a default-account radio
 * indicator and a delete button. The account name is also stored on the delete button, so the
 * click listener knows which account the row stands for.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.netease.wbhd.R;

class AccountCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    Context context;
    /**
     * Owning popup; bindView reads its mode and selectedIndex on every bind, so changing either
     * needs a rebind to show.
     */
    final AccountManagerPopup outer;

    public AccountCursorAdapter(AccountManagerPopup outer, Context context, Cursor c) {
        super(context, c);
        this.outer = outer;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {
        // The tag is always the holder that newView attached, so every view handed to bindView
        // must come from newView.
        final AccountViewHolder holder = (AccountViewHolder) view.getTag();
        final String account = cursor.getString(cursor.getColumnIndex("account"));
        // Only a lastlogin value of exactly 1 marks the default account; 0 or any other value
        // shows the radio as off.
        final boolean isDefault = 1 == cursor.getInt(cursor.getColumnIndex("lastlogin"));

        holder.accountText.setText(account);
        // Cursor position of this row, compared with outer.selectedIndex so that mode 2 shows the
        // delete button on the selected row only.
        final int index = cursor.getPosition();
        // Mode 1 shows the radio indicator and a delete button on every row. Mode 2 hides the
        // indicator and shows delete only where index equals selectedIndex, so with selectedIndex
        // 2 only the third row gets it. Any other mode leaves the visibilities from whatever row
        // this recycled view showed before.
        if (outer.mode == 1) {
            holder.defaultText.setVisibility(View.VISIBLE);
            holder.defaultText.setBackgroundResource(isDefault ? R.drawable.btn_radio_on : R.drawable.btn_radio_off);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else if (outer.mode == 2) {
            holder.defaultText.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(outer.selectedIndex == index ? View.VISIBLE : View.GONE);

        }
        // The account name rides on the button as its tag, because the listener is not given the
        // row position.
        holder.deleteButton.setTag(account);
        // A new listener is attached on each bind, replacing the one set for the row that
        // previously used this view.
        holder.deleteButton.setOnClickListener(new AccountDeleteListener(this));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        AccountViewHolder holder = new AccountViewHolder(this);
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the list.
        View view = inflater.inflate(R.layout.account_mgr_item, parent, false);
        holder.accountText = (TextView) view.findViewById(R.id.account);
        holder.defaultText = (TextView) view.findViewById(R.id.is_default);
        holder.deleteButton = (TextView) view.findViewById(R.id.btn_delete);
        view.setTag(holder);
        return view;
    }
}
