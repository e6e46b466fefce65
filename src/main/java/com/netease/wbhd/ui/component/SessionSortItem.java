/*
 * Sortable wrapper that pairs a place with an index and orders items by ascending sortKey; any
 * item ranks after null.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.Place;

@SuppressWarnings("rawtypes")
class SessionSortItem implements Comparable {
	final LocationSearchAdapter owner;
	Place message;
	int index;
	int sortKey;
	
	public SessionSortItem(LocationSearchAdapter owner, Place msg, int key, int ind) {
		this.owner = owner;
		this.message = msg;
		sortKey = key;
		index = ind;
	}
	
	public int compareWith(SessionSortItem other) {
		// For example, keys 3 and 7 give -4, so the item with key 3 sorts first.
		return other == null ? 1 : (sortKey - other.sortKey);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(Object o) {
		return compareWith((SessionSortItem)o);
	}
}
