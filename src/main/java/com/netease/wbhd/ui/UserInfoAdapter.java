/*
 * List adapter for the user info view over a linked list that may mix statuses and users. Statuses
 * are drawn as time line rows and users as person rows. A recycled view is reused only when it is
 * already of the row class needed.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.wbhd.R;

import java.util.LinkedList;

class UserInfoAdapter extends BaseAdapter {
    final UserInfoView userInfoView;
    /**
     * The caller's list instance is kept as it is, not copied, so changes made to it show up after
     * refresh.
     */
    LinkedList items = null;

    public UserInfoAdapter(UserInfoView view, Context context, LinkedList item) {
        this.userInfoView = view;
        this.items = item;
    }

    /**
     * Redraws the rows from the current list; with true it also calls onDataRefreshed on the view
     * afterwards.
     */
    public void refresh(boolean newPage) {
        super.notifyDataSetChanged();
        if (newPage) {
            this.userInfoView.onDataRefreshed();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int id) {
        return (long) id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // An item that is neither a Status2 nor a User leaves this null, and null is what getView
        // returns for it.
        View view = null;
        if (getItem(position) instanceof Status2) {
            if (convertView == null || !(convertView instanceof TimeLineItem)) {
                view = this.userInfoView.inflater.inflate(R.layout.time_line_item, null);
            } else {
                view = convertView;
            }
            ((TimeLineItem) view).setData((Status2) getItem(position), TimeLineItem.MODE_PLAIN, false);
            ((TimeLineItem) view).setDeleteClickListener(this.userInfoView);
            // Pages opened from the row (author, @name, #topic#) stack to the right of this one.
            ((TimeLineItem) view).setContentView(this.userInfoView);
            // Padding is set in pixels, 15 left and 20 right, on every bind, so reused rows get
            // the same values.
            view.setPadding(15, 0, 20, 0);
        } else if (getItem(position) instanceof User) {
            if (convertView == null || !(convertView instanceof PersonListItem)) {
                view = this.userInfoView.inflater.inflate(R.layout.person_list_item, null);
            } else {
                view = convertView;
            }
            ((PersonListItem) view).setData((User) getItem(position), PersonListItem.MODE_SEARCH);
        }
        return view;
    }

    /**
     * Every row reports itself clickable, whichever kind it is.
     */
    public boolean isEnabled(int position) {
        return true;
    }
}
