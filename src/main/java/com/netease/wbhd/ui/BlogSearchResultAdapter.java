package com.netease.wbhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.model.Status2;
import com.netease.frame.util.ListDataAdapter;
import com.netease.wbhd.R;

/**
 * Adapter that shows Status2 search results as TimeLineItem rows, with the search keyword passed
 * to each row.
 */
class BlogSearchResultAdapter extends ListDataAdapter {

	private LayoutInflater inflater;
	private String keyword;
	final SearchLayout searchLayout;

	public BlogSearchResultAdapter(SearchLayout searchLayout, Context context, String keyword) {
		this.searchLayout = searchLayout;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.keyword = keyword;
	}

	Context context;

	void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and the passed-in view is replaced.
		view = inflater.inflate(R.layout.time_line_item, null);
		Status2 blog = (Status2) getItem(index);
		// An item that cannot be found yields null instead of a row.
		if (blog == null) {
			return null;
		} else {
			// Data is set only if the inflated root is a TimeLineItem. Any other root is returned
			// as it is.
			if (view instanceof TimeLineItem) {
				((TimeLineItem) view).setSearchData(blog, keyword);
				((TimeLineItem) view).setContentView(searchLayout);
			}
			return view;
		}
	}

}
