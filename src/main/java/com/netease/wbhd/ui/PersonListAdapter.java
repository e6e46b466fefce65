/*
 * Adapts ListDataAdapter items, each a User, to PersonListItem rows, passing the type given at
 * construction to every row.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.frame.util.ListDataAdapter;
import com.netease.wbhd.R;

class PersonListAdapter extends ListDataAdapter {
    final Viewmicrolife owner;

    public PersonListAdapter(Viewmicrolife owner, Context context, int type) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }

    private LayoutInflater inflater;
    Context context;
    private int type;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so no row is reused.
        LayoutInflater factory = (LayoutInflater) context
                                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.person_list_item, null);
        com.netease.model.User user = (com.netease.model.User) getItem(position);
        // A null item yields a null view. A root that is not a PersonListItem is returned
        // unfilled.
        if (user == null) {
            v = null;
        } else if (v instanceof PersonListItem) {
            ((PersonListItem) v).setData(user, type);
        }
        return v;
    }
}
