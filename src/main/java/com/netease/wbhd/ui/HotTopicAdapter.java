/*
 * List adapter that renders statuses as time-line items and passes the current search keyword to
 * each row. setKeyword changes the keyword used by rows bound afterwards.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.frame.util.ListDataAdapter;
import com.netease.model.Status2;
import com.netease.wbhd.R;

class HotTopicAdapter extends ListDataAdapter {

	private LayoutInflater inflater;
	Context context;
	private String keyword;

	final HotTopicLayout owner;

	public HotTopicAdapter(HotTopicLayout owner, Context context, String keyword) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.keyword = keyword;
	}

	void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is never reused.
        View view = layoutInflater.inflate(R.layout.time_line_item, null);
        
        Status2 status2 = (Status2)this.getItem(position);
        // A position with no status yields a null view.
        if (status2 == null) {
        	view = null;
        } else {
        	// Only binds when the inflated root is a TimeLineItem; otherwise the row is returned
        	// unbound.
        	if (view instanceof TimeLineItem) {
        		((TimeLineItem)view).setSearchData(status2, keyword);
        	}
        }
        
		return view;
	}

}
