/*
 * ArrayAdapter for group list rows that recolours each row's group_item_text with the
 * pop_item_color resource, read through the owning TimeLineLayout's context.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.netease.wbhd.R;
import com.netease.wbhd.util.ResourceUtil;

import java.util.List;

class GroupItemArrayAdapter extends ArrayAdapter{

	final TimeLineLayout layout;
	public GroupItemArrayAdapter(TimeLineLayout layout,Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		this.layout = layout;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view1 = super.getView(position, convertView, parent);
		TextView tv = (TextView)view1.findViewById(R.id.group_item_text);
		// Rows whose layout has no group_item_text are returned uncoloured.
		if(tv != null) {
			tv.setTextColor(ResourceUtil.getColor(layout.context, R.color.pop_item_color));
		}
		return view1;
	}
}
