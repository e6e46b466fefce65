/*
 * Popup-menu list adapter that reuses ArrayAdapter's row view and recolours the row's standard
 * text1 label with a colour state list.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netease.wbhd.R;

import java.util.List;

class ColorTextAdapter extends ArrayAdapter
{
    public ColorTextAdapter(ListPopupMenu menu, Context context, int textViewResourceId, List objects)
    {
        super(context, textViewResourceId, objects);
        owner = menu;
    }

    final ListPopupMenu owner;

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // A row layout without an android.R.id.text1 view is returned unchanged.
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (text != null)
        {
            // A state list lets the text colour follow the row's pressed or selected state. It is
            // read from the menu's context again for each row bound.
            @SuppressWarnings("deprecation")
            ColorStateList stateList = owner.context.getResources().getColorStateList(R.color.pop_item_color);
            text.setTextColor(stateList);
        }
        return view;
    }
}
